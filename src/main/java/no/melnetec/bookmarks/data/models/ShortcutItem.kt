/*
 * A shortcut record whose JSON keys are the short names icon, id, title and url; only the title
 * can be reassigned.
 */
package no.melnetec.bookmarks.data.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShortcutItem(
    @Json(name = "icon") val shortcutIcon: String?,
    @Json(name = "id") val shortcutId: Int,
    @Json(name = "title") var shortcutTitle: String,
    @Json(name = "url") val shortcutUrl: String
)
