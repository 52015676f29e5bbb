/*
 * Converts an EventsRequest to and from a JSON object with one "events" key, handing the list
 * itself to a Moshi adapter for List<String> qualified by EventsQualifier. Reading gathers
 * problems as messages and then throws a single JsonDataException that joins them with newlines,
 * while writing rejects a null request.
 */
package io.piano.android.analytics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class EventsRequestJsonAdapter(moshi: Moshi) : JsonAdapter<EventsRequest>() {
    /**
     * selectName returns index 0 for "events" and -1 for any other key.
     */
    private val eventsOptions: JsonReader.Options = JsonReader.Options.of("events")

    // The "events" list is read and written through a qualified adapter
    private val eventsAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        setOf(EventsQualifier()), "events"
    )

    override fun toString(): String = "GeneratedJsonAdapter(EventsRequest)"

    override fun fromJson(reader: JsonReader): EventsRequest {
        var errors: Set<String?> = emptySet()
        var events: List<String>? = null
        // Set when a null value was already reported, so no "missing" error is added for it
        var eventsSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(eventsOptions)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val result = eventsAdapter.fromJson(reader)
                    // An explicit null is recorded as an error, and events keeps its earlier
                    // value; if "events" repeats, the last non-null list wins.
                    if (result == null) {
                        errors = errors + Util.unexpectedNull("events", "events", reader).message
                        eventsSet = true
                    } else {
                        events = result
                    }
                }
            }
        }
        reader.endObject()
        // "{}" yields one missing-property message, while {"events":null} yields only the
        // unexpected-null message.
        if (events == null && !eventsSet) {
            errors = errors + Util.missingProperty("events", "events", reader).message
        }
        if (errors.isNotEmpty()) {
            throw JsonDataException(errors.joinToString(separator = "\n"))
        }
        // The non-null assertion holds because events is non-null whenever the error set is empty.
        return EventsRequest(events!!)
    }

    override fun toJson(writer: JsonWriter, value: EventsRequest?) {
        value ?: throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("events")
        eventsAdapter.toJson(writer, value.events)
        writer.endObject()
    }

}
