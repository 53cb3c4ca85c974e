package no.melnetec.bookmarks

import android.content.Intent
import android.os.Looper
import androidx.preference.PreferenceManager
import java.time.Duration
import no.melnetec.bookmarks.features.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Helpers shared by the tests: the app's preferences, the main looper and a started main screen. */
val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun startMainActivity(intent: Intent? = null): MainActivity {
    prefs.edit().putBoolean("IS_FIRST_TIME", false).commit()
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }
}

fun MainActivity.selectTab(itemId: Int) {
    findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNavigation).selectedItemId = itemId
    idle(1000)
}
