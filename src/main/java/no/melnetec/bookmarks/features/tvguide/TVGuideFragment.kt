/*
 * Shows one fixed web page in a WebView inside a pull-to-refresh container and routes the view's
 * callbacks back into this fragment. onViewCreated connects the refresh listener, a lifecycle
 * observer and the chrome and web clients, with the fragment as their listener. onResume loads the
 * page only once per view and attaches a scroll listener that onPause removes again. Progress
 * callbacks drive the progress bar and stop the refresh spinner, and a gesture opens the given URL
 * in WebViewActivity.
 */
package no.melnetec.bookmarks.features.tvguide

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import kotlinx.android.synthetic.main.fragment_t_v_guide.view.*

import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.extensions.invisible
import no.melnetec.bookmarks.extensions.visible
import no.melnetec.bookmarks.features.WebViewActivity
import no.melnetec.bookmarks.widgets.webview.STWebChromeClient
import no.melnetec.bookmarks.widgets.webview.STWebView
import no.melnetec.bookmarks.widgets.webview.STWebViewClient
import no.melnetec.bookmarks.widgets.webview.WebViewRefresher

class TVGuideFragment: Fragment(), STWebView.WebViewProgressListener, SwipeRefreshLayout.OnRefreshListener, ViewTreeObserver.OnScrollChangedListener,
    STWebView.WebViewGestureListener {

    /**
     * True until onResume has issued the first load for the current view; onDestroyView sets it
     * back so a recreated view loads the page again.
     */
    var isFirstLoad = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_t_v_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().swipeView.setOnRefreshListener(this)

        // Observes the view's lifecycle rather than the fragment's, so the refresher is bound only
        // to this view hierarchy.
        viewLifecycleOwner.lifecycle.addObserver(WebViewRefresher(requireView().tvGuideWebView))

        requireView().tvGuideWebView.apply {
            // The fragment is the listener for both clients, so their progress and gesture
            // callbacks reach the overrides below.
            webChromeClient = STWebChromeClient(requireActivity(), this@TVGuideFragment)
            webViewClient = STWebViewClient(this@TVGuideFragment, this@TVGuideFragment)
        }
    }

    override fun onResume() {
        super.onResume()
        // Added on each resume and removed in onPause, so the listener is attached at most once
        // while the fragment is visible.
        requireView().tvGuideWebView.viewTreeObserver.addOnScrollChangedListener(this)

        if (isFirstLoad) {
            requireView().tvGuideWebView.loadUrl("https://www.melnetec.no/tvguide/")
            isFirstLoad = false
        }
    }

    override fun onProgressChanged(progressValue: Int) {
        // The animated setProgress overload exists only from API 24; older releases set the value
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requireView().webViewProgressBar.setProgress(progressValue, true)
        } else {
            requireView().webViewProgressBar.progress = progressValue
        }
    }

    override fun onProgressStarted() {
        requireView().webViewProgressBar.visible()
    }

    override fun onProgressFinished() {
        requireView().webViewProgressBar.invisible()
        // A finished load also ends the spinner that a pull in onRefresh started.
        requireView().swipeView.isRefreshing = false
    }

    override fun onRefresh() {
        // STWebView.reload loads currentLoadedUrl again through loadUrl, so the URL is rewritten
        // afresh.
        requireView().tvGuideWebView.reload()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().tvGuideWebView.destroy()
        isFirstLoad = true
    }

    override fun onPause() {
        super.onPause()
        requireView().tvGuideWebView.viewTreeObserver.removeOnScrollChangedListener(this)
    }

    override fun onScrollChanged() {
        // Pull-to-refresh works only at the top of the page: scrollY 0 enables it, while scrollY
        // 120 disables it so a downward drag scrolls the page instead.
        requireView().swipeView.isEnabled = requireView().tvGuideWebView.scrollY == 0
    }

    /**
     * Uses the "WEB_VIEW_URL" extra, the same key NotificationsService puts its url under.
     */
    override fun onGesture(url: String) {
        val intent = Intent(requireActivity(), WebViewActivity::class.java)
        intent.putExtra("WEB_VIEW_URL", url)

        startActivity(intent)
    }
}
