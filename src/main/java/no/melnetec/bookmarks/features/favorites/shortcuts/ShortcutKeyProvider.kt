/*
 * Maps list positions to selection keys and back, using each shortcut's shortcutId as a Long key.
 * SCOPE_CACHED limits this to items the list has recently bound.
 */
package no.melnetec.bookmarks.features.favorites.shortcuts

import androidx.recyclerview.selection.ItemKeyProvider
import no.melnetec.bookmarks.features.favorites.shortcuts.adapters.AddShortcutAdapter

class ShortcutKeyProvider(private val adapter: AddShortcutAdapter) : ItemKeyProvider<Long>(ItemKeyProvider.SCOPE_CACHED) {
    override fun getKey(position: Int): Long = adapter.getItem(position).shortcutId.toLong()

    override fun getPosition(key: Long): Int = adapter.getPosition(key)
}
