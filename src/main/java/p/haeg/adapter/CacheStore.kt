package p.haeg.adapter

import android.content.Context
import android.content.SharedPreferences
import com.mibefen.sdk.engine.MibeFen

/**
 * The SDK's typed key-value store on the app's SharedPreferences. The config files the SDK caches
 * ("bl_ge.txt", "sdk_c.json", "wrapper.js", ...) are kept here under their file names, each with
 * its exist flag; the local database is reached through Database.
 *
 * Before the SDK has a context, reads give their defaults and writes are dropped.
 */
object CacheStore {
    private const val PREFERENCES_NAME = "mibefen_cache"

    @JvmField
    val instance: CacheStore = this

    @JvmStatic
    fun getInstance(): CacheStore = this

    /**
     * Looked up on every access, so the store starts working as soon as the SDK has a context.
     */
    private val preferences: SharedPreferences?
        get() = MibeFen.getContext()?.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    private fun edit(change: SharedPreferences.Editor.() -> Unit) {
        // apply() updates memory at once and writes to disk later. A process killed right after
        // can lose the write.
        preferences?.edit()?.apply(change)?.apply()
    }

    /**
     * Writes at once: for what must survive a crash that ends the process right after.
     */
    private fun editNow(change: SharedPreferences.Editor.() -> Unit) {
        // commit() blocks until the disk write ends; on the main thread it stalls the UI for that
        // time.
        preferences?.edit()?.apply(change)?.commit()
    }

    /**
     * A key stored under another type makes these getters throw ClassCastException. A stored null
     * returns the default.
     */
    fun getString(key: String, defaultValue: String?): String? = preferences?.getString(key, defaultValue) ?: defaultValue

    /**
     * A cached file: its text when [existKey] is set, "" otherwise. Callers that pass a second
     * string name the file's exist flag, not a default.
     */
    @JvmName("getCachedFile")
    fun getString(fileName: String, existKey: String): String = readFile(fileName, existKey)

    /**
     * Both keys must be set. Text stored without its exist flag reads as "", and a flag without
     * text also gives "".
     */
    fun readFile(fileName: String, existKey: String): String =
        if (getBoolean(existKey, false)) getString(fileName, null).orEmpty() else ""

    fun readCachedFile(fileName: String, existKey: String): String = readFile(fileName, existKey)

    /**
     * A null value removes the key, as SharedPreferences.Editor treats putString(key, null).
     */
    fun putString(key: String, value: String?) = edit { putString(key, value) }

    fun get(key: String, defaultValue: String?): String? = getString(key, defaultValue)

    fun add(key: String, value: String?) = putString(key, value)

    /**
     * Numbers without a preference type of their own, such as the experiment sample rate, are kept
     * as text.
     */
    fun put(key: String, value: Double) = putString(key, value.toString())

    fun getLong(key: String, defaultValue: Long): Long = preferences?.getLong(key, defaultValue) ?: defaultValue

    fun putLong(key: String, value: Long) = edit { putLong(key, value) }

    fun getInt(key: String, defaultValue: Int): Int = preferences?.getInt(key, defaultValue) ?: defaultValue

    fun putInt(key: String, value: Int) = edit { putInt(key, value) }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = preferences?.getBoolean(key, defaultValue) ?: defaultValue

    fun putBoolean(key: String, value: Boolean) = edit { putBoolean(key, value) }

    /**
     * False before the SDK has a context, even for keys written earlier.
     */
    fun contains(key: String): Boolean = preferences?.contains(key) == true

    fun remove(key: String) = edit { remove(key) }

    /**
     * Saves a crash trace for CrashReporter: the trace under [key], and under "<key>_last" and
     * "<key>_last_time" the copy and time that its repeat check reads. Written at once, as the
     * process may be ending.
     */
    fun putCrashTrace(key: String, trace: String) = editNow {
        putString(key, trace)
        putString("${key}_last", trace)
        // Wall-clock milliseconds, so the value moves if the device clock is changed.
        putLong("${key}_last_time", System.currentTimeMillis())
    }

    /**
     * The first row the query finds, mapped; null when none.
     */
    fun <T> get(query: DbQuery, mapper: BaseCursorMapper<T>): T? {
        // The cast is unchecked. A mapper of another type fails at the caller's use of the value,
        // not here.
        @Suppress("UNCHECKED_CAST")
        return Database.getInstance().query(query, mapper).firstOrNull() as T?
    }

    fun <T> getAll(query: DbQuery, mapper: BaseCursorMapper<T>): MutableList<T> {
        @Suppress("UNCHECKED_CAST")
        return Database.getInstance().query(query, mapper).map { it as T }.toMutableList()
    }

    /**
     * Database calls do not depend on the SDK context that the preference methods need.
     */
    fun save(query: DbQuery) = Database.getInstance().save(query)

    fun delete(query: DbQuery) = Database.getInstance().delete(query)
}
