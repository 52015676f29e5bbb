/*
 * Drives the real engine singleton under Robolectric against a local CollectorStub and checks what
 * arrives: the site and visitor id, the merged properties, records kept after a failed post, and
 * the device properties. Each test starts its own stub and re-inits the shared engine with that
 * stub's port, and send waits on the executor so the post has finished before the assertions run.
 */
package app.analytics

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import model.ConnectionType
import model.Event
import model.EventProperty
import model.EventRecord
import model.toEventPropertyName
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.CollectorStub
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PianoAnalyticsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val collector = CollectorStub.start(0)
    /**
     * init reruns start on the singleton, so this test's site 42 and stub port replace any earlier
     * configuration.
     */
    private val analytics = PianoAnalytics.init(context, Configuration("http://127.0.0.1:${collector.port()}", 42, false))
    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)!!

    @After
    fun stopCollector() = collector.stop()

    private fun property(name: String, value: Any?) = EventProperty(name.toEventPropertyName(), value)

    private fun send(vararg events: Event) {
        analytics.sendEvents(arrayOf(*events))
        // Because the executor has one thread, this empty task runs only after the queued send,
        // including its post, has finished.
        analytics.executor.submit {}.get()
    }

    private fun unsentEvents() = DatabaseHelper(context).query<EventRecord>("isSent = 0", "time ASC").map { it.json }

    /**
     * Sets the active network's capabilities, then builds a new DeviceInfoProvider so that the
     * reading reflects them.
     */
    private fun connectionType(vararg transports: Int, internet: Boolean = true): ConnectionType {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        transports.forEach { shadowOf(capabilities).addTransportType(it) }
        if (internet) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.activeNetwork, capabilities)
        return DeviceInfoProvider(context).connectionType
    }

    @Test
    fun `events are posted with site and visitor id, stored properties added, the event's own winning`() {
        analytics.setProperties(setOf(property("campaign", "spring")), persistent = true)
        analytics.setProperties(setOf(property("once", true)), persistent = false)
        send(Event("first", emptySet()))
        // The event's own campaign wins over the stored one, and once is absent because the first
        // send cleared it.
        send(Event("second", setOf(property("campaign", "own"))))
        // deleteProperty is queued after the second send, so only the third event loses campaign.
        analytics.deleteProperty("campaign".toEventPropertyName())
        send(Event("third", emptySet()))

        val (first, second, third) = collector.received()
        assertEquals(listOf("42", analytics.visitorId), listOf(first.site(), first.visitorId()))
        assertEquals(listOf("spring", true), listOf(first.data()["campaign"], first.data()["once"]))
        assertEquals(listOf("own", null), listOf(second.data()["campaign"], second.data()["once"]))
        assertFalse(third.data().containsKey("campaign"))
    }

    @Test
    fun `events stay stored while the collector is down and go oldest first with the next send`() {
        collector.stop()
        send(Event("a", emptySet()), Event("b", emptySet()))
        assertEquals(2, unsentEvents().size)

        val running = CollectorStub.start(0)
        try {
            // Re-init points the engine at the new stub, while the two unsent rows stay in the
            // database.
            PianoAnalytics.init(context, Configuration("http://127.0.0.1:${running.port()}", 42, false))
            val expired = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)
            // At eight days old, past the seven-day lifetime, this record is deleted before the
            // post and never arrives.
            DatabaseHelper(context).save(EventRecord(time = expired, json = """{"name":"expired","data":{}}"""))
            send(Event("c", emptySet()))

            // The two kept records go out together with c, and the expired record is absent.
            assertEquals(listOf("a", "b", "c"), running.received().map { it.name() })
            assertEquals(emptyList<String>(), unsentEvents())
        } finally {
            running.stop()
        }
    }

    @Test
    fun `each event carries connection type, app version and display size`() {
        connectionType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).versionName = "4.2.0"
        send(Event("page.display", emptySet()))

        val data = collector.received().single().data()
        val metrics = context.resources.displayMetrics
        assertEquals("wifi", data["connection_type"])
        assertEquals("4.2.0", data["app_version"])
        assertEquals(listOf(metrics.widthPixels.toDouble(), metrics.heightPixels.toDouble()),
            listOf(data["device_display_width"], data["device_display_height"]))
    }

    @Test
    fun `connection type follows transport and internet capability`() {
        // Ethernet is reported as WIFI, so wired and wireless connections give the same value.
        assertEquals(ConnectionType.WIFI, connectionType(NetworkCapabilities.TRANSPORT_ETHERNET))
        assertEquals(ConnectionType.UNKNOWN, connectionType(NetworkCapabilities.TRANSPORT_BLUETOOTH))
        // Without the internet capability the transport is ignored, and the result is OFFLINE.
        assertEquals(ConnectionType.OFFLINE, connectionType(NetworkCapabilities.TRANSPORT_WIFI, internet = false))
        assertEquals(ConnectionType.MOBILE, connectionType(NetworkCapabilities.TRANSPORT_CELLULAR))
        shadowOf(connectivityManager).setActiveNetworkInfo(null)
        assertEquals(ConnectionType.OFFLINE, DeviceInfoProvider(context).connectionType)
    }
}
