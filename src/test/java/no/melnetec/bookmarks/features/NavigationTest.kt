/*
 * Checks bottom navigation. Each menu item must show a page holding that item's view and set the
 * status bar to white or red. Selecting a web item a second time must scroll its page back to the
 * top. selectTab lets a second of main-looper time pass after each selection, so page switches
 * have settled before the checks run.
 */
package no.melnetec.bookmarks.features

import android.view.View
import kotlinx.android.synthetic.main.activity_main.*
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.idle
import no.melnetec.bookmarks.selectTab
import no.melnetec.bookmarks.startMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    @Test
    fun eachItemShowsItsPageWithItsStatusBarColour() {
        val activity = startMainActivity().get()
        val white = activity.getColor(R.color.status_bar_color_white)
        val red = activity.getColor(R.color.status_bar_color_red)
        listOf(
            Triple(R.id.search, R.id.searchWebView, white),
            Triple(R.id.tvguide, R.id.tvGuideWebView, white),
            Triple(R.id.favorite, R.id.tabLayout, red),
            Triple(R.id.more, R.id.onlineLife, red),
            Triple(R.id.home, R.id.homeWebView, white)
        ).forEach { (item, pageView, colour) ->
            activity.selectTab(item)
            // Selection must stick, not be turned back by the activity's listener.
            assertEquals(item, activity.bottomNavigation.selectedItemId)
            assertNotNull(activity.findViewById<View>(pageView))
            // Colours come from resources, so a theme change in colors.xml needs no change here.
            assertEquals(colour, activity.window.statusBarColor)
        }
    }

    @Test
    fun reselectingAWebTabScrollsItsPageToTheTop() {
        val activity = startMainActivity().get()
        listOf(R.id.home to R.id.homeWebView, R.id.search to R.id.searchWebView, R.id.tvguide to R.id.tvGuideWebView)
            .forEach { (item, webViewId) ->
                activity.selectTab(item)
                val webView = activity.findViewById<View>(webViewId)
                webView.scrollTo(0, 500)
                // Confirms the scroll took effect first, so the final check cannot pass by
                // default.
                assertEquals(500, webView.scrollY)
                activity.selectTab(item)
                // Half a second more for the scroll back to finish.
                idle(500)
                assertEquals(0, webView.scrollY)
            }
    }
}
