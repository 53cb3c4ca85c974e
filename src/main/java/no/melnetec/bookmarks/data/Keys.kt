/*
 * String key constants shared across the app; each value spells its own name exactly.
 */
package no.melnetec.bookmarks.data

object Keys {
    const val WEB_VIEW_URL = "WEB_VIEW_URL"
    const val IS_FIRST_TIME = "IS_FIRST_TIME"
    const val SHORTCUTS_LIST_PREF = "SHORTCUTS_LIST_PREF"
    const val BOOKMARKS_LIST_PREF = "BOOKMARKS_LIST_PREF"
}
