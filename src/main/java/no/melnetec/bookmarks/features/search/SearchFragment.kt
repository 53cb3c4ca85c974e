/*
 * Shows a search page in a WebView and passes itself to the custom chrome and page clients as
 * their listener. Progress callbacks show, advance and hide a progress bar and stop the
 * swipe-to-refresh spinner, and pulling down reloads the page. A scroll listener, added in
 * onResume and removed in onPause, enables pull-to-refresh only while the page is at the top. A
 * gesture carrying a URL opens that URL in WebViewActivity.
 */
package no.melnetec.bookmarks.features.search

import android.content.Intent
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.android.synthetic.main.fragment_search.*
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.extensions.invisible
import no.melnetec.bookmarks.extensions.visible
import no.melnetec.bookmarks.features.WebViewActivity
import no.melnetec.bookmarks.widgets.webview.STWebChromeClient
import no.melnetec.bookmarks.widgets.webview.STWebView.WebViewGestureListener
import no.melnetec.bookmarks.widgets.webview.STWebView.WebViewProgressListener
import no.melnetec.bookmarks.widgets.webview.STWebViewClient
import no.melnetec.bookmarks.widgets.webview.WebViewRefresher

class SearchFragment : Fragment(),
    WebViewProgressListener,
    SwipeRefreshLayout.OnRefreshListener, ViewTreeObserver.OnScrollChangedListener,
    WebViewGestureListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observes the view lifecycle rather than the fragment's, so it follows the lifetime of
        // this WebView.
        viewLifecycleOwner.lifecycle.addObserver(WebViewRefresher(searchWebView))
        searchWebView.webChromeClient = STWebChromeClient(requireActivity(), this)
        searchWebView.webViewClient = STWebViewClient(this, this)
        swipeView.setOnRefreshListener(this)
        // The page loads each time the view is created, so coming back from the back stack starts
        // again at this address.
        searchWebView.loadUrl("https://www.google.no/")
    }

    override fun onResume() {
        super.onResume()
        searchWebView.viewTreeObserver.addOnScrollChangedListener(this)
    }

    override fun onProgressChanged(progressValue: Int) {
        // The animated setProgress overload exists only from API 24 (N); older devices set the
        // value directly.
        if (SDK_INT >= Build.VERSION_CODES.N)
            webViewProgressBar.setProgress(progressValue, true)
        else webViewProgressBar.progress = progressValue
    }

    override fun onProgressStarted() {
        webViewProgressBar.visible()
    }

    override fun onProgressFinished() {
        webViewProgressBar.invisible()
        // Stops the spinner that a pull started, because onRefresh only calls reload and never
        // ends it.
        swipeView.isRefreshing = false
    }

    override fun onRefresh() {
        searchWebView.reload()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Destroyed together with the view; the next onCreateView inflates a new WebView.
        searchWebView.destroy()
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume so that the listener is registered only while the fragment is
        // resumed and is never added twice.
        searchWebView.viewTreeObserver.removeOnScrollChangedListener(this)
    }

    override fun onScrollChanged() {
        // For example, at scrollY 0 the pull gesture is on, while at scrollY 150 it is off, so
        // dragging down scrolls the page instead of reloading it.
        swipeView.isEnabled = searchWebView.scrollY == 0
    }

    override fun onGesture(url: String) {
        startActivity(Intent(requireActivity(), WebViewActivity::class.java).apply {
            // The URL is passed under the key WEB_VIEW_URL for WebViewActivity to read.
            putExtra("WEB_VIEW_URL", url)
        })
    }
}
