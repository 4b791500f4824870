/*
 * Keeps one SQLiteOpenHelper for the current application context and opens its database lazily on
 * the first read of database. The two tables are created together and dropped together, so a
 * version change discards all unsent reports and log lines.
 */
package com.moloco.sdk.internal.error.crash.data.local

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The SQLite database of unsent crash reports and of the SDK's recent log lines. Opened by [initialize]
 * when crash reporting is enabled, once for the application (under Robolectric each test has its own);
 * [database] fails before that.
 */
object CrashReportDb {
    const val REPORTS = "crash_reports"
    const val LOGS = "crash_logs"

    /**
     * Volatile so that a thread reading database without the lock sees the helper that initialize
     * set under it.
     */
    @Volatile
    private var helper: Helper? = null

    fun initialize(context: Context) {
        synchronized(this) {
            val application = context.applicationContext ?: context
            // Compared by identity: the same application keeps its helper and open connection,
            // while a different one gets a new helper.
            if (helper?.context !== application) {
                helper = Helper(application)
            }
        }
    }

    /**
     * SQLiteOpenHelper opens the database, and creates the tables, on the first writableDatabase
     * call and returns the cached handle after that.
     */
    val database: SQLiteDatabase
        get() = checkNotNull(helper) { "CrashReportDb.initialize has not been called" }.writableDatabase

    private class Helper(val context: Context) : SQLiteOpenHelper(context, "moloco_crash_reports.db", null, 1) {

        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE $REPORTS (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "event_id TEXT NOT NULL, " +
                    "endpoint TEXT NOT NULL, " +
                    "payload TEXT NOT NULL, " +
                    "app_version TEXT NOT NULL, " +
                    "created_at INTEGER NOT NULL, " +
                    "attempts INTEGER NOT NULL DEFAULT 0, " +
                    "next_attempt_at INTEGER NOT NULL DEFAULT 0)",
            )
            // CrashReportStore trims this table by descending id, so the AUTOINCREMENT id gives
            // the order of the log lines.
            db.execSQL(
                "CREATE TABLE $LOGS (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "created_at INTEGER NOT NULL, " +
                    "line TEXT NOT NULL)",
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            db.execSQL("DROP TABLE IF EXISTS $REPORTS")
            db.execSQL("DROP TABLE IF EXISTS $LOGS")
            onCreate(db)
        }
    }
}
