/*
 * A Moshi factory that supplies two custom adapters. Set<EventProperty> gets a
 * PropertySetJsonAdapter built on Moshi's generic String-to-Any map adapter. Event gets an
 * EventJsonAdapter, which asks Moshi for the property-set adapter, and this factory supplies that
 * adapter as well. Returning null for any other type lets Moshi fall through to its other
 * factories. Annotations are ignored.
 */
package app.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types.newParameterizedType
import model.Event
import model.EventProperty
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class PropertiesAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi) = when (type) {
        EVENT_PROPERTIES_TYPE -> PropertySetJsonAdapter(
                moshi.adapter<Map<String, Any?>>(
                        newParameterizedType(
                                MutableMap::class.java,
                                String::class.java,
                                Any::class.java
                        )
                ))
        Event::class.java -> EventJsonAdapter(
                moshi.adapter<Set<EventProperty>>(EVENT_PROPERTIES_TYPE)
        )
        else -> null
    }

    companion object {
        /**
         * The same type key is used both to match incoming requests and to request the
         * property-set adapter for Event.
         */
        val EVENT_PROPERTIES_TYPE: ParameterizedType = newParameterizedType(Set::class.java, EventProperty::class.java)

    }
}
