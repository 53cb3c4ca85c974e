/*
 * Makes the item's icon follow its checked state and returns the item.
 */
package no.melnetec.bookmarks.extensions

import android.view.MenuItem

fun MenuItem.fixCheckStateOnIcon() = apply {
    icon = CheckDrawableWrapper(this)
}
