/*
 * Gives the activity either a white status bar with dark icons or a red one with default icons;
 * both do nothing below API 23.
 */
package no.melnetec.bookmarks.extensions

import android.app.Activity
import android.os.Build
import android.view.View

import androidx.core.content.ContextCompat

import no.melnetec.bookmarks.R

fun Activity.setLightStatusBarColors() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        this.window.statusBarColor = this.resources.getColor(R.color.status_bar_color_white, null)
        // Assigning here, rather than adding a flag, replaces every other system UI flag.
        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}

fun Activity.setDefaultStatusBarColors() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        this.window?.statusBarColor = ContextCompat.getColor(
            this,
            R.color.status_bar_color_red
        )
        // Zero clears all system UI flags, including the light-status-bar flag.
        this.window?.decorView?.systemUiVisibility = 0
    }
}
