/*
 * Tests STWebView and its client. `loadUrl` upgrades `http` to `https` and appends
 * `melnetec_app=1` with `?` or `&` unless it is already present. A `favorite_link` path is cut
 * down to the site root. The client sends `mailto` links to `ACTION_SENDTO` with an empty subject
 * added. Other non-web schemes go out as `ACTION_VIEW`, web links load inside the view with the
 * same rewriting, and a request for a frame other than the main one returns false without loading.
 * The last check makes unresolvable intents throw and shows that a `mailto` link still returns
 * true.
 */
package no.melnetec.bookmarks.widgets.webview

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import java.lang.reflect.Proxy
import kotlinx.android.synthetic.main.activity_web_view.*
import no.melnetec.bookmarks.startWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class STWebViewTest {
    /**
     * A new activity per test method, since JUnit creates a test instance for each test.
     */
    private val activity = startWebViewActivity().get()
    private val webView = activity.webViewActivity

    @Test
    fun loadUrlMakesHttpsAndAddsTheTrackingParameterOnceOrCleansesAFavoriteLink() {
        mapOf(
            "http://www.vg.no/" to "https://www.vg.no/?melnetec_app=1",
            "https://www.vg.no/?side=2" to "https://www.vg.no/?side=2&melnetec_app=1",
            "https://www.vg.no/?melnetec_app=1" to "https://www.vg.no/?melnetec_app=1",
            "https://www.vg.no/favorite_link" to "https://www.vg.no/"
        ).forEach { (url, loaded) ->
            webView.loadUrl(url)
            assertEquals(loaded, shadowOf(webView).lastLoadedUrl)
        }
    }

    @Test
    fun followedLinksOpenMailAndShareOutsideAndTheRestInTheView() {
        // The shadow exposes the `WebViewClient` the view registered, so its callbacks can be
        // called directly.
        val client = shadowOf(webView).webViewClient
        client.shouldOverrideUrlLoading(webView, "mailto:tips@vg.no")
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // `?subject=` is added to the address, so a mail app opens with an empty subject field.
        assertEquals("mailto:tips@vg.no?subject=", mail.dataString)

        listOf("fb://share?u=vg.no", "whatsapp://send?text=vg.no", "tel:22000000").forEach { url ->
            client.shouldOverrideUrlLoading(webView, url)
            val outside = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, outside.action)
            assertEquals(url, outside.dataString)
        }

        mapOf(
            "https://www.vg.no/sport" to "https://www.vg.no/sport?melnetec_app=1",
            "https://www.vg.no/?side=2" to "https://www.vg.no/?side=2&melnetec_app=1"
        ).forEach { (url, loaded) ->
            client.shouldOverrideUrlLoading(webView, url)
            assertEquals(loaded, shadowOf(webView).lastLoadedUrl)
        }

        // A dynamic proxy implements `WebResourceRequest`: `getUrl` returns the ad URL and every
        // other call returns false. Boolean queries such as `isForMainFrame` therefore answer
        // false.
        val frame = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, method, _ ->
            if (method.name == "getUrl") Uri.parse("https://ads.example/") else false
        } as WebResourceRequest
        assertEquals(false, client.shouldOverrideUrlLoading(webView, frame))
        // The last loaded URL is unchanged, so the frame request was not loaded into the view.
        assertEquals("https://www.vg.no/?side=2&melnetec_app=1", shadowOf(webView).lastLoadedUrl)

        // With `checkActivities(true)`, `startActivity` throws `ActivityNotFoundException` when no
        // activity resolves the intent. Returning true here shows the client absorbs that failure.
        shadowOf(activity.application).checkActivities(true)
        assertEquals(true, client.shouldOverrideUrlLoading(webView, "mailto:tips@vg.no"))
    }
}
