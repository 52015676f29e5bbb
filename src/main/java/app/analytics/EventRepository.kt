/*
 * Stores Events as JSON strings inside EventRecords through DatabaseHelper. It returns unsent
 * records oldest first, flags records as sent and deletes records by age.
 */
package app.analytics

import com.squareup.moshi.JsonAdapter
import model.Event
import model.EventRecord
import java.util.concurrent.TimeUnit

class EventRepository(
    private val databaseHelper: DatabaseHelper,
    private val eventAdapter: JsonAdapter<Event?>
) {
    fun getUnsentEvents() = databaseHelper.query<EventRecord>(selection = "isSent = 0", orderBy = "time ASC")

    /**
     * Each record is flagged and saved one at a time, so a failure part way through leaves the
     * earlier records already marked.
     */
    fun markAsSent(events: Collection<EventRecord>) {
        events.forEach {
            it.sent = true
            databaseHelper.save(it)
        }
    }

    fun saveEvents(events: Collection<Event>) {
        events.forEach {databaseHelper.save(EventRecord(json = eventAdapter.toJson(it)))  }
    }

    fun deleteEventsOlderThan(days: Int) {
        // The cutoff is now minus the given days in milliseconds, passed as a string bind
        // argument. For example, days = 7 deletes rows whose time is more than 604,800,000 ms
        // before now.
        databaseHelper.delete("time < ?", (System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days.toLong())).toString())
    }
}
