/*
 * Shows the saved shortcuts as a list and opens a tapped one in WebViewActivity. onViewCreated
 * sets up the RecyclerView once for each view. onResume builds a new ShortcutAdapter from
 * shortcutList each time it runs, with the fragment as its click listener. The fragment lifecycle
 * runs onViewCreated before onResume, so recyclerView is set by then.
 */
package no.melnetec.bookmarks.features.favorites.shortcuts

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.extensions.setDivider
import no.melnetec.bookmarks.features.WebViewActivity
import no.melnetec.bookmarks.features.favorites.shortcuts.adapters.ShortcutAdapter

class ShortcutsFragment : Fragment(), ShortcutAdapter.OnItemClickListener {
    private lateinit var recyclerView: RecyclerView
    /**
     * Delegated to ShortcutListSharedPreference under the same key that MainActivityTest reads the
     * default shortcuts from.
     */
    private val shortcutList by ShortcutListSharedPreference("SHORTCUTS_LIST_PREF")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_shortcuts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = requireView().findViewById<RecyclerView>(R.id.recView).apply {
            // Row changes do not resize the list view itself, so RecyclerView can skip a full
            // layout on them.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            setDivider(R.drawable.rec_view_item_divider)
        }
    }

    /** Reloads the list, so that what the add and edit screens saved shows on return. */
    override fun onResume() {
        super.onResume()

        // Passing this sends every row tap to onClick below.
        recyclerView.adapter = ShortcutAdapter(shortcutList, this)
    }

    override fun onClick(url: String) {
        val intent = Intent(requireActivity(), WebViewActivity::class.java).apply {
            // WebViewActivity reads its page address from this extra key, as the tests also use
            // it.
            putExtra("WEB_VIEW_URL", url)
        }

        startActivity(intent)
    }
}
