/*
 * Lets the user delete bookmarks on a scratch copy and stores the result only on save. The copy is
 * read from preferences before the base activity is created, and the adapter shows and removes
 * rows from it. saveEdit writes it back under the same key that BookmarksFragment reads.
 */
package no.melnetec.bookmarks.features.favorites.bookmarks

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.data.models.BookmarkItem
import no.melnetec.bookmarks.features.favorites.EditableActivity
import no.melnetec.bookmarks.features.favorites.bookmarks.adapters.EditBookmarkAdapter

class EditBookmarksActivity : EditableActivity<BookmarkItem>(), EditBookmarkAdapter.OnEditBookmarkItemGesture {
    private var bookmarkList by EditBookmarksListPref("BOOKMARKS_LIST_PREF")

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_edit_bookmarks
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is filled before super.onCreate, so the list already exists when base setup runs;
        // getRecyclerViewAdapter hands this list to the adapter.
        workingTempList = bookmarkList.toMutableList()

        super.onCreate(savedInstanceState)
    }

    override fun onRemove(position: Int) {
        // This is the flag BookmarksFragment checks on resume to rebuild its list. position must
        // be a valid index of workingTempList.
        isItemUpdated = true
        workingTempList.removeAt(position)

        editAdapter.notifyItemRemoved(position)
    }

    override fun getToolbarTitleResource(): String {
        return resources.getString(R.string.toolbar_title_edit_bookmark)
    }

    override fun saveEdit() {
        if (isItemUpdated) {
            bookmarkList = workingTempList
        }

        super.saveEdit()
    }

    override fun getRecyclerViewAdapter(): RecyclerView.Adapter<*> {
        return EditBookmarkAdapter(workingTempList, this)
    }
}
