/*
 * Drives the three web tabs and the reload that follows time spent away. Robolectric loads no
 * pages, so for each tab the test calls the WebViewClient and WebChromeClient methods itself. It
 * covers loading, progress, pull-to-refresh, the swipe gate tied to scroll position, and links
 * opening in WebViewActivity. Every loaded address is expected to carry the app's query parameter.
 */
package no.melnetec.bookmarks.features

import android.view.View
import android.widget.ProgressBar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.idle
import no.melnetec.bookmarks.pull
import no.melnetec.bookmarks.scrollToY
import no.melnetec.bookmarks.selectTab
import no.melnetec.bookmarks.startMainActivity
import no.melnetec.bookmarks.widgets.webview.STWebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class WebTabsTest {
    @Test
    fun eachWebTabLoadsShowsProgressRefreshesAndOpensLinks() {
        val activity = startMainActivity().get()
        listOf(
            Triple(R.id.home, R.id.homeWebView, "https://www.homepage.example/?melnetec_app=1"),
            Triple(R.id.search, R.id.searchWebView, "https://www.google.no/?melnetec_app=1"),
            Triple(R.id.tvguide, R.id.tvGuideWebView, "https://www.melnetec.no/tvguide/?melnetec_app=1")
        ).forEach { (tab, webViewId, url) ->
            activity.selectTab(tab)
            val webView = activity.findViewById<STWebView>(webViewId)
            // The web view sits two levels inside its page, whose root holds the progress bar and
            // the swipe layout.
            val page = webView.parent.parent as View
            val progress = page.findViewById<ProgressBar>(R.id.webViewProgressBar)
            val swipe = page.findViewById<SwipeRefreshLayout>(R.id.swipeView)
            val client = shadowOf(webView).webViewClient
            // Selecting a tab loads its start address.
            assertEquals(url, shadowOf(webView).lastLoadedUrl)

            client.onPageStarted(webView, url, null)
            // Progress 60 must show the bar at 60.
            webView.webChromeClient!!.onProgressChanged(webView, 60)
            assertEquals(View.VISIBLE, progress.visibility)
            assertEquals(60, progress.progress)
            client.onPageFinished(webView, url)
            // Web tabs hide the bar with INVISIBLE, where WebViewActivity uses GONE.
            assertEquals(View.INVISIBLE, progress.visibility)

            // Pull-to-refresh reloads currentLoadedUrl, not the start address, so setting it shows
            // which address a refresh uses.
            webView.currentLoadedUrl = "https://www.vg.no/"
            swipe.pull()
            assertEquals("https://www.vg.no/?melnetec_app=1", shadowOf(webView).lastLoadedUrl)
            webView.scrollToY(100)
            // Any scroll below the top turns pull-to-refresh off, and scrolling back to 0 turns it
            // on again.
            assertEquals(false, swipe.isEnabled)
            webView.scrollToY(0)
            assertEquals(true, swipe.isEnabled)

            // A followed link leaves the tab for WebViewActivity, with the link as its extra.
            client.shouldOverrideUrlLoading(webView, "https://www.vg.no/sport")
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, intent.component?.className)
            assertEquals("https://www.vg.no/sport", intent.getStringExtra("WEB_VIEW_URL"))
        }
    }

    // Instrumented, WebViewRefresher reads the host's clock, which idle() moves on
    @Test
    @Config(instrumentedPackages = ["no.melnetec.bookmarks.widgets"])
    fun aPageReloadsOnlyAfterFiveMinutesAwayAndTvGuideLoadsOnlyOnItsFirstResume() {
        val main = startMainActivity()
        main.get().selectTab(R.id.tvguide)
        val webView = main.get().findViewById<STWebView>(R.id.tvGuideWebView)
        // loadUrl and currentLoadedUrl are given different addresses, so the lastLoadedUrl checks
        // tell "nothing reloaded" from "reloaded".
        webView.loadUrl("https://www.vg.no/")
        webView.currentLoadedUrl = "https://www.nrk.no/"
        fun awayFor(minutes: Long) {
            main.pause()
            // idle moves the main looper's clock by the time away, here 4 × 60,000 ms, then 6 ×
            // 60,000 ms.
            idle(minutes * 60_000)
            main.resume()
            idle()
        }

        awayFor(4)
        // Four minutes away reloads nothing, and this resume of the TV guide tab loads nothing
        // either.
        assertEquals("https://www.vg.no/?melnetec_app=1", shadowOf(webView).lastLoadedUrl)
        awayFor(6)
        // Six minutes is past five, so the page reloads currentLoadedUrl with the parameter.
        assertEquals("https://www.nrk.no/?melnetec_app=1", shadowOf(webView).lastLoadedUrl)
    }
}
