/*
 * Lists shortcuts for picking, with a title search and several selections at once. allShortcuts
 * stays fixed, getFilter narrows it into shortcutItemList, and every position-based method reads
 * the narrowed list. Selection is keyed by shortcutId as a Long. The tracker given through
 * setTracker decides each row's activated state when the row is bound. The holder's item details
 * and getPosition map between keys and shown positions for the selection library.
 */
package no.melnetec.bookmarks.features.favorites.shortcuts.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.shortcut_item.view.*
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.data.models.ShortcutItem

class AddShortcutAdapter(
    private val allShortcuts: List<ShortcutItem>
) : RecyclerView.Adapter<AddShortcutAdapter.AddShortcutViewHolder>(), Filterable {

    // The shortcuts shown, narrowed by the search filter
    var shortcutItemList: List<ShortcutItem> = allShortcuts
        private set

    // Urls of the selected custom shortcuts, by their key
    val customShortcutIdsMap = mutableMapOf<Long, String>()

    /**
     * Null until setTracker is called; while it is null, every row binds as unselected.
     */
    private var tracker: SelectionTracker<Long>? = null

    fun setTracker(tracker: SelectionTracker<Long>?) {
        this.tracker = tracker
    }

    /**
     * Positions index the filtered list, so position 0 after a search is the first match, not the
     * first shortcut.
     */
    fun getItem(position: Int) = shortcutItemList[position]

    // indexOfFirst gives -1, RecyclerView.NO_POSITION, for a shortcut that is not shown
    fun getPosition(key: Long) = shortcutItemList.indexOfFirst { it.shortcutId.toLong() == key }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddShortcutViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.shortcut_item, parent, false)
        return AddShortcutViewHolder(view)
    }

    override fun getItemCount() = shortcutItemList.size

    override fun onBindViewHolder(holder: AddShortcutViewHolder, position: Int) {
        val shortcutItem = shortcutItemList[position]
        // The == true check turns a missing tracker's null into false.
        holder.bindTo(shortcutItem, tracker?.isSelected(shortcutItem.shortcutId.toLong()) == true)
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?) = FilterResults().apply {
            // A null constraint becomes an empty one, which every title contains, so the full list
            // comes back. For example, "new" keeps "News" and "NEWSPAPER" but drops "Weather".
            values = allShortcuts.filter { it.shortcutTitle.contains(constraint ?: "", ignoreCase = true) }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // Filter runs performFiltering off the main thread and publishResults on it. The cast
            // holds because performFiltering always stores a List<ShortcutItem>.
            shortcutItemList = results.values as List<ShortcutItem>
            // The whole list is refreshed because filtered positions do not line up with the old
            // ones.
            notifyDataSetChanged()
        }
    }

    class AddShortcutViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Key of the bound shortcut, kept so getItemDetails can report it without asking the
         * adapter.
         */
        private var shortcutId = 0L

        fun bindTo(shortcutItem: ShortcutItem, isSelected: Boolean) {
            shortcutId = shortcutItem.shortcutId.toLong()
            Glide.with(containerView)
                .load(shortcutItem.shortcutIcon)
                .error(R.drawable.icon_favicon_placeholder)
                .into(containerView.shortcutIcon)
            containerView.shortcutTitle.text = shortcutItem.shortcutTitle
            // Selection shows through the view's activated state.
            containerView.isActivated = isSelected
        }

        fun getItemDetails() = object : ItemDetailsLookup.ItemDetails<Long>() {
            // adapterPosition is NO_POSITION while the row is leaving the list or waiting for a
            // rebind.
            override fun getPosition() = adapterPosition

            override fun getSelectionKey() = shortcutId
        }
    }
}
