/*
 * Checks the default event lists of StatsEventFilter and its Firebase and Piano variants. It also
 * checks that Oewa alone is consent free, and that StatsWorker.sendEvent hands an event to its
 * method only when the worker's filter lists it. Each anonymous filter forwards to its interface's
 * DefaultImpls body, so the lists checked are the interfaces' own defaults and not overrides.
 */
package at.apa.external.statistic.shared

import at.apa.external.statistic.firebase.StatsEventFilterFirebase
import at.apa.external.statistic.piano.StatsEventFilterPianoAnalytics
import org.junit.Assert.assertEquals
import org.junit.Test

class StatsEventFilterTest {
    private val default = object : StatsEventFilter {
        override fun getEventFilterList() = StatsEventFilter.DefaultImpls.getEventFilterList(this)
    }
    private val firebase = object : StatsEventFilterFirebase {
        override fun getEventFilterList() = StatsEventFilterFirebase.DefaultImpls.getEventFilterList(this)
    }
    private val piano = object : StatsEventFilterPianoAnalytics {
        override fun getEventFilterList() = StatsEventFilterPianoAnalytics.DefaultImpls.getEventFilterList(this)
    }

    @Test
    fun `default lists every event, Firebase all but five, Piano sixty`() {
        assertEquals(StatsEvent.getEntries().toSet(), default.eventFilterList)
        // Taking Firebase's list from all events leaves exactly these five, and with 89 in
        // Firebase's list that makes 94 events in all.
        assertEquals(
            setOf(
                StatsEvent.PresentArticle, StatsEvent.PresentPDFPage, StatsEvent.ActivateRemoteLogging,
                StatsEvent.ChangeNetworkStatus, StatsEvent.DeactivateRemoteLogging
            ),
            default.eventFilterList - firebase.eventFilterList
        )
        assertEquals(89, firebase.eventFilterList.size)
        // Piano's list holds 60 of the events; which ones is not checked here.
        assertEquals(60, piano.eventFilterList.size)
    }

    @Test
    fun `only Oewa is consent free`() {
        // Filtering the entries in order and comparing with a one-element list also proves that no
        // other framework is consent free.
        assertEquals(listOf(StatsFramework.Oewa), StatsFramework.getEntries().filter { it.isConsentFree })
    }

    @Test
    fun `worker passes on only the events its filter lists, each to its own method`() {
        val opened = mutableListOf<StatsEvent>()
        // A minimal worker: initFramework returns itself, setUserProperty does nothing, and both
        // open methods record the event they get.
        val worker = object : StatsWorker() {
            override val statsFramework = StatsFramework.Firebase
            override fun getEventFilterList() = setOf(StatsEvent.Bookmarks)
            override fun initFramework(debug: Boolean) = this
            override fun setUserProperty(userPropertyKey: String, userPropertyValue: String) = Unit
            override fun openBookmarks(statsEventData: StatsEventData) {
                opened += statsEventData.statsEvent
            }
            override fun openSearch(statsEventData: StatsEventData) {
                opened += statsEventData.statsEvent
            }
        }

        worker.sendEvent(StatsEventData(StatsEvent.Bookmarks))
        // Search is not in the filter, so openSearch must not run; if the filter were ignored,
        // opened would hold both events.
        worker.sendEvent(StatsEventData(StatsEvent.Search))

        assertEquals(listOf(StatsEvent.Bookmarks), opened)
    }
}
