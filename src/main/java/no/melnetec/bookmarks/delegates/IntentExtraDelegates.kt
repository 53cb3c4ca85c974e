/*
 * Property delegate that reads a URL string extra from the activity's intent on each access,
 * returning a fixed default URL when the extra is absent.
 */
package no.melnetec.bookmarks.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun Activity.intentExtraWebViewUrl(key: String) =
        object : ReadOnlyProperty<Activity, String> {
            override fun getValue(thisRef: Activity, property: KProperty<*>): String {
                return thisRef.intent.getStringExtra(key) ?: "http://www.homepage.example/wildcard"
            }
        }
