/*
 * Lets the user pick shortcuts from a full catalogue, with a search box that filters the list and
 * a selection tracker that records picks. Selection events edit workingTempList, a copy of the
 * stored shortcut list, and set isItemUpdated. saveEdit writes that copy back only when something
 * changed. onCreate builds the tracker, attaches the observer and then hands the tracker to the
 * adapter. The companion flag isRefreshed mutes per-item events while the tracker is refreshing.
 */
package no.melnetec.bookmarks.features.favorites.shortcuts

import android.os.Bundle
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.selection.SelectionPredicates
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import kotlinx.android.synthetic.main.activity_add_shortcuts.*
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.data.models.ShortcutItem
import no.melnetec.bookmarks.delegates.jsonShortcutList
import no.melnetec.bookmarks.features.favorites.EditableActivity
import no.melnetec.bookmarks.features.favorites.shortcuts.adapters.AddShortcutAdapter

class AddShortcutsActivity : EditableActivity<ShortcutItem>(), SearchView.OnQueryTextListener {
    companion object {
        // True while the tracker is refreshing its selection, so restored items are not handled as new changes
        var isRefreshed = false
    }

    private var tracker: SelectionTracker<Long>? = null
    private val allShortcuts: List<ShortcutItem> by jsonShortcutList()
    /**
     * Reads and writes the whole list as JSON under a fixed preference key on every access.
     */
    private var shortcutList: List<ShortcutItem> by ShortcutListSharedPreference("SHORTCUTS_LIST_PREF")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createSelectionTracker()
        addSelectionObserver()
        (editAdapter as AddShortcutAdapter).setTracker(tracker)

        // Seeded from the saved list, so later selects and deselects apply to what is already
        // stored.
        workingTempList = shortcutList.toMutableList()
        searchView.setOnQueryTextListener(this)
    }

    private fun createSelectionTracker() {
        // Keys are Long shortcut ids supplied by ShortcutKeyProvider, and any item may be
        // selected. The long storage strategy matches that key type.
        tracker = SelectionTracker.Builder(
            "shortcutSelection",
            editRecyclerView,
            ShortcutKeyProvider(editAdapter as AddShortcutAdapter),
            ShortcutDetailsLookup(editRecyclerView),
            StorageStrategy.createLongStorage()
        ).withSelectionPredicate(
            SelectionPredicates.createSelectAnything()
        )
            .build()

    }

    private fun addSelectionObserver() {
        tracker?.addObserver(object : SelectionTracker.SelectionObserver<Long>() {
            override fun onItemStateChanged(key: Long, selected: Boolean) {
                super.onItemStateChanged(key, selected)
                // Selected items go to the front of the working list, so the newest pick comes
                // first, and deselection removes the first equal item. For keys of zero or below,
                // the URL is stored in the adapter's custom id map and becomes the title. On
                // deselection, that map entry is dropped and the title is reset to a fixed label.
                fun addSelectedItem(item: ShortcutItem) {
                    if (selected) {
                        // Custom shortcuts have keys of zero or below
                        if (key <= 0L) item.apply {
                            (editAdapter as AddShortcutAdapter).customShortcutIdsMap[key] = shortcutUrl
                            shortcutTitle = (editAdapter as AddShortcutAdapter).customShortcutIdsMap[key]!!
                        }
                        workingTempList.add(0, item)
                    } else {
                        if (key <= 0L) item.apply {
                            (editAdapter as AddShortcutAdapter).customShortcutIdsMap.remove(key)
                            shortcutTitle = "Legg til"
                        }
                        workingTempList.remove(item)
                    }
                    isItemUpdated = true
                }
                // Finds the adapter item whose shortcutId equals the key. first throws if nothing
                // matches, so every tracked key has to belong to that list.
                if (!isRefreshed) {
                    (editAdapter as AddShortcutAdapter).shortcutItemList
                        .first { it.shortcutId == key.toInt() }.apply {
                            addSelectedItem(this)
                        }
                }
            }

            override fun onSelectionRefresh() {
                super.onSelectionRefresh()
                isRefreshed = true
            }

            override fun onSelectionChanged() {
                super.onSelectionChanged()
                isRefreshed = false
            }

        })
    }

    override fun getRecyclerViewAdapter(): AddShortcutAdapter {
        return AddShortcutAdapter(allShortcuts)
    }


    override fun getToolbarTitleResource(): String =
        resources.getString(R.string.toolbar_title_add_shortcut)

    override fun saveEdit() {
        // Only a changed selection is written back, so leaving without changes keeps the stored
        // list as it was.
        if (isItemUpdated) shortcutList = workingTempList
        super.saveEdit()
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    /**
     * Filters the adapter's list on each keystroke. Returning false leaves the SearchView's own
     * handling in place.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        (editAdapter as AddShortcutAdapter).filter.filter(newText)
        return false
    }

    override fun getLayoutResourceId(): Int = R.layout.activity_add_shortcuts

}
