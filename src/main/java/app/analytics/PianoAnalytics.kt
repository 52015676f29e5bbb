/*
 * Runs one shared analytics engine that merges stored and device properties into events, keeps
 * them in SQLite and posts the unsent ones to the collection server. init must come before any
 * other call, because start sets the lateinit configuration, repository and device provider and
 * loads or creates the visitor id. Every property change and every send is queued on one
 * single-thread executor, so the property maps need no locking and changes take effect in submit
 * order.
 */
package app.analytics

import android.content.Context
import com.squareup.moshi.Moshi
import io.piano.android.analytics.model.EventsJsonAdapter
import io.piano.android.analytics.model.EventsRequest
import logging.Logger
import model.Event
import model.EventProperty
import model.EventRecord
import model.PropertyName
import model.toEventPropertyName
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Where the events go: the collection domain and the site id. Crash detection is kept as given;
 * no crash reporter is started.
 */
class Configuration(val collectDomain: String, val site: Int, val crashDetection: Boolean)

/**
 * The engine: adds the stored and the device properties to each event, keeps the events in the
 * database and posts the unsent ones to the collection server, all on one background thread.
 */
class PianoAnalytics private constructor() {
    private val moshi = Moshi.Builder().add(PropertiesAdapterFactory()).add(EventsJsonAdapter).build()
    private val requestAdapter = moshi.adapter(EventsRequest::class.java)
    /**
     * Internal so that callers and tests can queue an empty task and wait on it to flush all
     * pending work.
     */
    internal val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * These three are set only by start; reading any of them before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var configuration: Configuration
    private lateinit var eventRepository: EventRepository
    private lateinit var deviceInfoProvider: DeviceInfoProvider

    // Read and changed on the background thread only.
    private val persistentProperties = mutableMapOf<String, EventProperty>()
    /**
     * Cleared at the start of each send, so its properties reach only the first batch sent after
     * they are set.
     */
    private val nextSendProperties = mutableMapOf<String, EventProperty>()

    /**
     * Volatile because the listener is set on the caller's thread and read on the executor thread.
     */
    @Volatile
    private var eventsListener: ((List<Event>) -> Unit)? = null

    /**
     * Made on the first start and kept in the app's preferences.
     */
    var visitorId: String? = null
        private set

    /**
     * Calling init again replaces the configuration, repository and device provider, but keeps
     * both property maps and reuses the stored visitor id.
     */
    private fun start(context: Context, configuration: Configuration) {
        this.configuration = configuration
        eventRepository = EventRepository(DatabaseHelper(context), moshi.adapter(Event::class.java))
        deviceInfoProvider = DeviceInfoProvider(context)
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        visitorId = preferences.getString(VISITOR_ID, null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString(VISITOR_ID, it).apply() }
    }

    /**
     * Persistent properties go on every later event, the others on the next send only.
     */
    fun setProperties(properties: Set<EventProperty>, persistent: Boolean) = executor.execute {
        properties.forEach { (if (persistent) persistentProperties else nextSendProperties)[it.name] = it }
    }

    /**
     * Removes the name from both maps; because it runs on the executor, it only affects sends
     * queued after it.
     */
    fun deleteProperty(name: PropertyName) = executor.execute {
        persistentProperties.remove(name.key)
        nextSendProperties.remove(name.key)
    }

    /**
     * Called with each batch of events once the stored and device properties are added.
     */
    fun setEventsListener(listener: (List<Event>) -> Unit) {
        eventsListener = listener
    }

    fun sendEvents(events: Array<Event>) = executor.execute {
        // An event's own property wins over a stored or device property of the same name.
        val added = persistentProperties.values + nextSendProperties.values + deviceProperties()
        nextSendProperties.clear()
        // associateBy keeps the last element for each name, and the list runs persistent,
        // next-send, device, then the event's own properties. For example, campaign=spring stored
        // and campaign=own on the event gives own, and a next-send property also overrides a
        // persistent one of the same name.
        val processed = events.map { event ->
            Event(event.name, (added + event.properties).associateBy { it.name }.values.toSet())
        }
        eventsListener?.invoke(processed)
        eventRepository.saveEvents(processed)
        eventRepository.deleteEventsOlderThan(EVENTS_LIFETIME_DAYS)
        // Posts every unsent record, not just this batch, so events left over from earlier failed
        // posts go out with it.
        post(eventRepository.getUnsentEvents())
    }

    private fun deviceProperties(): List<EventProperty> = listOf(
        EventProperty("connection_type".toEventPropertyName(), deviceInfoProvider.connectionType.name.lowercase()),
        EventProperty("app_version".toEventPropertyName(), deviceInfoProvider.packageInfo?.versionName),
        EventProperty("device_display_width".toEventPropertyName(), deviceInfoProvider.displayMetrics.widthPixels),
        EventProperty("device_display_height".toEventPropertyName(), deviceInfoProvider.displayMetrics.heightPixels)
    )

    /**
     * Posts the records as one request. Records that the server does not accept stay unsent and
     * go with the next send.
     */
    private fun post(records: List<EventRecord>) {
        if (records.isEmpty()) return
        val domain = configuration.collectDomain.let { if ("://" in it) it else "https://$it" }
        try {
            val connection = URL("$domain/event?s=${configuration.site}&idclient=$visitorId").openConnection() as HttpURLConnection
            // disconnect runs in finally, so the connection is closed even when writing or reading
            // the code throws; the IOException then reaches the outer catch.
            val code = try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(requestAdapter.toJson(EventsRequest(records.map { record -> record.json })).toByteArray()) }
                connection.responseCode
            } finally {
                connection.disconnect()
            }
            // The whole batch shares one outcome: a 204 marks every record sent, and a 500 marks
            // none.
            if (code in 200..299) {
                eventRepository.markAsSent(records)
            } else {
                Logger.error(null, "Collection server answered $code, events kept for the next send")
            }
        } catch (e: IOException) {
            Logger.error(e, "Events not sent, kept for the next send")
        }
    }

    companion object {
        private const val PREFERENCES = "piano_analytics"
        private const val VISITOR_ID = "visitor_id"
        private const val EVENTS_LIFETIME_DAYS = 7

        private val instance = PianoAnalytics()

        fun getInstance(): PianoAnalytics = instance

        fun init(context: Context, configuration: Configuration): PianoAnalytics =
            instance.apply { start(context, configuration) }
    }
}
