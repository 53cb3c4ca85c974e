/*
 * Property delegates that store a single boolean or a JSON-encoded list in default shared
 * preferences, plus helpers that build Moshi list adapters for an element type.
 */
package no.melnetec.bookmarks.delegates

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type
import kotlin.reflect.KProperty

fun sharedPrefsBoolean(key: String) =
        object : SharedPreference<Any, Boolean>() {
            override fun getValue(thisRef: Any, property: KProperty<*>): Boolean {
                // A key that was never written reads as true.
                return prefs.getBoolean(key, true)
            }

            override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
                prefs.edit().putBoolean(key, value).apply()
            }
        }

/** Stores a list in shared preferences as a JSON array. */
inline fun <reified T> sharedPrefsList(key: String) =
        object : SharedPreference<Any, List<T>>() {
            override fun getValue(thisRef: Any, property: KProperty<*>): List<T> {
                // A missing key parses the default "[]" into an empty list.
                return listAdapter<T>().fromJson(prefs.getString(key, "[]")!!)!!
            }

            override fun setValue(thisRef: Any, property: KProperty<*>, value: List<T>) {
                prefs.edit().putString(key, listAdapter<T>().toJson(value)).apply()
            }
        }

/**
 * Builds a new Moshi instance on every call, so each list read or write creates a fresh adapter.
 */
inline fun <reified E> listAdapter(elementType: Type = E::class.java): JsonAdapter<List<E>> =
        Moshi.Builder().build().adapter(listType<E>(elementType))

/**
 * For example, an element type of String gives the type List<String>.
 */
inline fun <reified E> listType(elementType: Type = E::class.java): Type =
        Types.newParameterizedType(List::class.java, elementType)
