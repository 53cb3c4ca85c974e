/*
 * Property delegate that stores a list of ShortcutItem as one JSON string in preferences under the
 * given key. A Moshi adapter for the parameterized List type is built anew on each read and write.
 */
package no.melnetec.bookmarks.features.favorites.shortcuts

import androidx.core.content.edit
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.reflect.KProperty
import no.melnetec.bookmarks.data.models.ShortcutItem
import no.melnetec.bookmarks.delegates.SharedPreference

class ShortcutListSharedPreference(
    private val key: String
) : SharedPreference<Any, List<ShortcutItem>>() {

    override fun getValue(thisRef: Any, property: KProperty<*>): List<ShortcutItem> {
        val type = Types.newParameterizedType(List::class.java, ShortcutItem::class.java)
        val adapter = Moshi.Builder().build().adapter<List<ShortcutItem>>(type)
        // A missing key yields the JSON empty array, so an unset preference reads back as an empty
        // list.
        val shortcutListAsJson = prefs.getString(key, "[]")!!
        return adapter.fromJson(shortcutListAsJson)!!
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: List<ShortcutItem>) {
        prefs.edit {
            val type = Types.newParameterizedType(List::class.java, ShortcutItem::class.java)
            val adapter = Moshi.Builder().build().adapter<List<ShortcutItem>>(type)
            putString(key, adapter.toJson(value))
        }
    }

}
