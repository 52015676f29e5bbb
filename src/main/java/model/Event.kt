/*
 * Models an event as a name plus a set of properties; each EventProperty exposes the name key that
 * the engine merges by.
 */
package model

/**
 * One analytics event: its name (the event type) and its properties.
 */
class Event(val name: String, val properties: Set<EventProperty>)

/**
 * A named value sent with an event.
 */
data class EventProperty(val propertyName: PropertyName, val value: Any?) {
    val name: String
        get() = propertyName.key
}

data class PropertyName(val key: String)

fun String.toEventPropertyName() = PropertyName(this)
