/*
 * Passes WebView page events to optional listeners and shows fullscreen video over the activity.
 * Titles and progress are forwarded, and progress also reports whether the view can move back or
 * forward. onShowCustomView adds the video view over the decor view after saving the system UI
 * flags and orientation, and onHideCustomView restores them. mCustomView and mCustomViewCallback
 * are set together on show and cleared together on hide.
 */
package no.melnetec.bookmarks.widgets.webview

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout

import no.melnetec.bookmarks.R

/**
 * A custom implementation of WebChromeClient. Here to detect progress changes
 * in our webviews.
 */
open class STWebChromeClient(
    private val activity: Activity,
    private val progressListener: STWebView.WebViewProgressListener?,
    private val stackListener: STWebView.WebViewUrlStackListener? = null,
    private val titleListener: STWebView.WebViewTitleListener? = null
) : WebChromeClient() {

    // Used for fullscreen video chrome client
    private var mCustomView: View? = null
    /**
     * Saved from onShowCustomView and told in onHideCustomView that the fullscreen view is gone.
     */
    private var mCustomViewCallback: CustomViewCallback? = null
    /**
     * Saved before going fullscreen and restored on hide, together with the orientation below.
     */
    private var mOriginalSystemUiVisibility = 0
    private var mOriginalOrientation = 0

    override fun onReceivedTitle(view: WebView?, title: String?) {
        titleListener?.onTitleReceived()
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        progressListener?.onProgressChanged(newProgress)

        stackListener?.let {
            if (view != null) {
                // Both calls are skipped when neither direction is possible, e.g. a fresh view
                // with no history, so the listener keeps whatever state it last received.
                if (view.canGoBack() || view.canGoForward()) {
                    it.onStackCanGoBack(view.canGoBack())
                    it.onStackCanGoForward(view.canGoForward())
                }
            }
        }
    }

    override fun getDefaultVideoPoster(): Bitmap? {
        // Replaces WebView's default poster, shown before a video starts, with the app's
        // empty_video drawable.
        return BitmapFactory.decodeResource(activity.applicationContext.resources, R.drawable.empty_video)
    }

    override fun onHideCustomView() {
        (activity.window.decorView as FrameLayout).removeView(mCustomView)
        mCustomView = null
        activity.window.decorView.systemUiVisibility = mOriginalSystemUiVisibility
        activity.requestedOrientation = mOriginalOrientation
        mCustomViewCallback!!.onCustomViewHidden()
        mCustomViewCallback = null
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        // While a view is already shown, a second request closes the current one and turns the new
        // one down by reporting it hidden at once.
        if (mCustomView != null) {
            onHideCustomView()
            callback?.onCustomViewHidden()
            return
        }
        mCustomView = view
        mOriginalSystemUiVisibility = activity.window.decorView.systemUiVisibility
        mOriginalOrientation = activity.requestedOrientation
        mCustomViewCallback = callback
        (activity.window.decorView as FrameLayout).addView(
            mCustomView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        // Immersive flags hide the status and navigation bars while the stable layout flags keep
        // content from shifting.
        activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }
}
