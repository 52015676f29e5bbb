/*
 * A Moshi adapter that writes an Event as a JSON object, with its name under "name" and its
 * property set under "data". The properties are serialized by the supplied set adapter, and
 * reading is not supported.
 */
package app.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import model.Event
import model.EventProperty
import java.io.IOException

class EventJsonAdapter(
    private val propertiesAdapter: JsonAdapter<Set<EventProperty>>
) : JsonAdapter<Event>() {
    override fun fromJson(reader: JsonReader): Event {
        TODO("Not supported")
    }

    @Throws(IOException::class)
    fun writeEvent(writer: JsonWriter, value: Event?) {
        // A null event is rejected with IllegalArgumentException instead of being written as JSON
        // null.
        value ?: throw IllegalArgumentException("Required value was null.")

        writer.apply {
            beginObject()

            name("name")
            value(value.name)

            name("data")
            propertiesAdapter.toJson(this, value.properties)

            endObject()
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: Event?) {
        writeEvent(writer, value)
    }
}
