/*
 * Tests for EditShortcutsActivity: renaming, drag reordering and removal change only
 * `workingTempList`, and the preference changes only when done is clicked. The first test reaches
 * the activity through MainActivity. It opens the favorites page, clicks edit, pauses main and
 * takes the activity main started, so resuming main afterwards shows whether main picks up the
 * saved list. The second test builds the activity directly and shows that back drops a rename and
 * a removal. `dragDown` drives the drag handle with raw touch events and checks the row's alpha at
 * the start and end of the drag.
 */
package no.melnetec.bookmarks.features.favorites.shortcuts

import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.data.models.ShortcutItem
import no.melnetec.bookmarks.idle
import no.melnetec.bookmarks.openFavorites
import no.melnetec.bookmarks.readPref
import no.melnetec.bookmarks.rowTexts
import no.melnetec.bookmarks.savePref
import no.melnetec.bookmarks.startMainActivity
import no.melnetec.bookmarks.startedActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EditShortcutsActivityTest {
    /**
     * Reads the persisted list, so tests can tell saved state apart from the activity's working
     * list.
     */
    private fun savedTitles() = readPref<ShortcutItem>("SHORTCUTS_LIST_PREF").map { it.shortcutTitle }

    /** Holds the drag handle of [row] and moves it down by one and a half rows. */
    private fun RecyclerView.dragDown(row: Int) {
        // `getChildAt` indexes attached children, which match adapter positions only while the
        // list is scrolled to its top.
        val item = getChildAt(row)
        val handle = item.findViewById<View>(R.id.dragShortcutIcon)
        // `handle.left` and `handle.top` are relative to the row, and `item.left` and `item.top`
        // are relative to the list. Their sum is the handle's point in list coordinates, 5 px
        // inside it.
        val x = item.left + handle.left + 5f
        val y = item.top + handle.top + 5f
        val time = SystemClock.uptimeMillis()
        // Every event reuses one timestamp. Each one is followed by `idle()` so the list handles
        // it before the next move arrives.
        fun touch(action: Int, dy: Float) = dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y + dy, 0)).also { idle() }
        touch(MotionEvent.ACTION_DOWN, 0f)
        // Alpha 0.5 right after `ACTION_DOWN` shows the drag starts from the handle without a long
        // press.
        assertEquals(0.5f, item.alpha)
        // Three moves of half a row each: a row 100 px high gives offsets of 50, 100 and 150. The
        // held row passes the middle of the next row and swaps with it once.
        for (step in 1..3) touch(MotionEvent.ACTION_MOVE, step * item.height / 2f)
        touch(MotionEvent.ACTION_UP, 1.5f * item.height)
        idle(1000)
        // Alpha back at 1 after release shows the drag ended and the row's look was restored.
        assertEquals(1f, item.alpha)
    }

    @Test
    fun renameDragAndRemoveThenDoneSavesAndTheListShowsIt() {
        savePref("SHORTCUTS_LIST_PREF", listOf("A", "B", "C").mapIndexed { id, title -> ShortcutItem(null, id, title, "www.$title.no") })
        val main = startMainActivity()
        main.get().openFavorites(0)
        shadowOf(main.get()).clickMenuItem(R.id.edit)
        // Main is paused before the started activity is built, as it would be in the foreground
        // handoff. Its later `resume()` is then the point where it can reread the list.
        main.pause()
        val activity = startedActivity(main.get(), EditShortcutsActivity::class.java).get()
        val list = activity.findViewById<RecyclerView>(R.id.activityEditRv)

        // Renaming before the drag shows the edited title travels with its item: the working list
        // becomes B, A2, C.
        list.getChildAt(0).findViewById<EditText>(R.id.editShortcutTitle).setText("A2")
        list.dragDown(0)
        assertEquals(listOf("B", "A2", "C"), activity.workingTempList.map { it.shortcutTitle })
        // `apply` clicks once and returns the view, so the remove icon on row 2 is clicked twice
        // in a row. Afterwards only B and A2 remain.
        list.getChildAt(2).findViewById<View>(R.id.removeShortcutIcon).apply { performClick() }.performClick()
        idle(1000)
        assertEquals(listOf("B", "A2"), list.rowTexts(R.id.editShortcutTitle))
        // Nothing is persisted yet; edits live only in `workingTempList` until done.
        assertEquals(listOf("A", "B", "C"), savedTitles())

        shadowOf(activity).clickMenuItem(R.id.done)
        assertEquals(listOf("B", "A2"), savedTitles())
        // After resume and idle, main's list shows B and A2, so main reads the saved list again
        // when it resumes.
        main.resume()
        idle()
        assertEquals(listOf("B", "A2"), main.get().findViewById<RecyclerView>(R.id.recView).rowTexts(R.id.shortcutTitle))
    }

    @Test
    fun backLeavesTheSavedListAsItWas() {
        savePref("SHORTCUTS_LIST_PREF", listOf(ShortcutItem(null, 5, "VG", "www.vg.no")))
        val activity = Robolectric.buildActivity(EditShortcutsActivity::class.java).setup().get()
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.activityEditRv)
        list.getChildAt(0).findViewById<EditText>(R.id.editShortcutTitle).setText("Verdens Gang")
        // The only row is renamed and removed, yet back must leave the saved title untouched.
        list.getChildAt(0).findViewById<View>(R.id.removeShortcutIcon).performClick()

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.onBackPressed()
        assertEquals(listOf("VG"), savedTitles())
    }
}
