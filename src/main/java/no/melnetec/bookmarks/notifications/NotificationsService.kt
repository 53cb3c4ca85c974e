/*
 * Turns each incoming Firebase message into a high-priority system notification that opens the
 * message's "url" data in WebViewActivity. The tap intent is wrapped in a back stack built from
 * the activity's declared parents, and the notification is built around it. On Android O and later
 * the channel is registered before posting. Every notification is posted under id 0, so a new
 * message replaces one still on screen.
 */
package no.melnetec.bookmarks.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.features.WebViewActivity

class NotificationsService: FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val title: String? = remoteMessage.notification?.title
        val text: String? = remoteMessage.notification?.body
        // The same id names the builder's channel and the channel created below, so both must
        // match.
        val channelId = resources.getString(R.string.default_notification_channel_id)

        // Create an intent for the WebViewActivity in your app
        val url: String? = remoteMessage.data["url"]
        val resultIntent = Intent(this, WebViewActivity::class.java)
        // If the data has no "url" key, url is null and the extra holds null.
        resultIntent.putExtra("WEB_VIEW_URL", url)


        // Create the TaskStackBuilder
        val stackBuilder: TaskStackBuilder = TaskStackBuilder.create(this).apply {
            // Add the intent, which inflates the back stack
            addNextIntentWithParentStack(resultIntent)
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so it always carries the latest message's url.
        val resultPendingIntent: PendingIntent? =
            stackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

        // Title and text come from the notification payload and are null for data-only messages.
        val mBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(Notification.DEFAULT_ALL)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setContentIntent(resultPendingIntent)
            .setAutoCancel(true)

        // Channels exist only from API 26; creating one whose id is already registered is allowed,
        // so this runs on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            val name: CharSequence = "Articles"
            val descriptionText = "Notifications for new articles"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(channelId, name, importance).apply {
                description = descriptionText
            }
            // Register the channel with the system
            val notificationManager: NotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }
        val notificationManager = NotificationManagerCompat.from(this)

        // The fixed id 0 means each message overwrites the previous notification rather than
        // adding another.
        notificationManager.notify(0, mBuilder.build())

    }
}
