/*
 * Shows a read-only list of bookmarks in a RecyclerView, one inflated row per item with its title
 * and timestamp. The adapter passes its single click listener into every view holder it creates,
 * and each bind wires that row's click to report the bound item's URL through the listener.
 */
package no.melnetec.bookmarks.features.favorites.bookmarks.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.bookmark_item.view.*
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.data.models.BookmarkItem

class BookmarkAdapter(
    private val bookmarkList: List<BookmarkItem>,
    private val onItemClickListener: OnItemClickListener
) :
    RecyclerView.Adapter<BookmarkAdapter.BookmarkViewHolder>() {

    class BookmarkViewHolder(override val containerView: View, private val onItemClickListener: OnItemClickListener) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun bindTo(bookmarkItem: BookmarkItem) {
            containerView.bookmarkTitle.text = bookmarkItem.bookmarkTitle
            containerView.bookmarkTimestamp.text = bookmarkItem.bookmarkTimestamp

            // Rows whose bookmark has a null URL still get a click handler, but it does nothing.
            // The handler is set again on every bind, so a recycled row reports its current item
            // rather than an earlier one.
            containerView.setOnClickListener { bookmarkItem.bookmarkUrl?.let { onItemClickListener.onClick(it) } }
        }
    }

    interface OnItemClickListener {
        fun onClick(url: String)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder {
        return BookmarkViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.bookmark_item, parent, false),
            onItemClickListener
        )
    }

    override fun getItemCount(): Int {
        return bookmarkList.size
    }

    override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
        holder.bindTo(bookmarkList[position])
    }
}
