package p.haeg.adapter

import java.util.UUID

/**
 * What the SDK sends with each request about this app and session: the publisher's API key, the
 * WebView user agent, the version of the wrapper script and the session id.
 */
object AdConfigHolder {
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
     * The key the remote config is fetched for: the API key.
     */
    fun clientKey(): String = apiKey.orEmpty()

    @Volatile
    private var userAgent: String? = null

    fun getUserAgent(): String? = userAgent

    fun setUserAgent(userAgent: String?) {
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

    fun getPimpData(): UUID = sessionId

    fun getCurrentPimp(): UUID = sessionId

    fun generateId(): UUID = sessionId
}
