/*
 * The example: what an app does with the Piano worker, run under Robolectric against the
 * collection stand-in (see README). The collection domain is the system property "collector".
 */
package example

import app.analytics.PianoAnalytics
import at.apa.external.statistic.piano.PianoStatsWorker
import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsWorkerConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val config = StatsWorkerConfig.PianoConfig(
            collectionDomain = System.getProperty("collector", "http://localhost:8089"),
            siteId = "123456",
            platform = "android",
            isDebug = true
        )
        val worker = PianoStatsWorker(RuntimeEnvironment.getApplication(), config).initFramework(debug = true)
        worker.setUserProperty("region", "Wien")

        worker.sendEvent(StatsEventData(StatsEvent.StartScreen))
        worker.sendEvent(
            StatsEventData(
                StatsEvent.ArticleAddBookmark, issueId = "W-20261216", issueDate = "2026-12-16", pageNr = "3",
                articleCID = "A-42", articleTitleOnly = "Schnee in Wien", articleCharacterCount = 2400
            )
        )
        worker.sendEvent(StatsEventData(StatsEvent.SearchPerformSearchLocal, searchTerm = "Wetter"))
        // Not on the Piano list: the worker drops it.
        worker.sendEvent(StatsEventData(StatsEvent.PresentArticle, articleCID = "A-42"))

        // The engine sends on its own thread: wait for it before the run ends.
        PianoAnalytics.getInstance().executor.submit {}.get()
    }
}
