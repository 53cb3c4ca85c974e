/*
 * Visibility shortcuts and a Snackbar helper for views.
 */
package no.melnetec.bookmarks.extensions

import android.view.View

import com.google.android.material.snackbar.Snackbar

fun View.visible() {
    // Writes only when the view is hidden.
    if (visibility == View.INVISIBLE || visibility == View.GONE) {
        visibility = View.VISIBLE
    }
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * message is a string resource id, and a null anchorView leaves the Snackbar unanchored.
 */
fun View.showSnack(message: Int, length: Int = Snackbar.LENGTH_LONG, anchorView: View? = null) {
    Snackbar.make(this, message, length)
        .setAnchorView(anchorView)
        .show()
}
