/*
 * Logs errors, with an optional throwable, under the tag PianoAnalytics.
 */
package logging

import android.util.Log

object Logger {
    private const val TAG = "PianoAnalytics"

    fun error(throwable: Throwable?, message: String) {
        Log.e(TAG, message, throwable)
    }
}
