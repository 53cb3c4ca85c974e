/*
 * Adds a vertical ShortcutListItemDecoration divider, drawn with the given drawable, to the
 * RecyclerView.
 */
package no.melnetec.bookmarks.extensions

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import no.melnetec.bookmarks.features.favorites.shortcuts.ShortcutListItemDecoration

fun RecyclerView.setDivider(@DrawableRes drawableRes: Int) {

    val divider = ShortcutListItemDecoration(context, DividerItemDecoration.VERTICAL)
    val drawable = ContextCompat.getDrawable(context, drawableRes)
    // A resource that resolves to no drawable adds no decoration, and each successful call adds
    // one more.
    drawable?.let {
        divider.setDrawable(it)
        addItemDecoration(divider)
    }
}
