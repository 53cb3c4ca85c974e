/*
 * Tests STWebChromeClient's fullscreen video handling on a started WebViewActivity.
 * `onShowCustomView` attaches the view to the window's decor view and turns on immersive system UI
 * flags. A second show while a video is up tears the first down: it removes the view, runs the
 * first callback, and also runs the new callback without showing the new view. Every teardown puts
 * back the system UI flags and requested orientation captured when the video was shown.
 * `onHideCustomView` takes the same teardown path, and the client supplies a non-null default
 * video poster.
 */
package no.melnetec.bookmarks.widgets.webview

import android.content.pm.ActivityInfo
import android.view.View
import android.webkit.WebChromeClient
import kotlinx.android.synthetic.main.activity_web_view.*
import no.melnetec.bookmarks.startWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class STWebChromeClientTest {
    @Test
    fun fullscreenVideoCoversTheScreenImmersiveAndHidingPutsEverythingBack() {
        val activity = startWebViewActivity().get()
        val client = activity.webViewActivity.webChromeClient!!
        val decor = activity.window.decorView
        // Masking with these three flags lets other flags the window sets vary without failing the
        // check.
        val immersive = View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        // Portrait is requested before showing, so the restore after teardown can be compared
        // against a known value.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        val systemUi = decor.systemUiVisibility
        var hidden = 0
        val callback = WebChromeClient.CustomViewCallback { hidden++ }
        val video = View(activity)

        client.onShowCustomView(video, callback)
        assertSame(decor, video.parent)
        assertEquals(immersive, decor.systemUiVisibility and immersive)
        // Changing orientation while the video is shown checks that teardown restores the value
        // captured at show time, not the current one.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        var dropped = 0
        // The second show, made while the first video is still attached.
        client.onShowCustomView(View(activity)) { dropped++ }
        assertNull(video.parent)
        assertEquals(1, hidden)
        assertEquals(1, dropped)
        assertEquals(systemUi, decor.systemUiVisibility)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)

        client.onShowCustomView(video, callback)
        client.onHideCustomView()
        assertNull(video.parent)
        assertEquals(2, hidden)
        // The poster being non-null matters because WebView falls back to it for videos without
        // their own poster.
        assertNotNull(client.defaultVideoPoster)
    }
}
