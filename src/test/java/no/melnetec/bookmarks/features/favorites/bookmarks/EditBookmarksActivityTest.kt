/*
 * Tests the bookmark editor. Removing a row and pressing done saves the shorter list, which the
 * bookmarks tab shows after the main screen resumes. Leaving by back after a removal keeps the
 * saved list unchanged. The editor is started from the intent that the edit item recorded, as the
 * host would start it.
 */
package no.melnetec.bookmarks.features.favorites.bookmarks

import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.data.models.BookmarkItem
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
class EditBookmarksActivityTest {
    /**
     * Titles as stored in preferences, in saved order.
     */
    private fun savedTitles() = readPref<BookmarkItem>("BOOKMARKS_LIST_PREF").map { it.bookmarkTitle }

    /** Taps the row's remove icon twice, the second time while the row leaves. */
    private fun EditBookmarksActivity.removeRow(row: Int) {
        findViewById<RecyclerView>(R.id.activityEditRv).getChildAt(row).findViewById<View>(R.id.removeBookmarkIcon)
            .apply { performClick() }.performClick()
        // A second of looper time lets the row's removal finish before the next check.
        idle(1000)
    }

    @Test
    fun removeThenDoneSavesAndTheListShowsItWhileBackDiscards() {
        // Three bookmarks with the same timestamp; only titles and addresses differ.
        savePref("BOOKMARKS_LIST_PREF", listOf("VG", "NRK", "Yr").map { BookmarkItem(it, "10 des 2026 12:00", "https://www.$it.no") })
        val main = startMainActivity()
        main.get().openFavorites(1)
        // Found through the message's parent, because the shortcuts list uses the same recView id.
        val list = (main.get().findViewById<View>(R.id.noBookmarksMessage).parent as View).findViewById<RecyclerView>(R.id.recView)
        assertEquals(listOf("VG", "NRK", "Yr"), list.rowTexts(R.id.bookmarkTitle))

        shadowOf(main.get()).clickMenuItem(R.id.edit)
        main.pause()
        // The main screen is paused first, as it would be while the editor is in front.
        val activity = startedActivity(main.get(), EditBookmarksActivity::class.java).get()
        activity.removeRow(0)
        assertEquals(listOf("NRK", "Yr"), activity.findViewById<RecyclerView>(R.id.activityEditRv).rowTexts(R.id.bookmarkTitle))
        shadowOf(activity).clickMenuItem(R.id.done)
        // Done writes the edited list to preferences.
        assertEquals(listOf("NRK", "Yr"), savedTitles())
        main.resume()
        idle()
        // The tab rereads the saved list on resume.
        assertEquals(listOf("NRK", "Yr"), list.rowTexts(R.id.bookmarkTitle))

        // Built without an intent, so it starts from the saved two-item list.
        val discarded = Robolectric.buildActivity(EditBookmarksActivity::class.java).setup().get()
        idle()
        discarded.removeRow(1)
        // The key event and onBackPressed are both sent, the two ways back can reach the activity.
        discarded.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        discarded.onBackPressed()
        // Back discarded the removal.
        assertEquals(listOf("NRK", "Yr"), savedTitles())
    }
}
