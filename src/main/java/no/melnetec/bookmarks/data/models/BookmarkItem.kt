/*
 * A bookmark record serialized by Moshi; only its timestamp is required, stored as text.
 */
package no.melnetec.bookmarks.data.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookmarkItem(
    val bookmarkTitle: String?,
    val bookmarkTimestamp: String,
    val bookmarkUrl: String?
)
