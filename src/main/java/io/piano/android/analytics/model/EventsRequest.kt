/*
 * Defines the body posted to the collection server and the Moshi adapter for its events list,
 * which holds event JSON that is already serialized.
 */
package io.piano.android.analytics.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonQualifier
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

/**
 * The body of one post to the collection server: each string is the JSON of one event.
 */
@JsonClass(generateAdapter = true)
class EventsRequest(val events: List<String>)

@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class EventsQualifier

/**
 * Writes each string of an events list as raw JSON, and reads each element back as its JSON text.
 * A null list reads as null, for the request adapter to report.
 */
object EventsJsonAdapter {
    @ToJson
    fun toJson(writer: JsonWriter, @EventsQualifier events: List<String>) {
        writer.beginArray()
        // valueSink copies each string unchanged into the array, so an object such as {"n":1}
        // stays an object instead of becoming a quoted string; each string must therefore be one
        // complete JSON value.
        events.forEach { event -> writer.valueSink().use { it.writeUtf8(event) } }
        writer.endArray()
    }

    @FromJson
    @EventsQualifier
    fun fromJson(reader: JsonReader): List<String>? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        val events = mutableListOf<String>()
        reader.beginArray()
        while (reader.hasNext()) {
            // nextSource hands over one whole element as raw text, whatever its JSON type.
            events += reader.nextSource().use { it.readUtf8() }
        }
        reader.endArray()
        return events
    }
}
