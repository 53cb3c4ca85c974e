/*
 * Lists bookmarks for editing, with each row showing the title, the timestamp and a remove icon.
 * Taps on the icon leave through a shared gesture callback as an adapter position. The adapter
 * never changes or notifies its own read-only list, so any removal of rows has to come from
 * outside it.
 */
package no.melnetec.bookmarks.features.favorites.bookmarks.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.edit_bookmark_item.view.*
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.data.models.BookmarkItem

class EditBookmarkAdapter(
    private val bookmarkList: List<BookmarkItem>,
    private val editBookmarkItemGesture: OnEditBookmarkItemGesture
) :
    RecyclerView.Adapter<EditBookmarkAdapter.EditBookmarkViewHolder>() {

    class EditBookmarkViewHolder(
        override val containerView: View,
        private val editBookmarkItemGesture: OnEditBookmarkItemGesture
    ) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun bindTo(bookmarkItem: BookmarkItem) {
            containerView.bookmarkTitle.text = bookmarkItem.bookmarkTitle
            containerView.bookmarkTimestamp.text = bookmarkItem.bookmarkTimestamp
            // The position is read when the icon is tapped rather than captured at bind time, so
            // it stays correct after earlier rows are removed. NO_POSITION means the holder is no
            // longer tied to a row, and such taps are dropped.
            containerView.removeBookmarkIcon
                .setOnClickListener { if (adapterPosition != RecyclerView.NO_POSITION) editBookmarkItemGesture.onRemove(adapterPosition) }
        }
    }

    interface OnEditBookmarkItemGesture {
        fun onRemove(position: Int)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            EditBookmarkViewHolder {
        return EditBookmarkViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.edit_bookmark_item, parent, false),
            editBookmarkItemGesture
        )
    }

    override fun getItemCount(): Int {
        return bookmarkList.size
    }

    override fun onBindViewHolder(holder: EditBookmarkViewHolder, position: Int) {
        holder.bindTo(bookmarkList[position])
    }
}
