/*
 * Turns RecyclerView's ItemTouchHelper into a helper driven by plain functions. Its callback
 * allows the given drag and swipe directions and answers each move with the caller's onMove
 * result. Selection and clear events get the default handling through super first, and then go to
 * the caller's functions. Swipes are received but change nothing.
 */
package no.melnetec.bookmarks.features.favorites.shortcuts

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Builds an ItemTouchHelper that hands its drag events to the given functions
 */
object ItemTouchHelperCallback {
    fun getItemTouchHelper(
        dragDirs: Int,
        swipeDirs: Int,
        onSelectedChanged: (RecyclerView.ViewHolder?, Int) -> Unit,
        clearView: (RecyclerView, RecyclerView.ViewHolder) -> Unit,
        onMove: (RecyclerView, RecyclerView.ViewHolder, RecyclerView.ViewHolder) -> Boolean
    ) = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ) = onMove(recyclerView, viewHolder, target)

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            onSelectedChanged(viewHolder, actionState)
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            // Default clearView resets the view that ItemTouchHelper moved during the drag, so the
            // caller's function sees the row at rest.
            super.clearView(recyclerView, viewHolder)
            clearView(recyclerView, viewHolder)
        }
    })
}
