/*
 * Converts BookmarkItem to and from JSON objects keyed by its three property names, for Moshi.
 * Reading walks the object's keys once. It matches each key against a prebuilt name table and
 * hands the values to string adapters taken from the Moshi instance at construction. Writing emits
 * the same three keys in a fixed order.
 */
package no.melnetec.bookmarks.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BookmarkItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BookmarkItem>() {
  /**
   * The position in this table is the index that selectName returns. The order must therefore
   * match the 0, 1 and 2 branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bookmarkTitle",
      "bookmarkTimestamp",
      "bookmarkUrl")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "bookmarkTitle")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "bookmarkTimestamp")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("BookmarkItem").append(')') }

  /**
   * If a key appears twice, its last value is kept. For {"bookmarkTimestamp":"t","extra":1} the
   * result is BookmarkItem(null, "t", null). An explicit null timestamp fails at once; a missing
   * one fails only after the object ends.
   */
  override fun fromJson(reader: JsonReader): BookmarkItem {
    var bookmarkTitle: String? = null
    var bookmarkTimestamp: String? = null
    var bookmarkUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> bookmarkTitle = nullableStringAdapter.fromJson(reader)
        1 -> bookmarkTimestamp = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("bookmarkTimestamp", "bookmarkTimestamp", reader)
        2 -> bookmarkUrl = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BookmarkItem(
        bookmarkTitle = bookmarkTitle,
        bookmarkTimestamp = bookmarkTimestamp ?: throw Util.missingProperty("bookmarkTimestamp",
            "bookmarkTimestamp", reader),
        bookmarkUrl = bookmarkUrl
    )
  }

  override fun toJson(writer: JsonWriter, value: BookmarkItem?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bookmarkTitle")
    nullableStringAdapter.toJson(writer, value.bookmarkTitle)
    writer.name("bookmarkTimestamp")
    stringAdapter.toJson(writer, value.bookmarkTimestamp)
    writer.name("bookmarkUrl")
    nullableStringAdapter.toJson(writer, value.bookmarkUrl)
    writer.endObject()
  }
}
