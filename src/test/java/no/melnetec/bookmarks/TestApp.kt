package no.melnetec.bookmarks

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.os.Looper
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import java.time.Duration
import kotlinx.android.synthetic.main.activity_main.*
import no.melnetec.bookmarks.delegates.listAdapter
import no.melnetec.bookmarks.features.MainActivity
import no.melnetec.bookmarks.features.WebViewActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers

/** Helpers shared by the tests: the app's preferences, the main looper and a started main screen. */
val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

/**
 * Moves the paused main looper's clock on by millis and runs what falls due. With 0, only tasks
 * already due run.
 */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun startMainActivity(intent: Intent? = null): ActivityController<MainActivity> {
    // Without this flag, MainActivity opens onboarding instead of the main screen. commit writes
    // it before the activity reads it.
    prefs.edit().putBoolean("IS_FIRST_TIME", false).commit()
    // setup runs create, start and resume.
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle() }
}

/** Shows the favourites page at its tab [tab]: 0 shortcuts, 1 bookmarks. */
fun MainActivity.openFavorites(tab: Int) {
    // selectTab already gives the page switch a second of looper time.
    selectTab(R.id.favorite)
    findViewById<TabLayout>(R.id.tabLayout).getTabAt(tab)!!.select()
    idle()
}

fun startWebViewActivity(url: String = "https://www.vg.no/"): ActivityController<WebViewActivity> = Robolectric
    .buildActivity(WebViewActivity::class.java, Intent().putExtra("WEB_VIEW_URL", url)).setup().also { idle() }

/** Starts the activity that [from] started last, as the host would. */
fun <T : Activity> startedActivity(from: Activity, type: Class<T>): ActivityController<T> {
    val intent = shadowOf(from).nextStartedActivity
    // Fails at once if the activity started is not of the type asked for.
    assertEquals(type.name, intent.component?.className)
    return Robolectric.buildActivity(type, intent).setup().also { idle() }
}

inline fun <reified T> savePref(key: String, list: List<T>) = prefs.edit().putString(key, listAdapter<T>().toJson(list)).commit()

/**
 * A missing key reads as an empty list.
 */
inline fun <reified T> readPref(key: String): List<T> = listAdapter<T>().fromJson(prefs.getString(key, "[]")!!)!!

/**
 * Only rows laid out as children are read, not every adapter item.
 */
fun RecyclerView.rowTexts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

fun MainActivity.selectTab(itemId: Int) {
    bottomNavigation.selectedItemId = itemId
    idle(1000)
}

/**
 * Pull-to-refresh as the spinner ends it: Robolectric does not draw, so the spinner's animation never
 * reports its end, where SwipeRefreshLayout calls its listener; the test calls that listener instead.
 */
fun SwipeRefreshLayout.pull() = (SwipeRefreshLayout::class.java.getDeclaredField("mListener")
    .apply { isAccessible = true }.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

/** Scrolls and tells the tree's scroll listeners, as the next frame's draw would. */
fun View.scrollToY(y: Int) {
    scrollTo(0, y)
    // A hidden ViewTreeObserver method, so it is reached by reflection.
    ReflectionHelpers.callInstanceMethod<Unit>(viewTreeObserver, "dispatchOnScrollChanged")
}
