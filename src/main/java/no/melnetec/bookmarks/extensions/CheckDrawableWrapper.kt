/*
 * Wraps a menu item's icon so that it draws in its checked state while the item is checked.
 */
package no.melnetec.bookmarks.extensions

import android.view.MenuItem

import androidx.appcompat.graphics.drawable.DrawableWrapper

class CheckDrawableWrapper(private val menuItem: MenuItem) : DrawableWrapper(menuItem.icon) {

    override fun setState(stateSet: IntArray): Boolean {
        // The plus operator builds a new array, leaving the caller's stateSet unchanged.
        return super.setState(
            if (menuItem.isChecked) stateSet + android.R.attr.state_checked else stateSet
        )
    }
}
