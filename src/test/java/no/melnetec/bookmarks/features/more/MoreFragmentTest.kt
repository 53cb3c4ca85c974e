/*
 * Clicks each row of the More tab and checks the intent it starts. Four rows open WebViewActivity
 * with a fixed URL in the `WEB_VIEW_URL` extra. Notifications opens the system notification
 * settings for this package. Share wraps a plain-text `ACTION_SEND` in a chooser. Contact sends
 * `ACTION_VIEW` with the contact page as data, so it is handed to another app rather than the
 * in-app view.
 */
package no.melnetec.bookmarks.features.more

import android.content.Intent
import android.provider.Settings
import android.view.View
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.features.WebViewActivity
import no.melnetec.bookmarks.selectTab
import no.melnetec.bookmarks.startMainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoreFragmentTest {
    @Test
    fun eachRowOpensItsPageOrIntent() {
        val activity = startMainActivity().get()
        activity.selectTab(R.id.more)
        // Clicks the row and pops the intent it started. Each call consumes one intent, so checks
        // must follow clicks one for one.
        fun click(id: Int): Intent {
            activity.findViewById<View>(id).performClick()
            return shadowOf(activity).nextStartedActivity
        }

        // Each pair maps a row's view id to the exact URL expected in `WEB_VIEW_URL`, trailing
        // slash included.
        mapOf(
            R.id.onlineLife to "https://www.homepage.example/nettliv",
            R.id.onlineGuide to "https://www.homepage.example/nettguide/",
            R.id.latestNews to "https://www.homepage.example/nyheter/",
            R.id.gdpr to "https://about.homepage.example/retningslinjer-for-personvern/"
        ).forEach { (row, url) ->
            val intent = click(row)
            assertEquals(WebViewActivity::class.java.name, intent.component?.className)
            assertEquals(url, intent.getStringExtra("WEB_VIEW_URL"))
        }

        val settings = click(R.id.notifications)
        // `ACTION_APP_NOTIFICATION_SETTINGS` together with `EXTRA_APP_PACKAGE` is the platform's
        // way to open one app's notification settings screen.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(activity.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        val chooser = click(R.id.share)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // A chooser carries the intent it wraps in `EXTRA_INTENT`; `!!` fails the test if the wrap
        // is missing.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        // The share text must match in full, including the store link and package id.
        assertEquals(
            "Last ned Homepage-appen fra https://play.google.com/store/apps/details?id=com.example.bookmarks",
            share.getStringExtra(Intent.EXTRA_TEXT)
        )

        val contact = click(R.id.contact)
        assertEquals(Intent.ACTION_VIEW, contact.action)
        assertEquals("https://about.homepage.example/kontakt/", contact.dataString)
    }
}
