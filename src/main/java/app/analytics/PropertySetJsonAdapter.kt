/*
 * Converts a set of EventProperty to and from a JSON object by way of a String-to-value map
 * adapter. On write, the keys are the lowercased property names. On read, each entry becomes an
 * EventProperty only when its value is a supported type.
 */
package app.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import model.EventProperty
import model.toEventPropertyName
import java.io.IOException

class PropertySetJsonAdapter(private val mapAdapter: JsonAdapter<Map<String, Any?>>) : JsonAdapter<Set<EventProperty>?>() {
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Set<EventProperty>? = mapAdapter.fromJson(reader)?.entries?.mapNotNullTo(mutableSetOf()) {
        // Entries whose value is null, a nested object or any other type are dropped. Moshi's
        // standard Any adapter reads JSON numbers as Double, so the Int and Long cases match only
        // if the map adapter produces those types.
        when (it.value) {
            is String, is Int, is Long, is Double, is Boolean, is Array<*> -> EventProperty(it.key.toEventPropertyName(), it.value)
            // Moshi reads a JSON array as a List; the set holds arrays.
            is List<*> -> EventProperty(it.key.toEventPropertyName(), (it.value as List<*>).toTypedArray())
            else -> null
        }
    }

    @Throws(IOException::class)
    fun writePropertySet(writer: JsonWriter, value: Set<EventProperty>?) {
        // Because names are lowercased, two properties that differ only in case collapse into one
        // key, and associate keeps the later one in iteration order. A null set throws
        // IllegalArgumentException.
        value?.associate { it.name.lowercase() to it.value }?.let {  mapAdapter.toJson(writer, it) }
                ?: throw IllegalArgumentException("Required value was null.")
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: Set<EventProperty>?) {
        writePropertySet(writer, value)
    }
}
