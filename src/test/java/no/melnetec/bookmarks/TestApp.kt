package no.melnetec.bookmarks

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import android.os.Looper
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import kotlinx.android.synthetic.main.activity_main.*
import no.melnetec.bookmarks.delegates.listAdapter
import no.melnetec.bookmarks.features.MainActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Helpers shared by the tests: the app's preferences, the main looper and a started main screen. */
val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun startMainActivity(intent: Intent? = null): ActivityController<MainActivity> {
    prefs.edit().putBoolean("IS_FIRST_TIME", false).commit()
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle() }
}

/** Starts the activity that [from] started last, as the host would. */
fun <T : Activity> startedActivity(from: Activity, type: Class<T>): ActivityController<T> {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(type.name, intent.component?.className)
    return Robolectric.buildActivity(type, intent).setup().also { idle() }
}

inline fun <reified T> savePref(key: String, list: List<T>) = prefs.edit().putString(key, listAdapter<T>().toJson(list)).commit()

inline fun <reified T> readPref(key: String): List<T> = listAdapter<T>().fromJson(prefs.getString(key, "[]")!!)!!

fun RecyclerView.rowTexts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

fun MainActivity.selectTab(itemId: Int) {
    bottomNavigation.selectedItemId = itemId
    idle(1000)
}
