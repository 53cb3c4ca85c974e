/*
 * Tests WebViewActivity's toolbar, bottom bar, bookmarking and sharing against Robolectric's
 * WebView shadow. The shadow keeps no real history, so the tests push entries themselves and
 * report progress 100 before each check of the back and forward buttons. They also check refresh,
 * the progress bar, leaving by the up button, and the pull gate after a stop and start. Bookmarks
 * are checked through shared preferences and sharing through the chooser intent.
 */
package no.melnetec.bookmarks.features

import android.content.Intent
import android.view.View
import android.widget.TextView
import kotlinx.android.synthetic.main.activity_web_view.*
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.data.models.BookmarkItem
import no.melnetec.bookmarks.idle
import no.melnetec.bookmarks.pull
import no.melnetec.bookmarks.readPref
import no.melnetec.bookmarks.savePref
import no.melnetec.bookmarks.scrollToY
import no.melnetec.bookmarks.startWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    /**
     * Idling after the click lets work the handler posts to the main looper run before the checks.
     */
    private fun WebViewActivity.click(itemId: Int) {
        findViewById<View>(itemId).performClick()
        idle()
    }

    /**
     * Enabled state of back, then forward.
     */
    private fun WebViewActivity.enabled() = listOf(R.id.back, R.id.forward).map { bottomNavigation.menu.findItem(it).isEnabled }

    private fun WebViewActivity.snackbarText() =
        findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()

    @Test
    fun backAndForwardFollowTheHistoryRefreshReloadsThePageShownAndTheToolbarLeaves() {
        val activity = startWebViewActivity().get()
        val webView = activity.webViewActivity
        assertEquals("https://www.vg.no/?melnetec_app=1", shadowOf(webView).lastLoadedUrl)
        // With no history, both buttons start off.
        assertEquals(listOf(false, false), activity.enabled())

        // History holds the start page and then the followed link, which makes back possible.
        shadowOf(webView).pushEntryToHistory("https://www.vg.no/?melnetec_app=1")
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://www.vg.no/sport")
        // The loaded link already carries the parameter, so the history entry matches what the
        // shadow went back to.
        shadowOf(webView).pushEntryToHistory(shadowOf(webView).lastLoadedUrl)
        webView.webChromeClient!!.onProgressChanged(webView, 100)
        assertEquals(listOf(true, false), activity.enabled())
        activity.click(R.id.back)
        webView.webChromeClient!!.onProgressChanged(webView, 100)
        // After back only forward is on, since the shown page is now the first entry.
        assertEquals(listOf(false, true), activity.enabled())
        activity.click(R.id.refresh)
        assertTrue(activity.swipeView.isRefreshing)
        // Refresh starts the spinner and reloads the page now shown, which after back is the start
        // page.
        assertEquals("https://www.vg.no/?melnetec_app=1", shadowOf(webView).lastLoadedUrl)
        activity.click(R.id.forward)
        activity.swipeView.pull()
        // Forward, then a pull, reloads the link page.
        assertEquals("https://www.vg.no/sport?melnetec_app=1", shadowOf(webView).lastLoadedUrl)

        shadowOf(webView).webViewClient.onPageStarted(webView, "https://www.nrk.no/", null)
        webView.webChromeClient!!.onProgressChanged(webView, 60)
        assertEquals(View.VISIBLE, activity.webViewProgressBar.visibility)
        assertEquals(60, activity.webViewProgressBar.progress)
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://www.nrk.no/")
        assertEquals(false, activity.swipeView.isRefreshing)
        // Page finish ends refreshing and hides the bar with GONE.
        assertEquals(View.GONE, activity.webViewProgressBar.visibility)

        shadowOf(activity).clickMenuItem(android.R.id.home)
        // Home as up finishes the screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pullToRefreshIsOnOnlyAtTheTopAlsoAfterTheScreenWasStoppedAndStarted() {
        val controller = startWebViewActivity()
        val activity = controller.get()
        activity.webViewActivity.scrollToY(100)
        assertEquals(false, activity.swipeView.isEnabled)
        // A full pause, stop, start and resume cycle runs before scrolling back, to check that the
        // scroll gate still works after it.
        controller.pause().stop().start().resume()
        activity.webViewActivity.scrollToY(0)
        assertEquals(true, activity.swipeView.isEnabled)
    }

    @Test
    fun bookmarkSavesThePageOnceItsTitleArrivedAndASecondTapRemovesIt() {
        // One older bookmark is saved first, to show where a new one goes.
        savePref("BOOKMARKS_LIST_PREF", listOf(BookmarkItem("Yr", "01 des 2026 08:00", "https://www.yr.no/")))
        val activity = startWebViewActivity().get()
        val webView = activity.webViewActivity
        val bookmark = activity.toolbar.menu.findItem(R.id.bookmark)
        // Off until a title arrives, since a bookmark stores the page title.
        assertEquals(false, bookmark.isEnabled)
        webView.webChromeClient!!.onReceivedTitle(webView, "VG")
        activity.click(R.id.bookmark)
        assertTrue(bookmark.isChecked)
        assertEquals(activity.getString(R.string.snackbar_message_bookmark_saved), activity.snackbarText())
        val saved = readPref<BookmarkItem>("BOOKMARKS_LIST_PREF")
        // The new bookmark goes in front of the older one.
        assertEquals(listOf(webView.title, "Yr"), saved.map { it.bookmarkTitle })
        assertEquals(webView.url, saved[0].bookmarkUrl)
        // Two-digit day, month as one word, four-digit year, and hours:minutes.
        assertTrue(saved[0].bookmarkTimestamp.matches(Regex("\\d\\d \\S+ \\d{4} \\d\\d:\\d\\d")))

        // A second screen on the same address must find it already saved once its title arrives.
        val again = startWebViewActivity().get()
        again.webViewActivity.webChromeClient!!.onReceivedTitle(again.webViewActivity, "VG")
        assertTrue(again.toolbar.menu.findItem(R.id.bookmark).isChecked)
        again.click(R.id.bookmark)
        assertEquals(false, again.toolbar.menu.findItem(R.id.bookmark).isChecked)
        assertEquals(again.getString(R.string.snackbar_message_bookmark_removed), again.snackbarText())
        // Only the older bookmark is left.
        assertEquals(listOf("Yr"), readPref<BookmarkItem>("BOOKMARKS_LIST_PREF").map { it.bookmarkTitle })
    }

    @Test
    fun shareSendsThePageUrlWithTheAppsLineThroughAChooser() {
        val activity = startWebViewActivity().get()
        shadowOf(activity).clickMenuItem(R.id.share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", share.type)
        // The shared text is the page address, a blank line, then the app's own line.
        assertEquals("https://www.vg.no/\n\nDelt fra Nordlys-appen", share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
