package com.moloco.sdk.acm.services

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.moloco.sdk.acm.MetricEvent
import com.moloco.sdk.acm.recorder.EventRecorder
import com.moloco.sdk.internal.configs.OperationalMetricsConfig
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sends the SDK's operational metrics to the metrics endpoint of the SDK configuration
 * ([OperationalMetricsConfig.reportingUrl]).
 *
 * A recorded event is kept in a SQLite table until it is sent, so events survive the process. The
 * first event recorded after a send schedules the next one, pollingIntervalSeconds later; a send
 * posts every stored event at once and removes them when the endpoint accepts them (2xx). When it
 * does not, they stay and go with the next send.
 */
internal class MetricsService(
    context: Context,
    private val config: OperationalMetricsConfig,
) : EventRecorder {

    /**
     * Holding the application context means the helper does not keep a caller's activity alive.
     */
    private val helper = Helper(context.applicationContext ?: context)
    /**
     * With SupervisorJob, a failed send does not cancel the scope, so later records can still
     * schedule sends.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * True while a send waits out its delay, so only one record per interval schedules a send.
     */
    private val sendScheduled = AtomicBoolean(false)

    override fun record(event: MetricEvent) {
        val values = ContentValues().apply {
            put("name", event.name)
            put("tags", JSONObject(event.tags).toString())
            put("created_at", System.currentTimeMillis())
        }
        // The event is stored before a send is scheduled, so it is in the table when the delayed
        // send reads it.
        helper.writableDatabase.insert(EVENTS, null, values)
        if (sendScheduled.compareAndSet(false, true)) {
            scope.launch {
                // For example, a pollingIntervalSeconds of 60 waits 60,000 ms.
                delay(config.pollingIntervalSeconds * 1_000L)
                // This is cleared before the send, so an event recorded during the send schedules
                // a new send of its own.
                sendScheduled.set(false)
                sendPending()
            }
        }
    }

    /**
     * Posts the stored events as `{"events": [{"name", "tags", "timestamp"}, ...]}` (timestamp in
     * epoch ms) and removes them once the endpoint answers 2xx. Returns whether it did.
     */
    suspend fun sendPending(): Boolean = withContext(Dispatchers.IO) {
        val db = helper.writableDatabase
        var lastId = -1L
        val events = JSONArray()
        // Ordering by id makes lastId the highest id that went into this body.
        db.query(EVENTS, null, null, null, null, null, "id").use { cursor ->
            while (cursor.moveToNext()) {
                lastId = cursor.getLong(cursor.getColumnIndexOrThrow("id"))
                events.put(
                    JSONObject()
                        .put("name", cursor.getString(cursor.getColumnIndexOrThrow("name")))
                        .put("tags", JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("tags"))))
                        .put("timestamp", cursor.getLong(cursor.getColumnIndexOrThrow("created_at"))),
                )
            }
        }
        // An empty table counts as sent, and no request is made.
        if (events.length() == 0) return@withContext true
        if (!post(JSONObject().put("events", events).toString().toByteArray(Charsets.UTF_8))) {
            return@withContext false
        }
        // Events recorded while the post ran have higher ids and wait for the next send.
        db.delete(EVENTS, "id <= ?", arrayOf(lastId.toString()))
        true
    }

    /**
     * Any IOException reads as not sent, so the events stay for the next send.
     */
    private fun post(body: ByteArray): Boolean = try {
        val connection = URL(config.reportingUrl).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.setRequestProperty("Content-Type", "application/json")
            // A fixed length sends a Content-Length header instead of a chunked body.
            connection.setFixedLengthStreamingMode(body.size)
            connection.outputStream.use { it.write(body) }
            connection.responseCode in 200..299
        } finally {
            connection.disconnect()
        }
    } catch (e: IOException) {
        false
    }

    /**
     * This is schema version 1. Raising it runs onUpgrade, which drops every stored event.
     */
    private class Helper(context: Context) : SQLiteOpenHelper(context, "moloco_metrics.db", null, 1) {

        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE $EVENTS (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "name TEXT NOT NULL, " +
                    "tags TEXT NOT NULL, " +
                    "created_at INTEGER NOT NULL)",
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            db.execSQL("DROP TABLE IF EXISTS $EVENTS")
            onCreate(db)
        }
    }

    private companion object {
        const val EVENTS = "metric_events"
        const val TIMEOUT_MS = 15_000
    }
}
