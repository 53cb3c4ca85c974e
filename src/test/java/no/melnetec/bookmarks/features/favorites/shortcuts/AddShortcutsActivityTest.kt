/*
 * Tests for AddShortcutsActivity that drive it with real touch events and read both its in-memory
 * selection and the saved preference. `start` builds and resumes the activity, then idles so rows
 * are laid out before anything reads the list. `tap` turns a row title into a down/up touch pair,
 * which is the path the selection tracker listens to. `search` sets the query and waits until the
 * adapter shows the expected row count. The tests check what a tap changes, that filtering does
 * not lose the selection, and that only the done menu item writes the selection to the preference.
 */
package no.melnetec.bookmarks.features.favorites.shortcuts

import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.activity_add_shortcuts.*
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.data.models.ShortcutItem
import no.melnetec.bookmarks.idle
import no.melnetec.bookmarks.readPref
import no.melnetec.bookmarks.rowTexts
import no.melnetec.bookmarks.savePref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddShortcutsActivityTest {
    /**
     * `setup()` runs create, start and resume and makes the activity visible. The trailing
     * `idle()` runs queued work so that `childCount` covers the laid-out rows.
     */
    private fun start() = Robolectric.buildActivity(AddShortcutsActivity::class.java).setup().get().also { idle() }

    /**
     * `workingTempList` is the selection that done saves and back drops, so these titles can
     * differ from the saved preference.
     */
    private fun AddShortcutsActivity.titles() = workingTempList.map { it.shortcutTitle }

    /**
     * Only attached children are searched, so a title that is scrolled out of view or never shown
     * makes `first()` throw `NoSuchElementException`.
     */
    private fun RecyclerView.row(title: String) = (0 until childCount).map { getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.shortcutTitle).text == title }

    /** Taps the row showing [title] as a finger would. */
    private fun RecyclerView.tap(title: String) {
        // `row.left` and `row.top` are relative to the list, which is the coordinate space
        // `dispatchTouchEvent` expects, so the point lands 5 px inside the row.
        val row = row(title)
        val time = SystemClock.uptimeMillis()
        // Both events share the same down time, and the up comes 10 ms later, well inside the tap
        // timeout, so a `GestureDetector` on the list reports a single tap rather than a long
        // press.
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, row.left + 5f, row.top + 5f, 0))
        dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, row.left + 5f, row.top + 5f, 0))
        idle(1000)
    }

    /**
     * `setQuery` with submit set to false only changes the text, so the filtering comes from the
     * query-text listener. The loop polls up to 200 times with a 10 ms sleep, about two seconds.
     * It returns once `itemCount` equals `rows`, and otherwise throws with the query and count in
     * the message.
     */
    private fun AddShortcutsActivity.search(text: String, rows: Int) {
        searchView.setQuery(text, false)
        repeat(200) {
            if (activityEditRv.adapter!!.itemCount == rows) return idle()
            Thread.sleep(10)
            idle()
        }
        throw AssertionError("the filter on \"$text\" did not give $rows rows")
    }

    @Test
    fun tapsSelectAndDeselectTheFilterKeepsTheSelectionAndDoneSaves() {
        // One shortcut with id 5 is saved; every other row on screen is a candidate the activity
        // offers, and it only enters the titles once tapped.
        savePref("SHORTCUTS_LIST_PREF", listOf(ShortcutItem(null, 5, "VG", "www.vg.no")))
        val activity = start()
        val list = activity.activityEditRv

        // `background.current` is the drawable a state-list background is showing now. Comparing
        // it before and after a tap proves the activated state changes what is drawn, not only the
        // flag.
        val unselected = list.row("NRK").background.current
        list.tap("NRK")
        assertEquals(listOf("NRK", "VG"), activity.titles())
        assertTrue(list.row("NRK").isActivated)
        assertNotEquals(unselected, list.row("NRK").background.current)
        list.tap("NRK")
        assertEquals(listOf("VG"), activity.titles())
        assertEquals(false, list.row("NRK").isActivated)

        list.tap("Legg til")
        assertEquals(listOf("www.portal.example", "VG"), activity.titles())
        assertEquals("www.portal.example", list.rowTexts(R.id.shortcutTitle)[0])
        list.tap("www.portal.example")
        assertEquals(listOf("VG"), activity.titles())
        assertEquals("Legg til", list.rowTexts(R.id.shortcutTitle)[0])

        // The row tapped here must stay selected while a filter hides it: "dag" leaves one row,
        // and clearing the query brings back all 11 rows with the titles unchanged.
        list.tap("NRK")
        activity.search("dag", 1)
        assertEquals(listOf("Dagbladet"), list.rowTexts(R.id.shortcutTitle))
        activity.search("", 11)
        assertEquals(listOf("NRK", "VG"), activity.titles())

        // `clickMenuItem` fires the done item. It must finish the activity and save
        // `workingTempList` in the same order.
        shadowOf(activity).clickMenuItem(R.id.done)
        assertTrue(activity.isFinishing)
        assertEquals(listOf("NRK", "VG"), readPref<ShortcutItem>("SHORTCUTS_LIST_PREF").map { it.shortcutTitle })
    }

    @Test
    fun backDiscardsTheSelection() {
        savePref("SHORTCUTS_LIST_PREF", listOf(ShortcutItem(null, 5, "VG", "www.vg.no")))
        val activity = start()
        activity.activityEditRv.tap("NRK")

        // `onKeyDown` followed by `onBackPressed` mirrors a hardware back press. The preference
        // still holds only the original entry, so the tap was never saved.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.onBackPressed()
        assertEquals(listOf("VG"), readPref<ShortcutItem>("SHORTCUTS_LIST_PREF").map { it.shortcutTitle })
    }
}
