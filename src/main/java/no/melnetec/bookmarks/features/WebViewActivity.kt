/*
 * Shows a web page whose address comes from the launching intent, with a toolbar bookmark toggle,
 * a share action and a bottom bar for back, forward and refresh. The web view's client objects
 * call back into this activity to report load progress, page title and history state, and those
 * callbacks drive the progress bar, the refresh spinner and which bottom items are enabled.
 * Bookmarks are one list held in shared preferences; each change reads the whole list, edits a
 * copy and assigns it back. The bookmark icon stays disabled until a title arrives, because
 * matching a page to a stored bookmark compares titles.
 */
package no.melnetec.bookmarks.features

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.activity_web_view.*
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.data.models.BookmarkItem
import no.melnetec.bookmarks.delegates.intentExtraWebViewUrl
import no.melnetec.bookmarks.delegates.sharedPrefsList
import no.melnetec.bookmarks.extensions.checkItem
import no.melnetec.bookmarks.extensions.disableItem
import no.melnetec.bookmarks.extensions.enableItem
import no.melnetec.bookmarks.extensions.fixCheckStateOnIcon
import no.melnetec.bookmarks.extensions.gone
import no.melnetec.bookmarks.extensions.rootView
import no.melnetec.bookmarks.extensions.showSnack
import no.melnetec.bookmarks.extensions.unCheckAllItems
import no.melnetec.bookmarks.extensions.unCheckItem
import no.melnetec.bookmarks.extensions.visible
import no.melnetec.bookmarks.features.favorites.EditableActivity
import no.melnetec.bookmarks.widgets.webview.STWebChromeClient
import no.melnetec.bookmarks.widgets.webview.STWebView
import no.melnetec.bookmarks.widgets.webview.STWebViewClient

class WebViewActivity : AppCompatActivity(), STWebView.WebViewProgressListener, SwipeRefreshLayout.OnRefreshListener,
    ViewTreeObserver.OnScrollChangedListener, BottomNavigationView.OnNavigationItemSelectedListener,
    STWebView.WebViewUrlStackListener, STWebView.WebViewTitleListener {

  /**
   * Read through a delegate under the extra key "WEB_VIEW_URL"; this is the page loaded first and
   * the text shared, even after the user navigates elsewhere.
   */
  private val intentExtraWebViewUrl: String by intentExtraWebViewUrl("WEB_VIEW_URL")

  private lateinit var bookmarkIcon : MenuItem
  /**
   * Assigned only when a title match is found or a bookmark is added, so the icon is checked only
   * after this holds the matching item that removal needs.
   */
  private lateinit var bookmarkedItem : BookmarkItem

  /**
   * Every assignment replaces the whole stored list, so edits must build a new list and assign it.
   */
  private var bookmarkList : List<BookmarkItem> by sharedPrefsList("BOOKMARKS_LIST_PREF")

  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_web_view)

    // Clients and listeners are attached before loadUrl so the first progress and title callbacks
    // reach this activity.
    setupListeners()
    setToolbarTitle()
    setupToolbar()
    bottomNavigation.unCheckAllItems()

    webViewActivity.loadUrl(intentExtraWebViewUrl)
  }

  /** Clears the window insets listener and the padding of the bottom navigation. */
  override fun onResume() {
    super.onResume()
    webViewActivity.viewTreeObserver.addOnScrollChangedListener(this)
    bottomNavigation.setOnApplyWindowInsetsListener(null)
    bottomNavigation.setPadding(0,0,0,0)
  }

  private fun setBookmarkIconState(menuItem : MenuItem) {
    // Matches by title, not URL, and keeps scanning, so with two bookmarks sharing a title the
    // later one becomes bookmarkedItem.
    menuItem.isChecked = if (bookmarkList.isNotEmpty()) {
      var isBookmarked = false
      bookmarkList.forEach { bookmark ->
        if (webViewActivity.title == bookmark.bookmarkTitle) {
          bookmarkedItem = bookmark
          isBookmarked = true
        }
      }
      isBookmarked
    } else {
      false
    }
  }

  private fun setupListeners() {
    webViewActivity.webViewClient = STWebViewClient(this)
    webViewActivity.webChromeClient = STWebChromeClient(this, this, this, this)
    bottomNavigation.setOnNavigationItemSelectedListener(this)
    swipeView.setOnRefreshListener(this)
  }

  private fun setupToolbar() {
    setSupportActionBar(toolbar)
    supportActionBar?.run {
      setHomeAsUpIndicator(R.drawable.icon_toolbar_back_button)
      setDisplayHomeAsUpEnabled(true)
      setDisplayShowTitleEnabled(false)
    }
  }

  private fun setToolbarTitle() {
    toolbarTitle.text = resources.getString(R.string.toolbar_title_web_view_activity)
  }

  private fun showAppropriateSnackMessage(isBookmarkChecked: Boolean) {
    if (isBookmarkChecked) {
      rootView.showSnack(R.string.snackbar_message_bookmark_removed, anchorView = bottomNavigation)
    } else if (!isBookmarkChecked){
      rootView.showSnack(R.string.snackbar_message_bookmark_saved, anchorView = bottomNavigation)
    }
  }

  override fun onProgressChanged(progressValue: Int) {
    // The animated setProgress overload exists only from API 24.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      webViewProgressBar.setProgress(progressValue, true)
    } else {
      webViewProgressBar.progress = progressValue
    }
  }

  override fun onProgressStarted() {
    webViewProgressBar.visible()
  }

  override fun onProgressFinished() {
    webViewProgressBar.gone()
    // Stops the spinner started by either a swipe or the refresh item in the bottom bar.
    swipeView.isRefreshing = false
  }

  override fun onTitleReceived() {
    // Enabled here because the title needed for matching is now known.
    bookmarkIcon.isEnabled = true
    setBookmarkIconState(bookmarkIcon)
  }

  override fun onRefresh() {
    webViewActivity.reload()
  }

  override fun onDestroy() {
    super.onDestroy()
    webViewActivity.destroy()
  }

  override fun onPause() {
    // Paired with the add in onResume so the scroll listener is registered only while the activity
    // is in the foreground.
    webViewActivity.viewTreeObserver.removeOnScrollChangedListener(this)
    super.onPause()
  }

  override fun onScrollChanged() {
    // Pull to refresh works only when the page is scrolled to the very top; otherwise a downward
    // swipe scrolls the page.
    swipeView.isEnabled = webViewActivity.scrollY == 0
  }

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    menuInflater.inflate(R.menu.toolbar_menu_items, menu)
    menu?.findItem(R.id.bookmark)?.fixCheckStateOnIcon()
    bookmarkIcon = menu?.findItem(R.id.bookmark)!!
    setBookmarkIconState(bookmarkIcon)
    // Kept disabled until onTitleReceived, since the title used for matching may not be loaded
    // yet.
    bookmarkIcon.isEnabled = false
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      android.R.id.home -> {
        onBackPressed()
        true
      }

      R.id.bookmark -> {
        // The state before toggling picks the action: checked means the page is already
        // bookmarked, so it is removed.
        val isBookmarkChecked = item.isChecked
        saveOrRemoveFromBookmarks(isBookmarkChecked)
        showAppropriateSnackMessage(isBookmarkChecked)
        item.isChecked = !isBookmarkChecked
        true
      }

      R.id.share -> {
        // Shares the intent's URL followed by a blank line and a fixed suffix.
        val shareText = "$intentExtraWebViewUrl\n\nDelt fra Nordlys-appen"
        Intent(Intent.ACTION_SEND).run {
          type = "text/plain"
          putExtra(Intent.EXTRA_TEXT, shareText)
          startActivity(Intent.createChooser(this, "Share Nordlys via"))
        }
        true
      }
      else -> super.onOptionsItemSelected(item)
    }
  }

  private fun saveOrRemoveFromBookmarks(isBookmarkChecked: Boolean) {
    // Set on every toggle, whether adding or removing.
    EditableActivity.isBookmarkAdded = true

    if (isBookmarkChecked) {
      // Removes the first element equal to bookmarkedItem from a copy, then stores the copy.
      bookmarkList = bookmarkList.toMutableList().apply { remove(bookmarkedItem) }
    } else if (!isBookmarkChecked) {
      // This local copy shadows the property; the last step of this branch writes it back through
      // this.bookmarkList.
      val bookmarkList = bookmarkList.toMutableList()
      bookmarkedItem = BookmarkItem(webViewActivity?.title, getBookmarkDate(System.currentTimeMillis()), webViewActivity?.url)
      // Inserted at index 0 so the newest bookmark comes first.
      bookmarkList.add(0, bookmarkedItem)
      this.bookmarkList = bookmarkList
    }
  }

  private fun getBookmarkDate(currentTime: Long) : String =
    SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(Date(currentTime))

  override fun onNavigationItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      R.id.back -> {
        if (webViewActivity.canGoBack()) webViewActivity.goBack()
      }

      R.id.forward -> {
        if (webViewActivity.canGoForward()) webViewActivity.goForward()
      }

      R.id.refresh -> {
        // Shows the spinner by hand because this reload does not come from a swipe;
        // onProgressFinished hides it.
        swipeView.isRefreshing = true
        onRefresh()
      }
    }
    // Returning false leaves the tapped item unselected; checked states come only from the history
    // callbacks below.
    return false
  }

  override fun onStackCanGoBack(canGoBack: Boolean) {
    when {
      // Back is enabled and shown checked whenever the history allows going back, and disabled and
      // unchecked otherwise; forward follows the same rule.
      canGoBack -> {
        bottomNavigation.enableItem(R.id.back)
        bottomNavigation.checkItem(R.id.back)
      }
      !canGoBack -> {
        bottomNavigation.disableItem(R.id.back)
        bottomNavigation.unCheckItem(R.id.back)
      }
    }
  }

  override fun onStackCanGoForward(canGoForward: Boolean) {
    when {
      canGoForward -> {
        bottomNavigation.enableItem(R.id.forward)
        bottomNavigation.checkItem(R.id.forward)
      }
      !canGoForward -> {
        bottomNavigation.disableItem(R.id.forward)
        bottomNavigation.unCheckItem(R.id.forward)
      }
    }
  }
}
