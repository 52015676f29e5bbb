/*
 * Checks the Moshi adapters on the plain JVM, without Android: writing an event, reading a
 * property set, refusing nulls, and the events request in both directions. The Moshi instance here
 * adds the same two adapters as the engine, so the output matches what the engine posts.
 */
package app.analytics

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import io.piano.android.analytics.model.EventsJsonAdapter
import io.piano.android.analytics.model.EventsRequest
import model.Event
import model.EventProperty
import model.toEventPropertyName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class JsonAdaptersTest {
    private val moshi = Moshi.Builder().add(PropertiesAdapterFactory()).add(EventsJsonAdapter).build()
    private val eventAdapter = moshi.adapter<Event?>(Event::class.java)
    private val propertiesAdapter = moshi.adapter<Set<EventProperty>?>(PropertiesAdapterFactory.EVENT_PROPERTIES_TYPE)
    private val requestAdapter = moshi.adapter(EventsRequest::class.java)

    private fun property(name: String, value: Any?) = EventProperty(name.toEventPropertyName(), value)

    @Test
    fun `event is written as name and data with property names in lower case, the later of two wins`() {
        // linkedSetOf keeps the order Page, count, page; Page and page both map to page, which
        // keeps its first position but takes the later value B.
        val event = Event("click.action", linkedSetOf(property("Page", "A"), property("count", 3), property("page", "B")))

        assertEquals("""{"name":"click.action","data":{"page":"B","count":3}}""", eventAdapter.toJson(event))
    }

    @Test
    fun `property set read from JSON keeps text, numbers, booleans and arrays and drops the rest`() {
        val properties = propertiesAdapter.fromJson("""{"a":"x","b":2,"c":true,"d":{"e":1},"f":[1],"g":null}""")!!

        // Numbers come back as Double and arrays as Array, hence the toList; the object d and the
        // null g are left out.
        assertEquals(
            mapOf("a" to "x", "b" to 2.0, "c" to true, "f" to listOf(1.0)),
            properties.associate { it.name to ((it.value as? Array<*>)?.toList() ?: it.value) }
        )
    }

    @Test
    fun `a null event or a null property set is refused`() {
        assertThrows(IllegalArgumentException::class.java) { eventAdapter.toJson(null) }
        assertThrows(IllegalArgumentException::class.java) { propertiesAdapter.toJson(null) }
    }

    @Test
    fun `events request writes each event as raw JSON and reads the list back`() {
        val events = listOf("""{"name":"a","data":{}}""", """{"name":"b","data":{"n":1}}""")

        val json = requestAdapter.toJson(EventsRequest(events))

        assertEquals("""{"events":[{"name":"a","data":{}},{"name":"b","data":{"n":1}}]}""", json)
        // Reading the JSON back gives each object's text exactly as it went in, so the list
        // compares equal to the input.
        assertEquals(events, requestAdapter.fromJson(json)!!.events)
    }

    @Test
    fun `events request without events or with null events fails`() {
        val missing = assertThrows(JsonDataException::class.java) { requestAdapter.fromJson("""{"other":1}""") }
        val empty = assertThrows(JsonDataException::class.java) { requestAdapter.fromJson("""{"events":null}""") }

        assertEquals("Required value 'events' missing at $", missing.message)
        // The events adapter returns null for "events":null, and that null surfaces as this second
        // message, with the path $.events.
        assertEquals("Non-null value 'events' was null at \$.events", empty.message)
    }
}
