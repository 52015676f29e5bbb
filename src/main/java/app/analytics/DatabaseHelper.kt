/*
 * Stores event records in one SQLite table keyed by id. Each row holds the event JSON, its
 * creation time in ms and a sent flag kept as 0 or 1. save inserts a record or overwrites it by
 * id, query maps the matching rows back into EventRecord objects, and delete removes rows by a
 * where clause with bound arguments. The schema is version 1 and onUpgrade does nothing.
 */
package app.analytics

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import model.EventRecord

/**
 * Keeps the event records, values always passed as parameters.
 */
class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // isSent is an INTEGER column because SQLite has no boolean type; save writes 1 or 0, and
        // query reads any nonzero value as true.
        db.execSQL("CREATE TABLE $TABLE (id TEXT PRIMARY KEY, time INTEGER NOT NULL, json TEXT NOT NULL, isSent INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    /**
     * The table holds event records alone, so T can only be EventRecord.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> query(selection: String, orderBy: String): List<T> =
        readableDatabase.query(TABLE, null, selection, null, null, null, orderBy).use { cursor ->
            val records = mutableListOf<EventRecord>()
            // When no row matches, the loop never runs and an empty list comes back.
            while (cursor.moveToNext()) {
                records += EventRecord(
                    id = cursor.getString(cursor.getColumnIndexOrThrow("id")),
                    time = cursor.getLong(cursor.getColumnIndexOrThrow("time")),
                    json = cursor.getString(cursor.getColumnIndexOrThrow("json")),
                    sent = cursor.getInt(cursor.getColumnIndexOrThrow("isSent")) != 0
                )
            }
            records as List<T>
        }

    /**
     * Inserts the record, or replaces the one with the same id.
     */
    fun save(record: EventRecord) {
        val values = ContentValues().apply {
            put("id", record.id)
            put("time", record.time)
            put("json", record.json)
            put("isSent", if (record.sent) 1 else 0)
        }
        // A record saved again with the same id replaces its whole row, so writing a changed sent
        // flag goes through this same call.
        writableDatabase.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun delete(where: String, vararg args: String) {
        // args are bound to the ? placeholders in where, in order.
        writableDatabase.delete(TABLE, where, args)
    }

    companion object {
        private const val DATABASE_NAME = "piano_analytics.db"
        private const val TABLE = "events"
    }
}
