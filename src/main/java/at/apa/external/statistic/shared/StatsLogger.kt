/*
 * Writes debug messages to the Android log under the tag Stats.
 */
package at.apa.external.statistic.shared

import android.util.Log

object StatsLogger {
    private const val TAG = "Stats"

    fun dPrivate(message: String) {
        Log.d(TAG, message)
    }
}
