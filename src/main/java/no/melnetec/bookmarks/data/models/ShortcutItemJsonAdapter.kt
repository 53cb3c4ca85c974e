/*
 * Converts a ShortcutItem to and from a JSON object with the keys icon, id, title and url, handing
 * each value to a Moshi adapter for its type. Reading gathers values into local nullables and
 * builds the item only after the object closes, while writing emits all four keys in a fixed
 * order.
 */
package no.melnetec.bookmarks.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ShortcutItemJsonAdapter(moshi: Moshi) : JsonAdapter<ShortcutItem>() {
    /**
     * Indices returned by selectName follow this order, so 0 is icon and 3 is url, and any
     * reordering here must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("icon", "id", "title", "url")

    /**
     * Icon is the only optional field, so it alone uses the nullable adapter.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "shortcutIcon")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "shortcutId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "shortcutTitle")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ShortcutItem").append(')')
    }

    /**
     * Keys may arrive in any order, and a repeated key keeps its last value; for example
     * {"id":3,"title":"a","url":"b"} gives an item with a null icon.
     */
    override fun fromJson(reader: JsonReader): ShortcutItem {
        var shortcutIcon: String? = null
        var shortcutId: Int? = null
        var shortcutTitle: String? = null
        var shortcutUrl: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> shortcutIcon = nullableStringAdapter.fromJson(reader)
                // A JSON null for id, title or url throws at once, while a null icon is accepted.
                1 -> shortcutId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shortcutId",
                        "id", reader)
                2 -> shortcutTitle =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shortcutTitle",
                                "title", reader)
                3 -> shortcutUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shortcutUrl",
                        "url", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared throws missingProperty here, after the whole object
        // has been consumed.
        return ShortcutItem(
                shortcutIcon = shortcutIcon,
                shortcutId = shortcutId ?: throw Util.missingProperty("shortcutId", "id", reader),
                shortcutTitle = shortcutTitle ?: throw Util.missingProperty("shortcutTitle",
                        "title",
                        reader),
                shortcutUrl = shortcutUrl ?: throw Util.missingProperty("shortcutUrl", "url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ShortcutItem?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value.shortcutIcon)
        writer.name("id")
        intAdapter.toJson(writer, value.shortcutId)
        writer.name("title")
        stringAdapter.toJson(writer, value.shortcutTitle)
        writer.name("url")
        stringAdapter.toJson(writer, value.shortcutUrl)
        writer.endObject()
    }
}
