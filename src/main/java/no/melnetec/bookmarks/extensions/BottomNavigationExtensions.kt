/*
 * Checks, unchecks, enables or disables bottom navigation items by id, and can clear every item's
 * check mark.
 */
package no.melnetec.bookmarks.extensions

import androidx.annotation.IdRes

import com.google.android.material.bottomnavigation.BottomNavigationView

inline fun BottomNavigationView.unCheckAllItems() {
    // Group 0 becomes checkable and non-exclusive before the items are unchecked.
    menu.setGroupCheckable(0, true, false)

    (0 until menu.size())
        .map { menu.getItem(it) }
        .forEach { it.isChecked = false }

    menu.setGroupCheckable(0, true, false)
}

inline fun BottomNavigationView.checkItem(@IdRes itemId: Int) {
    // An id missing from the menu makes findItem return null, and this line then throws.
    menu.findItem(itemId).isChecked = true
}

fun BottomNavigationView.unCheckItem(itemId: Int) {
    menu.findItem(itemId).isChecked = false
}

fun BottomNavigationView.disableItem(itemId: Int) {
    menu.findItem(itemId).isEnabled = false
}

fun BottomNavigationView.enableItem(itemId: Int) {
    menu.findItem(itemId).isEnabled = true
}
