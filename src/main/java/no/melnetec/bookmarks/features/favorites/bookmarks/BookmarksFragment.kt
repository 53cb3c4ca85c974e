/*
 * Shows the saved bookmarks in a list and opens a tapped bookmark's URL in WebViewActivity. The
 * list comes from shared preferences through the BookmarksListPref delegate, so every access
 * decodes the stored JSON again. setBookmarkView runs after the view is built and on every resume.
 * It picks between the list and the empty message, and it rebuilds the adapter when
 * EditableActivity's shared flags report an edit or an addition.
 */
package no.melnetec.bookmarks.features.favorites.bookmarks

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.extensions.gone
import no.melnetec.bookmarks.extensions.setDivider
import no.melnetec.bookmarks.extensions.visible
import no.melnetec.bookmarks.features.WebViewActivity
import no.melnetec.bookmarks.features.favorites.EditableActivity
import no.melnetec.bookmarks.features.favorites.bookmarks.adapters.BookmarkAdapter

class BookmarksFragment : Fragment(), BookmarkAdapter.OnItemClickListener {
    private lateinit var recyclerView: RecyclerView
    /**
     * This is not cached, so each read sees whatever EditBookmarksActivity last saved under the
     * same key.
     */
    private var bookmarkList by BookmarksListPref("BOOKMARKS_LIST_PREF")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_bookmarks, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = requireView().findViewById<RecyclerView>(R.id.recView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            setDivider(R.drawable.rec_view_item_divider)
            adapter = BookmarkAdapter(bookmarkList, this@BookmarksFragment)
        }

        // On first display this runs here and again in onResume, which follows onViewCreated, so
        // the check happens twice.
        setBookmarkView()
    }

    override fun onResume() {
        super.onResume()

        setBookmarkView()
    }

    private fun setBookmarkView() {
        if (bookmarkList.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.noBookmarksMessage).gone()
            recyclerView.visible()
            checkForBookmarkUpdates()
        } else {
            recyclerView.gone()
            requireView().findViewById<LinearLayout>(R.id.noBookmarksMessage).visible()
        }
    }

    private fun checkForBookmarkUpdates() {
        // The flags are static state set by the editing screens. Here the adapter is rebuilt from
        // a fresh read, and the flags are then cleared so later resumes keep the current adapter.
        // With an empty list this method is never reached, so the flags stay set.
        if (EditableActivity.isItemUpdated || EditableActivity.isBookmarkAdded) {
            recyclerView.adapter = BookmarkAdapter(bookmarkList, this@BookmarksFragment)
            EditableActivity.isItemUpdated = false
            EditableActivity.isBookmarkAdded = false
        }
    }

    override fun onClick(url: String) {
        val intent = Intent(requireActivity(), WebViewActivity::class.java).apply {
            putExtra("WEB_VIEW_URL", url)
        }

        startActivity(intent)
    }
}
