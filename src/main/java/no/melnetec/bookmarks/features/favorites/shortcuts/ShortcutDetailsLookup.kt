/*
 * Tells the selection library which list item a touch lands on. It finds the child view under the
 * event's coordinates and asks its AddShortcutViewHolder for details, and it returns null when no
 * child is there.
 */
package no.melnetec.bookmarks.features.favorites.shortcuts

import android.view.MotionEvent
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView
import no.melnetec.bookmarks.features.favorites.shortcuts.adapters.AddShortcutAdapter

class ShortcutDetailsLookup(private val recyclerView: RecyclerView) : ItemDetailsLookup<Long>() {
    override fun getItemDetails(e: MotionEvent): ItemDetails<Long>? {
        return recyclerView.findChildViewUnder(e.x, e.y)?.let {
            (recyclerView.getChildViewHolder(it) as AddShortcutAdapter.AddShortcutViewHolder).getItemDetails()
        }
    }
}
