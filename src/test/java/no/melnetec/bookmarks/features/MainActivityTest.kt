/*
 * Robolectric tests of MainActivity's start-up paths. A first launch, with IS_FIRST_TIME not set,
 * must open OnboardActivity and store the default shortcuts as JSON under the shortcut key. A
 * later launch starts no other activity and shows five menu items and five pages. A url extra
 * opens WebViewActivity only for http and https addresses.
 */
package no.melnetec.bookmarks.features

import android.content.Intent
import androidx.preference.PreferenceManager
import kotlinx.android.synthetic.main.activity_main.*
import no.melnetec.bookmarks.data.DefaultShortcuts
import no.melnetec.bookmarks.data.models.ShortcutItem
import no.melnetec.bookmarks.delegates.listAdapter
import no.melnetec.bookmarks.features.onboard.OnboardActivity
import no.melnetec.bookmarks.startMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    @Test
    fun firstLaunchSavesDefaultShortcutsAndOpensOnboarding() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertEquals(OnboardActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // The stored list is parsed with the same listAdapter the tests use to write preferences,
        // so equality compares parsed items.
        val saved = listAdapter<ShortcutItem>().fromJson(prefs.getString("SHORTCUTS_LIST_PREF", null)!!)
        assertEquals(DefaultShortcuts.defaultShortcuts, saved)
    }

    @Test
    fun laterLaunchShowsTheMainScreenWithItsFiveTabs() {
        // Setting the flag skips the first-launch path, as startMainActivity also does.
        prefs.edit().putBoolean("IS_FIRST_TIME", false).commit()

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(5, activity.bottomNavigation.menu.size())
        // The menu and the pager must both count five, so each item has a page.
        assertEquals(5, activity.viewPager.adapter!!.itemCount)
    }

    @Test
    fun urlExtraOpensOnlyWebPages() {
        mapOf(
            "https://www.portal.example/nyheter/" to true,
            "http://www.portal.example/" to true,
            "ftp://files.example/a" to false,
            "nyheter" to false
        ).forEach { (url, opens) ->
            startMainActivity(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("url", url))
            // Each pass reads the one intent it may have started, so nothing is left over for the
            // next url.
            val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (opens) {
                assertEquals(WebViewActivity::class.java.name, started.component?.className)
                assertEquals(url, started.getStringExtra("WEB_VIEW_URL"))
            } else {
                // An ftp address or a bare word starts nothing.
                assertNull(started)
            }
        }
    }
}
