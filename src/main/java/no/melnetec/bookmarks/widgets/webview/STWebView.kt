/*
 * WebView subclass with fixed settings that rewrites each URL before loading it. It forces https
 * and appends TRACKING_PARAMETER, except when the URL carries the favorite marker or already has
 * the parameter; in that case it strips the marker. currentLoadedUrl keeps the last requested URL,
 * and reload, goBack and goForward keep it current, so reload goes through loadUrl again rather
 * than WebView's own reload. The nested interfaces are the callbacks that the clients and host
 * screens implement.
 */
package no.melnetec.bookmarks.widgets.webview

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView

open class STWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    /**
     * Holds the URL as passed to loadUrl, before rewriting; it stays empty until the first load.
     */
    var currentLoadedUrl: String = ""

    companion object {
        const val TRACKING_PARAMETER = "melnetec_app=1"
        const val FAVORITE_LINK_INDICATOR = "favorite_link"
    }

    interface WebViewGestureListener {
        fun onGesture(url: String)
    }

    interface WebViewProgressListener {
        fun onProgressChanged(progressValue: Int)

        fun onProgressStarted()

        fun onProgressFinished()
    }

    interface WebViewUrlStackListener {
        fun onStackCanGoBack(canGoBack: Boolean)

        fun onStackCanGoForward(canGoForward: Boolean)
    }

    interface WebViewTitleListener {
        fun onTitleReceived()
    }

    init {
        settings.apply {
            this.cacheMode = WebSettings.LOAD_DEFAULT
            this.javaScriptEnabled = true
            this.domStorageEnabled = true
            this.loadWithOverviewMode = true
            this.useWideViewPort = true
            this.builtInZoomControls = true
            this.displayZoomControls = false
        }
    }

    override fun reload() {
        loadUrl(currentLoadedUrl)
    }

    override fun goBack() {
        // The target entry is read before super moves the history. History holds the adjusted URL,
        // which already contains the parameter, so a later reload does not append it again; with
        // no entry the value is kept.
        currentLoadedUrl = copyBackForwardList().run { getItemAtIndex(currentIndex - 1)?.url } ?: currentLoadedUrl
        super.goBack()
    }

    override fun goForward() {
        currentLoadedUrl = copyBackForwardList().run { getItemAtIndex(currentIndex + 1)?.url } ?: currentLoadedUrl
        super.goForward()
    }

    override fun loadUrl(url: String) {
        currentLoadedUrl = url
        super.loadUrl(adjustUrl(Uri.parse(url)))
    }

    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>) {
        currentLoadedUrl = url
        super.loadUrl(adjustUrl(Uri.parse(url)), additionalHttpHeaders)
    }

    private fun adjustUrl(url: Uri): String {
        var stringUrl = url.toString()
        if (!stringUrl.startsWith("https://")) {
            stringUrl = stringUrl.replaceFirst("http", "https")
        }

        // Favorite links skip the appendix, and a URL that already has the parameter is not tagged
        // twice; both only have the marker removed.
        return if (stringUrl.isFavoriteLink() || stringUrl.hasTrackingParameter()) {
            stringUrl.cleanseUrl()
        } else {
            try {
                val appendix = if (url.queryParameterNames?.isEmpty() == true) "?$TRACKING_PARAMETER" else "&$TRACKING_PARAMETER"
                "$stringUrl$appendix"
            } catch (ex: Exception) {
                "$stringUrl?$TRACKING_PARAMETER"
            }
        }
    }

    private fun String.isFavoriteLink(): Boolean {
        return this.contains(FAVORITE_LINK_INDICATOR)
    }

    private fun String.cleanseUrl(): String {
        return this.replace(FAVORITE_LINK_INDICATOR, "")
    }

    private fun String.hasTrackingParameter(): Boolean {
        return this.contains(TRACKING_PARAMETER)
    }
}
