/*
 * Hosts the favorites screen as two tabs, shortcuts and bookmarks, paged by a ViewPager2 that
 * changes only through tab taps. The selected tab index lives in a companion field, so it outlives
 * this fragment and restores the last tab when the view is rebuilt. The fragment borrows
 * MainActivity's action bar and uses the home-as-up slot as an add button, shown only on the
 * shortcuts tab. The edit menu item opens the editor that matches the current tab.
 */
package no.melnetec.bookmarks.features.favorites

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.features.MainActivity
import no.melnetec.bookmarks.features.favorites.bookmarks.EditBookmarksActivity
import no.melnetec.bookmarks.features.favorites.shortcuts.AddShortcutsActivity
import no.melnetec.bookmarks.features.favorites.shortcuts.EditShortcutsActivity

/**
 * Fragment that displays the favorites screen of the app,
 * and keeps track of moving between the Shortcuts and Bookmarks screen
 */
class FavoritesFragment : Fragment() {
    companion object {
        /**
         * Shared by all instances. The value 0 is ViewPagerAdapter.SHORTCUTS_SCREEN_POSITION, so a
         * fresh process starts on the shortcuts tab.
         */
        private var selectedTabPosition: Int = 0
    }

    private lateinit var parentActRef: MainActivity
    private lateinit var viewPagerAdapter: ViewPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the fragment's menu callbacks below are not invoked.
        setHasOptionsMenu(true)
        // reference used to communicate with parent activity
        parentActRef = requireActivity() as MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_favorites, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolbarTitle()
        // Order matters: TabLayoutMediator.attach requires the ViewPager2 to already have its
        // adapter, or it throws.
        setupViewPager()
        setupViewPagerWithTabLayout()
    }

    override fun onResume() {
        super.onResume()
        // setupToolbar always enables the add icon, so setAddIcon must follow it to hide the icon
        // again when the bookmarks tab is selected.
        setupToolbar()
        setAddIcon()
    }

    /**
     * Find out if the add icon should be disabled or not
     */
    private fun setAddIcon() {
        if (selectedTabPosition == ViewPagerAdapter.SHORTCUTS_SCREEN_POSITION) {
            showAddIcon()
        } else {
            hideAddIcon()
        }
    }

    /**
     * Attaching TabLayout with ViewPager2 to enable tab navigation
     */
    private fun setupViewPagerWithTabLayout() {
        // Tab labels are chosen by position. The fallback label would appear only if the adapter
        // reported more than two items.
        TabLayoutMediator(
            requireView().findViewById(R.id.tabLayout),
            requireView().findViewById(R.id.viewPager),
            TabLayoutMediator.TabConfigurationStrategy { currentTab: TabLayout.Tab, currentPos: Int ->
                currentTab.text = when (currentPos) {
                    ViewPagerAdapter.SHORTCUTS_SCREEN_POSITION -> resources.getString(R.string.tablayout_title_shortcut)
                    ViewPagerAdapter.BOOKMARKS_SCREEN_POSITION -> resources.getString(R.string.tablayout_title_bookmark)
                    else -> "Invalid tab"
                }
            }).attach()
    }

    private fun setupViewPager() {
        viewPagerAdapter = ViewPagerAdapter(this)
        requireView().findViewById<ViewPager2>(R.id.viewPager).apply {
            adapter = viewPagerAdapter
            // Keeps selectedTabPosition and the add icon in step with the visible page on each
            // page change.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    selectedTabPosition = position

                    when (position) {
                        ViewPagerAdapter.SHORTCUTS_SCREEN_POSITION -> showAddIcon()
                        ViewPagerAdapter.BOOKMARKS_SCREEN_POSITION -> hideAddIcon()
                    }
                }
            })
            // disable swipe control on screen
            isUserInputEnabled = false
            // maintain the latest open tab
            currentItem = selectedTabPosition
        }
    }

    /**
     * The add icon is the home-as-up indicator, so hiding it means disabling the up button. When
     * it is shown, its click arrives as android.R.id.home.
     */
    private fun hideAddIcon() {
        // hide icon
        parentActRef.supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    private fun showAddIcon() {
        // show icon
        parentActRef.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun setupToolbar() {
        parentActRef.setSupportActionBar(parentActRef.findViewById<MaterialToolbar>(R.id.toolbar))

        // adding 'add' icon
        parentActRef.supportActionBar?.apply {
            setHomeAsUpIndicator(R.drawable.icon_add)
            setHomeActionContentDescription(R.string.toolbar_title_add_shortcut)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false) // disabling default title
        }
    }

    private fun setToolbarTitle() {
        requireView().findViewById<TextView>(R.id.toolbarTitle).text = resources.getString(R.string.toolbar_title_favorite)
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        // The add icon is shown only on the shortcuts tab, so this opens the shortcut adder.
        android.R.id.home -> { // add icon
            startActivity(Intent(requireActivity(), AddShortcutsActivity::class.java))
            true
        }
        R.id.edit -> {
            // Any position other than shortcuts, which means the bookmarks tab, opens the bookmark
            // editor.
            if (selectedTabPosition == ViewPagerAdapter.SHORTCUTS_SCREEN_POSITION) {
                startActivity(Intent(requireActivity(), EditShortcutsActivity::class.java))
            } else {
                startActivity(Intent(requireActivity(), EditBookmarksActivity::class.java))
            }
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * The inflated menu supplies the edit item handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.favorite_toolbar_menu_items, menu)
    }
}
