/*
 * Base for preference-backed delegates, where one shared context set through init feeds each
 * instance's lazily opened default SharedPreferences.
 */
package no.melnetec.bookmarks.delegates

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import kotlin.properties.ReadWriteProperty

/**
 * Base class for shared preferences.
 */
abstract class SharedPreference<R, T> : ReadWriteProperty<R, T> {

    companion object {
        private var context: Context? = null
        fun init(context: Context) {
            this.context = context
        }
    }

    /**
     * Resolved on first read or write, so init must run before any delegate is used.
     */
    protected val prefs: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(context)
    }
}
