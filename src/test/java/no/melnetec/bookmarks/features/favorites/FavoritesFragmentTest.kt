/*
 * Checks the favourites page's two tabs. On the shortcuts tab the action bar shows its up icon,
 * whose home item opens AddShortcutsActivity. The edit item opens the editor for whichever tab is
 * shown. With no saved bookmarks, the bookmarks tab shows its empty message and hides the icon.
 */
package no.melnetec.bookmarks.features.favorites

import android.view.View
import androidx.appcompat.app.ActionBar
import com.google.android.material.tabs.TabLayout
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.features.favorites.bookmarks.EditBookmarksActivity
import no.melnetec.bookmarks.features.favorites.shortcuts.AddShortcutsActivity
import no.melnetec.bookmarks.features.favorites.shortcuts.EditShortcutsActivity
import no.melnetec.bookmarks.idle
import no.melnetec.bookmarks.selectTab
import no.melnetec.bookmarks.startMainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FavoritesFragmentTest {
    @Test
    fun tabsShowTheAddIconOnShortcutsOnlyAndEditOpensTheTabsEditor() {
        val activity = startMainActivity().get()
        activity.selectTab(R.id.favorite)
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        // Tab titles in order: shortcuts, then bookmarks.
        assertEquals(listOf("Snarveier", "Bokmerker"), (0..1).map { tabs.getTabAt(it)!!.text.toString() })
        // The add icon sits in the action bar's home-as-up slot, so that display flag tells
        // whether it shows.
        fun showsAddIcon() = activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0
        fun open(itemId: Int): String? {
            shadowOf(activity).clickMenuItem(itemId)
            // Null when the click started nothing.
            return shadowOf(activity).nextStartedActivity?.component?.className
        }

        tabs.getTabAt(0)!!.select()
        // Idling lets the tab change reach the menu and action bar before the checks.
        idle()
        assertEquals(true, showsAddIcon())
        assertEquals(AddShortcutsActivity::class.java.name, open(android.R.id.home))
        assertEquals(EditShortcutsActivity::class.java.name, open(R.id.edit))

        tabs.getTabAt(1)!!.select()
        idle()
        assertEquals(false, showsAddIcon())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.noBookmarksMessage).visibility)
        assertEquals(EditBookmarksActivity::class.java.name, open(R.id.edit))
    }
}
