/*
 * Hosts a web view that shows a fixed start page, with a progress bar and pull-to-refresh. The
 * fragment is the progress, gesture and refresh listener for the custom web view clients. Page
 * progress therefore drives the progress bar, and a finished load also ends any refresh spinner. A
 * scroll listener is added in onResume and removed in onPause, and it enables swipe refresh only
 * at the top of the page. A gesture reported by the web view opens the given URL in a separate
 * WebViewActivity.
 */
package no.melnetec.bookmarks.features.home

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.android.synthetic.main.fragment_home.view.*
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.extensions.invisible
import no.melnetec.bookmarks.extensions.visible
import no.melnetec.bookmarks.features.WebViewActivity
import no.melnetec.bookmarks.widgets.webview.STWebChromeClient
import no.melnetec.bookmarks.widgets.webview.STWebView
import no.melnetec.bookmarks.widgets.webview.STWebViewClient
import no.melnetec.bookmarks.widgets.webview.WebViewRefresher

class HomeFragment : Fragment(), STWebView.WebViewProgressListener, SwipeRefreshLayout.OnRefreshListener,
    ViewTreeObserver.OnScrollChangedListener, STWebView.WebViewGestureListener {

    companion object {
        const val SCROLL_OFFSET = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered on the view lifecycle, which ends in onDestroyView, rather than on the
        // fragment's longer lifecycle.
        viewLifecycleOwner.lifecycle.addObserver(WebViewRefresher(this.view!!.homeWebView))
        this.view!!.homeWebView.webChromeClient =
            STWebChromeClient(requireActivity(), this)
        this.view!!.homeWebView.webViewClient =
            STWebViewClient(this, this)
        this.view!!.swipeView.setOnRefreshListener(this)

        this.view!!.homeWebView.loadUrl("https://www.homepage.example/")
    }

    override fun onResume() {
        super.onResume()
        // Paired with the removal in onPause, so scroll updates reach this fragment only while it
        // is resumed.
        view!!.homeWebView.viewTreeObserver.addOnScrollChangedListener(this)
    }

    override fun onProgressChanged(progressValue: Int) {
        // The two-argument setProgress with animation exists only from API 24; older versions set
        // the value without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view!!.webViewProgressBar.setProgress(progressValue, true)
        } else {
            view!!.webViewProgressBar.progress = progressValue
        }
    }

    override fun onProgressStarted() {
        view!!.webViewProgressBar.visible()
    }

    override fun onProgressFinished() {
        view!!.webViewProgressBar.invisible()
        // Stops the spinner started by a swipe, since onRefresh only reloads the page and never
        // clears it.
        view!!.swipeView.setRefreshing(false)
    }

    override fun onRefresh() {
        view!!.homeWebView.reload()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        view!!.homeWebView.destroy()
    }

    override fun onPause() {
        super.onPause()
        view!!.homeWebView.viewTreeObserver.removeOnScrollChangedListener(this)
    }

    // Pull-to-refresh is only enabled while the page is scrolled to the top
    override fun onScrollChanged() {
        view!!.swipeView?.let {
            // At scrollY 0 swiping down refreshes; at scrollY 350 refresh is disabled, so a
            // downward drag scrolls the page instead.
            it.isEnabled = view!!.homeWebView.scrollY == SCROLL_OFFSET
        }
    }

    /**
     * The URL is passed under the "WEB_VIEW_URL" extra, the same key MoreFragment uses for
     * WebViewActivity.
     */
    override fun onGesture(url: String) {
        val intent = Intent(requireActivity(), WebViewActivity::class.java)
        intent.putExtra("WEB_VIEW_URL", url)
        startActivity(intent)
    }
}
