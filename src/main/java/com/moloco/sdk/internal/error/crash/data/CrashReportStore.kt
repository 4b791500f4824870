package com.moloco.sdk.internal.error.crash.data

import android.content.ContentValues
import android.database.Cursor
import com.moloco.sdk.internal.error.crash.CrashConfig
import com.moloco.sdk.internal.error.crash.data.local.CrashReportDb
import com.moloco.sdk.internal.error.crash.model.CrashJsonHolder
import com.moloco.sdk.internal.error.crash.model.CrashReportSerializer
import com.moloco.sdk.internal.error.crash.model.SentryEvent
import com.moloco.sdk.internal.error.crash.model.StoredCrashReport
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Unsent crash and ANR reports and the SDK's recent log lines, kept in [CrashReportDb] until they
 * are delivered or dropped. The limits come from [config].
 */
class CrashReportStore(private val config: () -> CrashConfig) {

    /**
     * This is read on every use, so CrashReportDb.initialize must run before any call, or the call
     * throws.
     */
    private val db get() = CrashReportDb.database

    /**
     * Stores a report for delivery to [endpoint] and returns its row id, or null when [payload]
     * (the event as JSON) has no event_id. Reports beyond maxStoredReports are then dropped,
     * oldest first.
     */
    fun save(payload: String, appVersion: String, endpoint: String, createdAt: Long): Long? {
        // The envelope header repeats the event's id, so it is taken from the payload itself.
        val eventId = runCatching {
            // Unparseable JSON, a non-object, or a missing or non-primitive event_id all give
            // null, and nothing is stored.
            Json.parseToJsonElement(payload).jsonObject["event_id"]?.jsonPrimitive?.content
        }.getOrNull() ?: return null
        val values = ContentValues().apply {
            put("event_id", eventId)
            put("endpoint", endpoint)
            put("payload", payload)
            put("app_version", appVersion)
            put("created_at", createdAt)
            put("attempts", 0)
            // Setting next_attempt_at to created_at makes a new report due at once.
            put("next_attempt_at", createdAt)
        }
        val rowId = db.insert(CrashReportDb.REPORTS, null, values)
        // -1 means the insert failed, and nothing is trimmed then.
        if (rowId == -1L) return null
        // Ties in created_at are broken by id. For example, with maxStoredReports 10, an eleventh
        // row deletes the one with the oldest created_at.
        db.execSQL(
            "DELETE FROM ${CrashReportDb.REPORTS} WHERE id NOT IN " +
                "(SELECT id FROM ${CrashReportDb.REPORTS} ORDER BY created_at DESC, id DESC LIMIT ?)",
            arrayOf<Any>(config().maxStoredReports),
        )
        return rowId
    }

    /** [save] of [event], written as JSON by the crash payload's serializer. */
    fun save(event: SentryEvent, appVersion: String, endpoint: String, createdAt: Long): Long? =
        save(CrashJsonHolder.json.encodeToString(CrashReportSerializer, event), appVersion, endpoint, createdAt)

    /** The report in row [id], unless it is gone. */
    fun getById(id: Long): StoredCrashReport? =
        query("id = ?", arrayOf(id.toString()), "id").firstOrNull()

    /** Reports that may be sent now: next attempt not after [now]; oldest first. */
    fun getAllPending(now: Long): List<StoredCrashReport> =
        query("next_attempt_at <= ?", arrayOf(now.toString()), "created_at, id")

    /**
     * Reports to schedule for delivery: every report stored up to [now], in the order of their next
     * attempt (which may still lie ahead).
     */
    fun getDueReports(now: Long): List<StoredCrashReport> =
        query("created_at <= ?", arrayOf(now.toString()), "next_attempt_at, id")

    /** Defers the report in row [id] to [nextAttemptAt] and counts the attempt that was just made. */
    fun updateNextAttemptAt(id: Long, nextAttemptAt: Long) {
        // Deferring and counting happen in one statement, so a row never has one without the
        // other.
        db.execSQL(
            "UPDATE ${CrashReportDb.REPORTS} SET next_attempt_at = ?, attempts = attempts + 1 WHERE id = ?",
            arrayOf<Any>(nextAttemptAt, id),
        )
    }

    /** Removes the report in row [id]. */
    fun deleteReport(id: Long) {
        db.delete(CrashReportDb.REPORTS, "id = ?", arrayOf(id.toString()))
    }

    /** Keeps [line] among the SDK's last [MAX_LOG_LINES] log lines. */
    fun addLog(line: String) {
        val values = ContentValues().apply {
            put("created_at", System.currentTimeMillis())
            put("line", line)
        }
        db.insert(CrashReportDb.LOGS, null, values)
        // Trimming by id rather than created_at lets insertion order decide which 100 lines stay.
        db.execSQL(
            "DELETE FROM ${CrashReportDb.LOGS} WHERE id NOT IN " +
                "(SELECT id FROM ${CrashReportDb.LOGS} ORDER BY id DESC LIMIT ?)",
            arrayOf<Any>(MAX_LOG_LINES),
        )
    }

    private fun query(selection: String, args: Array<String>, orderBy: String): List<StoredCrashReport> =
        db.query(CrashReportDb.REPORTS, null, selection, args, null, null, orderBy).use { cursor ->
            buildList {
                // use closes the cursor even if reading a row throws.
                while (cursor.moveToNext()) add(cursor.toReport())
            }
        }

    /**
     * getColumnIndexOrThrow fails if a column is absent rather than reading another one.
     */
    private fun Cursor.toReport() = StoredCrashReport(
        id = getLong(getColumnIndexOrThrow("id")),
        eventId = getString(getColumnIndexOrThrow("event_id")),
        endpoint = getString(getColumnIndexOrThrow("endpoint")),
        payload = getString(getColumnIndexOrThrow("payload")),
        appVersion = getString(getColumnIndexOrThrow("app_version")),
        createdAt = getLong(getColumnIndexOrThrow("created_at")),
        attempts = getInt(getColumnIndexOrThrow("attempts")),
        nextAttemptAt = getLong(getColumnIndexOrThrow("next_attempt_at")),
    )

    private companion object {
        const val MAX_LOG_LINES = 100
    }
}
