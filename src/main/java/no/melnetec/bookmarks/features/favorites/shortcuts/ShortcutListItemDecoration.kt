/*
 * Adds dividers between rows but gives the last row no offset when the list content is larger than
 * the view, so a scrollable list ends without divider space.
 */
package no.melnetec.bookmarks.features.favorites.shortcuts

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ShortcutListItemDecoration(context: Context, orientation: Int) : DividerItemDecoration(context, orientation) {
    private val RecyclerView.canScroll: Boolean?
        get() {
            // canScroll is null without an adapter or a LinearLayoutManager, and the == true check
            // then keeps the normal divider.
            adapter?: return null
            val lm = layoutManager as? LinearLayoutManager ?: return null

            // For example, a vertical list with a scroll range of 1200 and no padding in a view
            // 1000 high can scroll.
            return when(lm.orientation) {
                HORIZONTAL -> computeHorizontalScrollRange() + paddingLeft + paddingRight > width
                else -> computeVerticalScrollRange() + paddingTop + paddingBottom > height
            }
        }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == state.itemCount - 1 && parent.canScroll == true) {
            outRect.setEmpty()
        } else  {
            super.getItemOffsets(outRect, view, parent, state)
        }
    }
}
