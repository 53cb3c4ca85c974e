/*
 * Follows a bookmark from the web view screen to the bookmarks tab. The tab starts with its empty
 * message and a hidden list. A bookmark made in a WebViewActivity while the main screen is paused
 * must appear when the main screen resumes. Tapping the row opens WebViewActivity on the
 * bookmarked address.
 */
package no.melnetec.bookmarks.features.favorites.bookmarks

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.activity_web_view.*
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.features.WebViewActivity
import no.melnetec.bookmarks.idle
import no.melnetec.bookmarks.openFavorites
import no.melnetec.bookmarks.rowTexts
import no.melnetec.bookmarks.startMainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BookmarksFragmentTest {
    @Test
    fun aBookmarkAddedInTheWebViewShowsOnReturnAndATapOpensIt() {
        val main = startMainActivity()
        main.get().openFavorites(1)
        val message = main.get().findViewById<View>(R.id.noBookmarksMessage)
        // Found through the message's parent, because the shortcuts list uses the same recView id.
        val list = (message.parent as View).findViewById<RecyclerView>(R.id.recView)
        assertEquals(View.VISIBLE, message.visibility)
        assertEquals(View.GONE, list.visibility)

        // Pausing mirrors leaving for the web screen, so the later resume is what shows the new
        // bookmark.
        main.pause()
        val web = Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra("WEB_VIEW_URL", "https://www.vg.no/"))
            .setup().get()
        // A title must arrive before bookmarking is enabled.
        web.webViewActivity.webChromeClient!!.onReceivedTitle(web.webViewActivity, "VG")
        shadowOf(web).clickMenuItem(R.id.bookmark)
        main.resume()
        idle()

        assertEquals(View.GONE, message.visibility)
        assertEquals(listOf(web.webViewActivity.title), list.rowTexts(R.id.bookmarkTitle))
        // The row has exactly one non-empty timestamp.
        assertEquals(1, list.rowTexts(R.id.bookmarkTimestamp).filter { it.isNotEmpty() }.size)
        list.getChildAt(0).performClick()
        val intent = shadowOf(main.get()).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component?.className)
        assertEquals(web.webViewActivity.url, intent.getStringExtra("WEB_VIEW_URL"))
    }
}
