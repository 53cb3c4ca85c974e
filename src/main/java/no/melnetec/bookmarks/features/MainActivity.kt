/*
 * Hosts the app's five top-level screens in a ViewPager2 driven by a bottom navigation bar.
 * onCreate first handles first-run setup and a "url" intent extra, then builds the pager. A menu
 * tap moves the pager, and the pager's page callback then checks the matching menu item and sets
 * the status bar style. The chosen page index lives in the companion object, so a recreated
 * activity in the same process reopens on the last page.
 */
package no.melnetec.bookmarks.features

import android.animation.ObjectAnimator
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.TaskStackBuilder
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.android.synthetic.main.activity_main.*
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.data.DefaultShortcuts
import no.melnetec.bookmarks.data.models.ShortcutItem
import no.melnetec.bookmarks.delegates.sharedPrefsBoolean
import no.melnetec.bookmarks.delegates.sharedPrefsList
import no.melnetec.bookmarks.extensions.setDefaultStatusBarColors
import no.melnetec.bookmarks.extensions.setLightStatusBarColors
import no.melnetec.bookmarks.features.onboard.OnboardActivity
import no.melnetec.bookmarks.widgets.webview.STWebView

class MainActivity : AppCompatActivity(),
    BottomNavigationView.OnNavigationItemSelectedListener,
    BottomNavigationView.OnNavigationItemReselectedListener
{

    private lateinit var viewPagerAdapter: MainViewPagerAdapter
    // Read from shared preferences under IS_FIRST_TIME; while it reads true, every onCreate seeds
    // the shortcuts and opens onboarding.
    private var isFirstTime: Boolean by sharedPrefsBoolean(key = "IS_FIRST_TIME")
    // Delegated to sharedPrefsList under SHORTCUTS_LIST_PREF; checkIsFirstTime assigns the default
    // shortcuts to it.
    private var shortcutList: List<ShortcutItem> by sharedPrefsList<ShortcutItem>("SHORTCUTS_LIST_PREF")

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it is in effect when the window and layout are
        // inflated.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Both checks run before the pager exists, and each may start another activity on top of
        // this one.
        checkIsFirstTime()
        checkIsNotification()

        setLightStatusBarColors()
        setupViewPager()

        bottomNavigation.setOnNavigationItemSelectedListener(this)
        bottomNavigation.setOnNavigationItemReselectedListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Removing the insets listener and zeroing the padding on each resume keeps the bottom bar
        // from being padded by system window insets.
        bottomNavigation.setOnApplyWindowInsetsListener(null)
        bottomNavigation.setPadding(0, 0, 0, 0)
    }

    private fun checkIsNotification(){
        // Only a "url" extra whose scheme is http or https, in any letter case, is opened: scheme
        // HTTPS passes, while ftp, no scheme or a null extra fail.
        if(hasIntentExtra("url") && isWebUrl(intent.getStringExtra("url"))){
            val resultIntent = Intent(this, WebViewActivity::class.java)
            resultIntent.putExtra("WEB_VIEW_URL", intent.getStringExtra("url"))
            // TaskStackBuilder adds the web view activity's parent stack, so Back from it returns
            // through its declared parents. FLAG_UPDATE_CURRENT replaces the extras of an existing
            // pending intent with request code 0.
            val resultPendingIntent: PendingIntent? = TaskStackBuilder.create(this).run {
                addNextIntentWithParentStack(resultIntent)
                getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
            }
            // resultIntent is passed again as fill-in data; a null pending intent skips the
            // launch.
            resultPendingIntent?.send(this,0, resultIntent)
        }
    }

    private fun hasIntentExtra(data: String): Boolean{
        return intent.hasExtra(data)
    }

    private fun isWebUrl(url: String?): Boolean {
        // A string without a scheme gives a null scheme, so the elvis returns false just as for a
        // null url.
        val scheme = url?.let { Uri.parse(it).scheme } ?: return false
        return scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)
    }

    private fun checkIsFirstTime(){
        if(isFirstTime) {
            shortcutList = DefaultShortcuts.defaultShortcuts
            startActivity(
                Intent(this,
                OnboardActivity::class.java)
            )
        }
    }

    private fun setupViewPager(){
        viewPagerAdapter = MainViewPagerAdapter(this)
        viewPager.adapter = viewPagerAdapter
        // Keeps one page on each side of the current one alive.
        viewPager.offscreenPageLimit = 1
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                // Stored in the companion object, so it outlives this activity instance and
                // becomes the current item the next time setupViewPager runs.
                selectedNavigationPosition = position
                when(position){
                    // Home, search and TV guide use light status bar colors; favorites and more
                    // use the default ones.
                    MainViewPagerAdapter.HOME_SCREEN_POSITION -> {
                        bottomNavigation.menu.findItem(R.id.home).isChecked = true
                        setLightStatusBarColors()
                    }
                    MainViewPagerAdapter.SEARCH_SCREEN_POSITION -> {
                        bottomNavigation.menu.findItem(R.id.search).isChecked = true
                        setLightStatusBarColors()
                    }
                    MainViewPagerAdapter.TVGUIDE_SCREEN_POSITION -> {
                        bottomNavigation.menu.findItem(R.id.tvguide).isChecked = true
                        setLightStatusBarColors()
                    }
                    MainViewPagerAdapter.FAVORITE_SCREEN_POSITION -> {
                        bottomNavigation.menu.findItem(R.id.favorite).isChecked = true
                        setDefaultStatusBarColors()
                    }
                    MainViewPagerAdapter.MORE_SCREEN_POSITION -> {
                        bottomNavigation.menu.findItem(R.id.more).isChecked = true
                        setDefaultStatusBarColors()
                    }
                }

            }
        })
        // Swiping is off, so pages change only through the bottom bar or code.
        viewPager.isUserInputEnabled = false
        viewPager.currentItem = selectedNavigationPosition
    }

    companion object {
        private var selectedNavigationPosition: Int = 0
    }

    // Menu ids map to pager positions by constant, not by menu order. The pager callback then
    // checks the item. Returning true lets the item show as selected.
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.home -> {
                viewPager.setCurrentItem(MainViewPagerAdapter.HOME_SCREEN_POSITION, true)
            }
            R.id.favorite -> {
                viewPager.setCurrentItem(MainViewPagerAdapter.FAVORITE_SCREEN_POSITION, true)
            }
            R.id.search -> {
                viewPager.setCurrentItem(MainViewPagerAdapter.SEARCH_SCREEN_POSITION, true)
            }
            R.id.tvguide -> {
                viewPager.setCurrentItem(MainViewPagerAdapter.TVGUIDE_SCREEN_POSITION, true)
            }
            R.id.more -> {
                viewPager.setCurrentItem(MainViewPagerAdapter.MORE_SCREEN_POSITION, true)
            }
        }
        return true
    }

    // Animates the scrollY property from its current value to 0 over 400 ms; for example, 1200
    // goes to 0.
    private fun animateScrolling(currentWebView: STWebView) {
        ObjectAnimator.ofInt(currentWebView, "scrollY", currentWebView.scrollY, 0)
            .setDuration(400)
            .start()
    }

    // Reselecting home, search or TV guide scrolls that page's web view to the top, and favorites
    // and more have no branch. Each branch takes the pager's child at index HOME_SCREEN_POSITION
    // (0) and searches that child's subtree for the page's web view id.
    override fun onNavigationItemReselected(item: MenuItem) {
        when(item.itemId){
            R.id.home -> {
                (viewPager.getChildAt(MainViewPagerAdapter.HOME_SCREEN_POSITION)
                    .findViewById(R.id.homeWebView) as STWebView).also {
                        animateScrolling(it)
                }
            }
            R.id.search -> {
                (viewPager.getChildAt(MainViewPagerAdapter.HOME_SCREEN_POSITION)
                    .findViewById(R.id.searchWebView) as STWebView).also {
                        animateScrolling(it)
                }
            }
            R.id.tvguide -> {
                (viewPager.getChildAt(MainViewPagerAdapter.HOME_SCREEN_POSITION)
                    .findViewById(R.id.tvGuideWebView) as STWebView).also {
                        animateScrolling(it)
                }
            }
        }
    }

}
