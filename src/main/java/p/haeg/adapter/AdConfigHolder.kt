package p.haeg.adapter

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.lifecycle.ForegroundActivityManager
import java.util.UUID

/**
 * What the SDK sends with each request about this app and session: the publisher's API key, the
 * WebView user agent, the version of the wrapper script, the session id and the app's package
 * and version.
 */
object AdConfigHolder {
    /**
     * This lets Java callers reach the object as AdConfigHolder.instance.
     */
    @JvmField
    val instance: AdConfigHolder = this

    /**
     * The publisher's API key, set at start-up.
     */
    @JvmField
    @Volatile
    var apiKey: String? = null

    fun getApiKey(): String? = apiKey

    /**
     * What follows the app's activities, for the checks of whether the app is in the foreground.
     */
    @JvmStatic
    fun getForegroundTracker(): ForegroundActivityManager = ForegroundActivityManager

    /**
     * The key the remote config is fetched for: the API key.
     */
    fun clientKey(): String = apiKey.orEmpty()

    /**
     * The field is volatile so a user agent set on one thread is seen on others without a lock.
     */
    @Volatile
    private var userAgent: String? = null

    fun getUserAgent(): String? = userAgent

    fun setUserAgent(userAgent: String?) {
        // Setting null turns user-agent collection back on.
        this.userAgent = userAgent
    }

    /**
     * The user agent is read from the first WebView the SDK sees; later ones are not asked.
     */
    fun isUserAgentCollectionEnabled(): Boolean = userAgent == null

    @Volatile
    private var wrapperVersion: String? = null

    /**
     * The version of the wrapper script, read from its header.
     */
    fun getVersion(): String? = wrapperVersion

    fun setVersion(version: String?) {
        wrapperVersion = version
    }

    fun getJswVersion(): String? = wrapperVersion

    fun getJwVersion(): String? = wrapperVersion

    /**
     * One id per app process, sent as "pimp" with the requests and kept with the LTV records of
     * this session.
     */
    private val sessionId: UUID = UUID.randomUUID()

    /**
     * These three return the same id, fixed for the life of the process.
     */
    fun getPimpData(): UUID = sessionId

    fun getCurrentPimp(): UUID = sessionId

    fun generateId(): UUID = sessionId

    /**
     * The package info is looked up anew on each access. It is null without a context or when the
     * lookup fails.
     */
    private val packageInfo: PackageInfo?
        get() = MibeFen.getContext()?.let { context ->
            try {
                context.packageManager.getPackageInfo(context.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                // The error is reported and not rethrown; version and build then read as null.
                ErrorReporter.report(e)
                null
            }
        }

    /**
     * The app's package name; null before the SDK has a context.
     */
    val bundleId: String?
        get() = MibeFen.getContext()?.packageName

    /**
     * The host name reported is the package name.
     */
    fun getHostname(): String? = bundleId

    /**
     * The app's version name.
     */
    @get:JvmName("appVersion")
    val version: String?
        get() = packageInfo?.versionName

    fun getClientVersion(): String? = version

    /**
     * The app's version code.
     */
    val build: Long?
        get() = packageInfo?.longVersionCode
}
