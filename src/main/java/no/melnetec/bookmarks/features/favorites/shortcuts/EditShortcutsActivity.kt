/*
 * Lets the user reorder, rename and remove saved shortcuts on a copy of the stored list, and
 * writes that copy back only when something changed. onCreate copies the stored list into
 * workingTempList, which the adapter callbacks and the drag callback edit in place while setting
 * isItemUpdated. Drags go through itemTouchHelper, started from onRearrange, and saveEdit stores
 * the working copy before calling the base class.
 */
package no.melnetec.bookmarks.features.favorites.shortcuts

import android.os.Bundle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.data.models.ShortcutItem
import no.melnetec.bookmarks.delegates.sharedPrefsList
import no.melnetec.bookmarks.features.favorites.EditableActivity
import no.melnetec.bookmarks.features.favorites.shortcuts.adapters.EditShortcutAdapter

class EditShortcutsActivity : EditableActivity<ShortcutItem>(), EditShortcutAdapter.OnEditShortcutItemGesture {
    override fun getLayoutResourceId(): Int
        = R.layout.activity_edit_shortcuts

    private var shortcutList by sharedPrefsList<ShortcutItem>(SHORTCUTS_LIST_PREF)

    override fun getToolbarTitleResource() = resources.getString(R.string.toolbar_title_edit_shortcut)

    override fun getRecyclerViewAdapter(): RecyclerView.Adapter<EditShortcutAdapter.EditShortcutsViewHolder>
        = EditShortcutAdapter(workingTempList, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The copy is taken before super.onCreate so workingTempList is already set when the base
        // setup runs, since getRecyclerViewAdapter reads it.
        workingTempList = shortcutList.toMutableList()

        super.onCreate(savedInstanceState)
        itemTouchHelper.attachToRecyclerView(editRecyclerView)
    }

    override fun onRemove(position: Int) {
        isItemUpdated = true
        // Rows after the removed one move up by one position, so the range change makes them
        // rebind.
        workingTempList.removeAt(position)
        editAdapter.notifyItemRemoved(position)
        editAdapter.notifyItemRangeChanged(position, shortcutList.size)
    }

    override fun onRearrange(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(viewHolder)
    }

    override fun onUpdate(position: Int, newTitle: String) {
        isItemUpdated = true
        workingTempList[position].shortcutTitle = newTitle
    }

    override fun saveEdit() {
        if (isItemUpdated) {
            // Assigning through the sharedPrefsList delegate replaces the whole stored list, and
            // with no edits the stored list is left as it was.
            shortcutList = workingTempList
        }
        super.saveEdit()
    }

    companion object {
        private const val SHORTCUTS_LIST_PREF = "SHORTCUTS_LIST_PREF"
    }

    // Items can be dragged in every direction; swiping is disabled.
    private val itemTouchHelper by lazy {
        ItemTouchHelperCallback.getItemTouchHelper(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END, 0,
                { viewHolder, actionState ->
                    if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                        // Only a dragged item is faded, and the next callback sets it back to full
                        // opacity.
                        viewHolder?.itemView?.alpha = 0.5F
                    }
                },
                { _, viewHolder ->
                    viewHolder.itemView.alpha = 1.0F
                },
                { recyclerView, viewHolder, target ->
                    val adapter = recyclerView.adapter as EditShortcutAdapter
                    val fromPos = viewHolder.adapterPosition
                    val toPos = target.adapterPosition
                    isItemUpdated = true
                    val itemToMove = workingTempList[fromPos]

                    // Removing and then inserting moves a single item: dragging from 0 to 2 in [A,
                    // B, C] gives [B, C] and then [B, C, A]. Returning true accepts the move.
                    workingTempList.removeAt(fromPos)
                    workingTempList.add(toPos, itemToMove)

                    adapter.notifyItemMoved(fromPos, toPos)
                    true
                })
    }
}
