/*
 * Supplies the five fragments of MainActivity's pager, one for each position constant in the
 * companion object. MainActivity uses the same constants to map menu items and page callbacks to
 * pages.
 */
package no.melnetec.bookmarks.features

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import no.melnetec.bookmarks.features.favorites.FavoritesFragment
import no.melnetec.bookmarks.features.home.HomeFragment
import no.melnetec.bookmarks.features.more.MoreFragment
import no.melnetec.bookmarks.features.search.SearchFragment
import no.melnetec.bookmarks.features.tvguide.TVGuideFragment

class MainViewPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {

    /**
     * Must equal the number of position constants, which run from 0 to 4.
     */
    override fun getItemCount(): Int = 5

    /**
     * Each call builds a new fragment, and any position outside 0 to 4 throws
     * IllegalStateException.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            HOME_SCREEN_POSITION -> HomeFragment()
            SEARCH_SCREEN_POSITION -> SearchFragment()
            TVGUIDE_SCREEN_POSITION -> TVGuideFragment()
            FAVORITE_SCREEN_POSITION -> FavoritesFragment()
            MORE_SCREEN_POSITION -> MoreFragment()
            else -> throw IllegalStateException( "Invalid adapter position")
        }

    }

    companion object {
        const val HOME_SCREEN_POSITION = 0
        /**
         * Favorites sits at 1, ahead of search and TV guide, so the page order differs from the
         * branch order in createFragment.
         */
        const val FAVORITE_SCREEN_POSITION = 1
        const val SEARCH_SCREEN_POSITION = 2
        const val TVGUIDE_SCREEN_POSITION = 3
        const val MORE_SCREEN_POSITION = 4
    }

}
