package model

import java.util.UUID

/**
 * A stored event: its JSON, when it was made (ms) and whether it was sent.
 */
class EventRecord(
    val id: String = UUID.randomUUID().toString(),
    val time: Long = System.currentTimeMillis(),
    val json: String,
    var sent: Boolean = false
)
