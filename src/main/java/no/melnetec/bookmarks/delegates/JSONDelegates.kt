/*
 * Property delegate that opens the bundled asset shortcutslist.json and parses it as a list of
 * ShortcutItem on every access, with no caching between reads.
 */
package no.melnetec.bookmarks.delegates

import androidx.fragment.app.FragmentActivity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import no.melnetec.bookmarks.data.models.ShortcutItem

fun jsonShortcutList() =
        object : ReadOnlyProperty<FragmentActivity, List<ShortcutItem>> {
            override fun getValue(
                    thisRef: FragmentActivity,
                    property: KProperty<*>
            ): List<ShortcutItem> {
                val json = thisRef.assets.open("shortcutslist.json").bufferedReader().use {
                    it.readText()
                }

                // The asset must hold a JSON array, because a top-level JSON null makes the
                // non-null assertion throw.
                return listAdapter<ShortcutItem>().fromJson(json)!!
            }
        }
