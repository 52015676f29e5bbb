/*
 * Tests PianoStatsWorker against a CollectorStub HTTP server that each test instance starts. The
 * worker is set up in debug mode to post to that server's port, for site "123" and platform
 * "android". The send helper counts what the collector already holds, sends one event, waits on
 * the PianoAnalytics executor and returns only what arrived since, so one test can send several
 * times and check each result alone. The tests then compare event names and property keys, with
 * ADDED_KEYS taken away so that only the event's own properties are compared.
 */
package at.apa.external.statistic.piano

import app.analytics.PianoAnalytics
import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsWorkerConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import stubs.CollectorStub

@RunWith(RobolectricTestRunner::class)
class PianoStatsWorkerTest {
    /**
     * Port 0 lets the system choose a free port, and JUnit makes a new instance for each test, so
     * each test has its own collector and its own received list.
     */
    private val collector = CollectorStub.start(0)
    /**
     * The worker held is what initFramework returns, so setup has run before any test sends, and
     * the URL is built from the port the collector actually got.
     */
    private val worker = PianoStatsWorker(
        RuntimeEnvironment.getApplication(),
        StatsWorkerConfig.PianoConfig("http://127.0.0.1:${collector.port()}", "123", "android", isDebug = true)
    ).initFramework(debug = true)

    /**
     * Frees the collector's port and server thread after each test, since every test instance
     * starts a new collector.
     */
    @After
    fun stopCollector() = collector.stop()

    /** Sends one event through the worker and returns what the collector got from that send. */
    private fun send(data: StatsEventData): List<CollectorStub.Received> {
        val before = collector.received().size
        worker.sendEvent(data)
        // An empty task is submitted and awaited so that the PianoAnalytics executor has reached
        // it before the collector's list is read again.
        PianoAnalytics.getInstance().executor.submit {}.get()
        // Dropping the earlier count returns only this send's events, so the second Search in the
        // region test gives one event, not two.
        return collector.received().drop(before)
    }

    /** What the event's own properties are, without the stored and the device ones. */
    private fun ownKeys(received: CollectorStub.Received) = received.data().keys - ADDED_KEYS

    @Test
    fun `initFramework puts platform and the visitor id on later events`() {
        val received = send(StatsEventData(StatsEvent.StartScreen)).single()

        // The same visitor id must reach the collector twice: as the idclient query parameter and
        // as the user_id property.
        val visitorId = PianoAnalytics.getInstance().visitorId
        assertEquals("123", received.site())
        assertEquals(visitorId, received.visitorId())
        assertEquals("android", received.data()["platform"])
        assertEquals(visitorId, received.data()["user_id"])
    }

    @Test
    fun `screen event is a page display with only page and page type`() {
        val received = send(StatsEventData(StatsEvent.Bookmarks)).single()

        assertEquals("page.display", received.name())
        // Once ADDED_KEYS are taken away, a screen event's own keys must be exactly these two.
        assertEquals(setOf("page", "page_type"), ownKeys(received))
        assertEquals("Bookmarks", received.data()["page_type"])
    }

    @Test
    fun `click event carries every issue, page and article key, cut and typed`() {
        // The 300-character title checks that the title is cut to 255 characters, and pageNr "7"
        // checks that a numeric page number is sent as a number.
        val received = send(
            StatsEventData(
                StatsEvent.ArticleAddBookmark, issueId = "I-1", issueDate = "2026-12-16", pageNr = "7", adPage = true,
                articleTitleOnly = "t".repeat(300), articleCharacterCount = 1200
            )
        ).single()

        assertEquals("click.action", received.name())
        assertEquals(
            setOf(
                "issue_id", "stats_id", "content_publication_date", "issue_date", "issue_mutation",
                "issue_mutation_name", "access_type", "subissue_id", "subissue_mutation", "subissue_mutation_name",
                "page_id", "page_number", "ressort_title", "page_is_ad_page", "article_id", "content_title",
                "content_character_count", "content_reading_rate", "page", "page_type"
            ),
            ownKeys(received)
        )
        val data = received.data()
        assertEquals("2026-12-16", data["content_publication_date"])
        // stats_id is present as an empty string although this event was given no value for it.
        assertEquals("", data["stats_id"])
        assertEquals("t".repeat(255), data["content_title"])
        // The collector reads every JSON number as a Double, so 7.0 shows the page number went out
        // as a number, not as text.
        assertEquals(7.0, data["page_number"])
        assertEquals("true", data["page_is_ad_page"])
        assertEquals(1200.0, data["content_character_count"])
        // A page number that is not numeric, such as "12a", arrives as text.
        assertEquals("12a", send(StatsEventData(StatsEvent.TimedPresentPDFPage, pageNr = "12a")).single().data()["page_number"])
    }

    @Test
    fun `event that the Piano list lacks is sent to nobody`() {
        // With the event missing from the Piano list nothing reaches the collector, so send
        // returns an empty list rather than failing on single.
        assertEquals(emptyList<CollectorStub.Received>(), send(StatsEventData(StatsEvent.PresentArticle)))
    }

    @Test
    fun `region user property puts content realm on later events, an unknown key changes nothing`() {
        worker.setUserProperty("region", "Tirol")
        val withRegion = send(StatsEventData(StatsEvent.Search)).single().data()
        worker.setUserProperty("favouriteColour", "green")
        val afterUnknown = send(StatsEventData(StatsEvent.Search)).single().data()

        // content_realm is in ADDED_KEYS, so it is checked here directly, and the two equal maps
        // show the unknown key added and changed nothing.
        assertEquals("Tirol", withRegion["content_realm"])
        assertEquals(withRegion, afterUnknown)
    }

    @Test
    fun `debug worker logs each processed event with its name and properties`() {
        send(StatsEventData(StatsEvent.MyIssues))

        // Under Robolectric, ShadowLog keeps android.util.Log calls, so the worker's debug output
        // can be searched by its "Stats" tag.
        assertTrue(ShadowLog.getLogsForTag("Stats").any {
            it.msg.contains("event name = 'page.display'") && it.msg.contains("page_type=MyIssues")
        })
    }

    companion object {
        /**
         * These keys come on events beyond the event's own properties, from setup, user properties
         * and the device, so ownKeys subtracts them before comparing.
         */
        private val ADDED_KEYS = setOf(
            "platform", "user_id", "content_realm", "connection_type", "app_version", "device_display_width",
            "device_display_height"
        )
    }
}
