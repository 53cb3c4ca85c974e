/*
 * Reloads the STWebView when its lifecycle owner resumes after a pause of at least
 * REFRESH_INTERVAL (300000 ms, five minutes). Each pause sets a new deadline and marks a refresh
 * as pending. On resume the view reloads only if a refresh is pending and the deadline has passed,
 * and then the pending mark is cleared.
 */
package no.melnetec.bookmarks.widgets.webview

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class WebViewRefresher(private val webView: STWebView) : LifecycleObserver {

    private var refreshingTimeLimit: Long = 0
    private var isStarted: Boolean = false

    private fun restartRefresh() {
        refreshingTimeLimit = 0
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun checkRefresh() {
        if (refreshingTimeLimit < System.currentTimeMillis() && isStarted) {
            webView.reload()
            isStarted = false
            restartRefresh()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun startRefresh() {
        isStarted = true
        refreshingTimeLimit = System.currentTimeMillis() + REFRESH_INTERVAL
    }

    companion object {
        private const val REFRESH_INTERVAL: Long = 300000
    }
}
