/*
 * Decides what happens to each link the WebView is asked to follow, and reports page start and
 * finish to an optional progress listener. Both shouldOverrideUrlLoading overloads go through
 * handleUrl, which sends mailto links to an email intent and sends share, send and non-http links
 * to ACTION_VIEW. It passes other web links to the gesture listener when one is set, and otherwise
 * loads them again in the same WebView with a query flag added. handleUrl returns true in every
 * branch, so the WebView never loads the URL it was asked for.
 */
package no.melnetec.bookmarks.widgets.webview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

class STWebViewClient(
    private val progressListener: STWebView.WebViewProgressListener?,
    private val gestureListener: STWebView.WebViewGestureListener? = null
) : WebViewClient() {
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        Log.d("STWebViewClient", "onPageStarted: $url")
        progressListener?.onProgressStarted()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        Log.d("STWebViewClient", "onPageFinished: $url")
        progressListener?.onProgressFinished()
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        Log.d("STWebViewClient", "shouldInterceptRequest: ${request?.url}")
        // Only logs the request; the super result lets the WebView fetch every resource as usual.
        return super.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        // A frame's own navigation stays in its frame
        return request.isForMainFrame && handleUrl(request.url.toString(), view)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        return handleUrl(url, view)
    }

    private fun handleUrl(url: String, webView: WebView?): Boolean {
        Log.d("STWebViewClient", "shouldOverrideUrlLoading: $url")
        if (url.startsWith("mailto")) {
            val emailAddress = getEmailAddress(url)
            val i = Intent(Intent.ACTION_SENDTO)
            i.type = "message/rfc822"

            val uriText = if ("?" in emailAddress) "mailto:$emailAddress" else java.lang.String.format("mailto:%s?subject=%s", emailAddress, "")
            i.data = Uri.parse(uriText)
            startActivity(webView, i)
        // Share and send links, and links to other apps than the web, are opened outside the WebView
        } else if (url.contains("://share") || url.contains("://send") || !url.startsWith("http")) {
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(webView, i)
        } else if (gestureListener != null) {
            gestureListener.onGesture(url)
        } else {
            // Mark the URL as opened from the app before loading it
            val uri = Uri.parse(url)
            var newUrl = url

            if (!hasTrackingParameter(url)) {
                newUrl += if (uri.queryParameterNames?.isEmpty() == true) {
                    "?melnetec_app=1"
                } else {
                    "&melnetec_app=1"
                }
            }

            webView?.loadUrl(newUrl)
        }

        return true
    }

    private fun startActivity(webView: WebView?, intent: Intent) {
        try {
            // If the view or its context is null, nothing is started.
            webView?.context?.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            // no app opens the link, so the tap does nothing
        }
    }

    private fun hasTrackingParameter(url: String): Boolean {
        return url.contains("melnetec_app=1")
    }

    private fun getEmailAddress(uri: String): String {
        return uri.split(":")[1]
    }
}
