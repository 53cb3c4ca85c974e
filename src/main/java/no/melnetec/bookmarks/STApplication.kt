/*
 * Initializes the SharedPreference helper with the application context when the app process is
 * created.
 */
package no.melnetec.bookmarks

import android.app.Application

import no.melnetec.bookmarks.delegates.SharedPreference

class STApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        SharedPreference.init(applicationContext)
    }
}
