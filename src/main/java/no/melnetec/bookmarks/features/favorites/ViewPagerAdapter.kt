package no.melnetec.bookmarks.features.favorites

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import no.melnetec.bookmarks.features.favorites.bookmarks.BookmarksFragment
import no.melnetec.bookmarks.features.favorites.shortcuts.ShortcutsFragment

/**
 * This adapter manages displaying the shortcuts or bookmarks
 */
class ViewPagerAdapter(
    fragment: Fragment
) : FragmentStateAdapter(fragment) {
    companion object {
        /**
         * Positions are tab order and must cover 0 until getItemCount() with no gaps.
         */
        const val SHORTCUTS_SCREEN_POSITION = 0
        const val BOOKMARKS_SCREEN_POSITION = 1
    }

    /**
     * Returns a new fragment for each position
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        SHORTCUTS_SCREEN_POSITION -> ShortcutsFragment()
        BOOKMARKS_SCREEN_POSITION -> BookmarksFragment()
        else -> throw IllegalStateException("Invalid adapter position")
    }

    /**
     * Total number of tabs
     */
    override fun getItemCount(): Int {
        // Must equal the number of positions that createFragment handles.
        return 2
    }
}
