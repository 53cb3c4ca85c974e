package no.melnetec.bookmarks.features.favorites.shortcuts

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.data.models.ShortcutItem
import no.melnetec.bookmarks.features.WebViewActivity
import no.melnetec.bookmarks.openFavorites
import no.melnetec.bookmarks.rowTexts
import no.melnetec.bookmarks.savePref
import no.melnetec.bookmarks.startMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShortcutsFragmentTest {
    @Test
    fun showsTheSavedShortcutsInOrderAndATapOpensTheHttpsPage() {
        // The ids are 5 and then 1, and the rows still come out in list order, so display order
        // does not follow the ids.
        savePref("SHORTCUTS_LIST_PREF", listOf(ShortcutItem(null, 5, "VG", "www.vg.no"), ShortcutItem(null, 1, "NRK", "http://www.nrk.no")))
        val activity = startMainActivity().get()
        activity.openFavorites(0)
        val list = activity.findViewById<RecyclerView>(R.id.recView)

        assertEquals(listOf("VG", "NRK"), list.rowTexts(R.id.shortcutTitle))
        // The icon view holding a drawable shows the row was given an image, not left empty.
        assertNotNull(list.getChildAt(0).findViewById<ImageView>(R.id.shortcutIcon).drawable)
        listOf("https://www.vg.no", "http://www.nrk.no").forEachIndexed { row, url ->
            list.getChildAt(row).performClick()
            // `nextStartedActivity` removes the intent from the queue, so each pass of the loop
            // reads the intent of its own click.
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, intent.component?.className)
            assertEquals(url, intent.getStringExtra("WEB_VIEW_URL"))
        }
    }
}
