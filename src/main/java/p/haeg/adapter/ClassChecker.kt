package p.haeg.adapter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.lifecycle.ForegroundActivityManager
import java.io.ByteArrayInputStream
import java.lang.ref.WeakReference
import java.security.MessageDigest
import java.util.zip.GZIPInputStream
import kotlin.random.Random

/**
 * Small helpers the SDK reaches under one name: whether an ad network's class is on the classpath,
 * running work on the main thread, stack traces and substrings, and decoding the Base64 (and
 * gzip-compressed Base64) payloads that networks send in their bid responses and ad strings.
 */
object ClassChecker {

    /**
     * Lazy, so the Handler is created on first use rather than when the class loads.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Whole groups of four Base64 characters, the last one possibly padded; e.g. "QUJD" and "QQ=="
     * pass and "QUJ" fails. Any text of these characters whose length is a multiple of four
     * passes, plain words included. '-' and '_' always fail.
     */
    private val base64Text = Regex("([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?")

    // ---------------------------------------------------------------------------------------
    // Classes on the classpath

    /**
     * True when the class can be loaded; it is not initialised. A nested class may be named with its
     * binary name (Outer$Inner) or with dots (Outer.Inner).
     */
    @JvmStatic
    fun isClassAvailable(onClass: String): Boolean {
        var name = onClass
        while (true) {
            // initialize = false, so a found class's static initialisers do not run. The SDK's own
            // class loader does the lookup.
            if (runCatching { Class.forName(name, false, ClassChecker::class.java.classLoader) }.isSuccess) return true
            val lastDot = name.lastIndexOf('.')
            if (lastDot < 0) return false
            // Each failed pass turns the last remaining dot into '$'. E.g. "a.Outer.Inner" tries
            // "a.Outer.Inner", then "a.Outer$Inner", then "a$Outer$Inner", then gives false.
            name = name.substring(0, lastDot) + '$' + name.substring(lastDot + 1)
        }
    }

    /**
     * All the names below run the same check; Java callers reach each one as a static method.
     */
    @JvmStatic
    fun isClassPresent(className: String): Boolean = isClassAvailable(className)

    @JvmStatic
    fun isAvailable(className: String): Boolean = isClassAvailable(className)

    @JvmStatic
    fun classExists(className: String): Boolean = isClassAvailable(className)

    @JvmStatic
    fun isClassLoaded(className: String): Boolean = isClassAvailable(className)

    @JvmStatic
    fun isPresent(className: String): Boolean = isClassAvailable(className)

    @JvmStatic
    fun checkClass(className: String): Boolean = isClassAvailable(className)

    @JvmStatic
    fun isAdapterAvailable(className: String): Boolean = isClassAvailable(className)

    // ---------------------------------------------------------------------------------------
    // Main thread

    /**
     * Whether the app is in the foreground: it has a context and some activity of it is started,
     * as the activity tracker follows them.
     */
    @JvmStatic
    fun isAppInForeground(context: Context?, foregroundTracker: ForegroundActivityManager): Boolean =
        context != null && foregroundTracker.isAppInForeground()

    /**
     * The context is checked only for being null.
     */
    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /**
     * Runs [task] at once when called on the main thread without a delay, otherwise posts it to the
     * main thread after [delayMillis].
     */
    @JvmStatic
    @JvmOverloads
    fun runOnMainThread(task: Runnable, delayMillis: Long = 0) {
        // A positive delay always posts, even on the main thread. Off the main thread the task
        // always runs later, never inline.
        if (delayMillis <= 0 && isMainThread()) task.run() else mainHandler.postDelayed(task, delayMillis)
    }

    /**
     * These names all run the task at once on the main thread, or post it with no delay from any
     * other thread.
     */
    @JvmStatic
    fun runOnMain(task: Runnable) = runOnMainThread(task)

    @JvmStatic
    fun runOnUiThread(task: Runnable) = runOnMainThread(task)

    @JvmStatic
    fun runOnUi(task: Runnable) = runOnMainThread(task)

    @JvmStatic
    fun runTask(task: Runnable) = runOnMainThread(task)

    @JvmStatic
    fun executeNow(task: Runnable) = runOnMainThread(task)

    @JvmStatic
    fun runIfSupported(task: Runnable) = runOnMainThread(task)

    @JvmStatic
    fun runOnUiDelayed(task: Runnable, delayMillis: Long) = runOnMainThread(task, delayMillis)

    /** Always posts [task] to the main thread's queue, also when called on the main thread. */
    @JvmStatic
    @JvmOverloads
    fun post(task: Runnable, delayMillis: Long = 0) {
        mainHandler.postDelayed(task, delayMillis)
    }

    /** The same for a Kotlin caller that passes [task] as a trailing lambda. */
    @JvmSynthetic
    fun post(task: () -> Unit) = post(Runnable(task))

    /**
     * Unlike runOnMain, these always post, even from the main thread.
     */
    @JvmStatic
    fun postOnMain(task: Runnable) = post(task)

    @JvmStatic
    fun execute(task: Runnable) = post(task)

    /**
     * Runs [task] on the main thread while the referenced activity is alive (not finishing) and,
     * unless [skipRegistry], still the app's foreground activity; otherwise the task is dropped.
     */
    @JvmStatic
    fun runWithActivity(reference: WeakReference<Activity>?, task: Runnable, skipRegistry: Boolean) {
        val activity = reference?.get() ?: return
        if (activity.isFinishing) return
        // An identity check: another instance of the same activity class does not count.
        if (!skipRegistry && ForegroundActivityManager.instance.getForegroundActivity() !== activity) return
        // The checks run on the calling thread. The activity may finish before a posted task runs.
        runOnMainThread(task)
    }

    /**
     * Finishes the referenced activity on the main thread, as [runWithActivity] runs a task, and
     * then tells [callback].
     */
    @JvmStatic
    fun finishActivity(reference: WeakReference<Activity>?, callback: FinishActivityCallback, skipRegistry: Boolean) {
        runWithActivity(reference, {
            // The activity is looked up again when the task runs. If it has been collected by
            // then, nothing is finished but the callback is still told.
            reference?.get()?.finish()
            callback.onActivityFinished()
        }, skipRegistry)
    }

    // ---------------------------------------------------------------------------------------
    // Formats and sampling

    @JvmStatic
    fun isFormatSupported(adFormat: AdFormat): Boolean = AdFormat.isSupported(adFormat)

    /**
     * A null format gives false.
     */
    @JvmStatic
    fun isSupported(adFormat: AdFormat?): Boolean = adFormat != null && AdFormat.isSupported(adFormat)

    /** True for about [rate] of the calls, a fraction from 0 (never) to 1 (always). */
    @JvmStatic
    fun isSampled(rate: Float): Boolean = Random.nextFloat() < rate

    // ---------------------------------------------------------------------------------------
    // Text

    @JvmStatic
    fun getStackTrace(throwable: Throwable): String = throwable.stackTraceToString()

    @JvmStatic
    fun getStackTraceString(throwable: Throwable): String = throwable.stackTraceToString()

    /** The part of [text] from [start] to [end], both kept inside the text; an end before the start gives "". */
    @JvmStatic
    fun safeSubstring(text: String, start: Int, end: Int): String {
        // Examples: ("abcdef", 2, 10) gives "cdef", (-3, 2) gives "ab", and (4, 1) gives "".
        val from = start.coerceIn(0, text.length)
        return text.substring(from, end.coerceIn(from, text.length))
    }

    @JvmStatic
    fun substring(text: String?, start: Int, end: Int): String? = text?.let { safeSubstring(it, start, end) }

    /** The MD5 digest of [text]'s UTF-8 bytes in lower-case hex: a stable id made from the text. */
    @JvmStatic
    fun hashString(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

    // ---------------------------------------------------------------------------------------
    // Network payloads

    /** Base64-decoded gzip data, as UTF-8 text; null when [data] is null or not in that format. */
    @JvmStatic
    fun processCompressed(data: String?): String? {
        if (data == null) return null
        return runCatching {
            // Any failure (bad Base64, data that is not gzip, a read error) becomes null.
            GZIPInputStream(ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)))
                .use { it.readBytes().toString(Charsets.UTF_8) }
        }.getOrNull()
    }

    @JvmStatic
    fun unpackHtml(data: String?): String? = processCompressed(data)

    /** Uncompressed markup: decoded when the whole text is Base64, otherwise returned as it is. */
    @JvmStatic
    fun processPlain(data: String?): String? = decode(data) ?: data

    @JvmStatic
    fun packHtml(data: String?): String? = processPlain(data)

    /** Base64-decoded UTF-8 text; null when [data] is null or not Base64 as a whole (line breaks aside). */
    @JvmStatic
    fun decode(data: String?): String? {
        // Whitespace is removed only for the check; the decoder gets the text unchanged.
        if (data == null || !base64Text.matches(data.filterNot { it.isWhitespace() })) return null
        // Bytes that are not valid UTF-8 become replacement characters; they do not give null.
        return runCatching { Base64.decode(data, Base64.DEFAULT).toString(Charsets.UTF_8) }.getOrNull()
    }

    @JvmStatic
    fun decodeData(data: String?): String? = decode(data)

    @JvmStatic
    fun decodeAdString(data: String?): String? = decode(data)

    @JvmStatic
    fun decodeResponse(data: String?): String? = decode(data)
}
