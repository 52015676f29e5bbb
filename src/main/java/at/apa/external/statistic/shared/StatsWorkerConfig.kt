/*
 * Groups the integration settings under one sealed type, so code can match each variant in an
 * exhaustive when.
 */
package at.apa.external.statistic.shared

sealed class StatsWorkerConfig {
    /**
     * Where the Piano worker sends: the collection domain and site id, and the platform it names.
     */
    data class PianoConfig(
        val collectionDomain: String,
        val siteId: String,
        val platform: String,
        val isDebug: Boolean
    ) : StatsWorkerConfig()
}
