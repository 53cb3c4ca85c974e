/*
 * Tests that NotificationsService turns a push message into a notification that opens
 * WebViewActivity. `receive` builds a `RemoteMessage` from a bundle that uses the Firebase Cloud
 * Messaging notification keys plus any extra data pairs, and passes it to `onMessageReceived`. It
 * then checks there is exactly one posted notification with the given title, text and "articles"
 * channel. It returns the intent behind the notification's content `PendingIntent`. With a url
 * data entry that URL goes into `WEB_VIEW_URL`; without one, WebViewActivity loads its default
 * page.
 */
package no.melnetec.bookmarks.notifications

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import com.google.firebase.messaging.RemoteMessage
import kotlinx.android.synthetic.main.activity_web_view.*
import no.melnetec.bookmarks.features.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationsServiceTest {
    /**
     * JUnit makes a new test instance per test method, so each test gets a fresh service with no
     * earlier notifications.
     */
    private val service = Robolectric.setupService(NotificationsService::class.java)

    private fun receive(vararg data: Pair<String, String>): Intent {
        // The spread `*data` adds data entries such as url next to the fixed title and body keys.
        service.onMessageReceived(RemoteMessage(bundleOf("gcm.n.e" to "1", "gcm.n.title" to "Nytt", "gcm.n.body" to "Les mer", *data)))
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // `single()` fails when no notification was posted or when more than one was.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Nytt", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Les mer", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("articles", notification.channelId)
        // The shadow's `savedIntents` holds the intents stored in the `PendingIntent`; the last
        // one is the activity that a tap starts.
        return shadowOf(notification.contentIntent).savedIntents.last()
    }

    @Test
    fun messagePostsANotificationThatOpensItsUrl() {
        val intent = receive("url" to "https://www.portal.example/nyheter/")
        assertEquals(WebViewActivity::class.java.name, intent.component?.className)
        assertEquals("https://www.portal.example/nyheter/", intent.getStringExtra("WEB_VIEW_URL"))
    }

    @Test
    fun messageWithoutUrlOpensTheDefaultPage() {
        val intent = receive()
        // Starting WebViewActivity with the intent that has no URL shows the page it falls back
        // to, which already carries the `melnetec_app` parameter.
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals(
            "https://www.homepage.example/wildcard?melnetec_app=1",
            shadowOf(activity.webViewActivity).lastLoadedUrl
        )
    }
}
