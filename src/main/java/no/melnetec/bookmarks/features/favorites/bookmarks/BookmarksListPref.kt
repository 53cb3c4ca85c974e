/*
 * Backs a Kotlin property delegate with shared preferences. Moshi turns the whole bookmark list
 * into one JSON string and back on each read and write. BookmarksFragment binds it to
 * BOOKMARKS_LIST_PREF.
 */
package no.melnetec.bookmarks.features.favorites.bookmarks

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.reflect.KProperty
import no.melnetec.bookmarks.data.models.BookmarkItem
import no.melnetec.bookmarks.delegates.SharedPreference

/** Stores the bookmark list as a JSON array in shared preferences. */
class BookmarksListPref(private val key: String) : SharedPreference<Any, List<BookmarkItem>>() {
    override fun getValue(thisRef: Any, property: KProperty<*>): List<BookmarkItem> {
        val moshi = Moshi.Builder().build()
        val listType = Types.newParameterizedType(List::class.java, BookmarkItem::class.java)
        val adapter = moshi.adapter<List<BookmarkItem>>(listType)
        // A missing key falls back to an empty JSON array, so the getter returns an empty list
        // instead of failing.
        val json: String = prefs.getString(key, "[]")!!

        return adapter.fromJson(json)!!
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: List<BookmarkItem>) {
        // apply() stores the whole list at once. In-memory preferences change right away, and the
        // disk write happens in the background.
        prefs.edit().putString(
            key,
            run {
                val moshi = Moshi.Builder().build()
                val listType = Types.newParameterizedType(List::class.java, BookmarkItem::class.java)
                val adapter = moshi.adapter<List<BookmarkItem>>(listType)

                adapter.toJson(value)
            }
        ).apply()
    }
}
