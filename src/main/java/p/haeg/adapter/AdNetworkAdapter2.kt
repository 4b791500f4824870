package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.engine.adformat.AdFormat
import java.util.concurrent.atomic.AtomicBoolean

/**
 * AdNetworkAdapter2 is the abstract base class for ad network adapters.
 * It provides lifecycle management, event propagation, and load-tracking.
 *
 * @property adNetworkParams AdParams - the params for the adapter.
 * @property displayed AtomicBoolean - indicates if the ad has been displayed.
 * @property loadTime volatile Long - time of ad load.
 */
abstract class AdNetworkAdapter2(private val adNetworkParams: AdParams, var features: AdFeaturesManager?) : AdListener2 {
    val eventQueue = WebViewExtractor()

    /** Same as [eventQueue]. */
    val webViewExtractor: WebViewExtractor
        get() = eventQueue
    val activityHandler = AdActivityDisplayer()
    var eventDispatcher: EventBus = adNetworkParams.eventBus
    private val displayed = AtomicBoolean(false)
    var forceClosed = AtomicBoolean(false)

    @Volatile
    @JvmField
    var loadTime: Long = 0L

    init {
        // Runs during construction, so an overriding setupActivityCallbacks in a subclass executes
        // before that subclass's own fields are initialised.
        setupActivityCallbacks(
            adNetworkParams.mediatorExtraData.adFormat,
            features?.params?.displayActivityClassNameList,
            this::onAdActivityDisplayed
        )
    }

    /**
     * Returns true if the ad has been displayed.
     */
    override fun isDisplayed(): Boolean {
        return displayed.get()
    }

    /**
     * Returns the params used to configure this adapter.
     */
    override fun getAdNetworkParams(): AdParams {
        return adNetworkParams
    }

    /**
     * Returns the params used to configure this adapter.
     */
    fun getParams(): AdParams {
        return adNetworkParams
    }

    /**
     * Returns the time the ad loaded.
     */
    override fun loadTimestamp(): Long{
        return loadTime
    }

    /**
     * Called when the ad is clicked.
     */
    override fun onAdClicked() {
        eventDispatcher.post(AdEvent.ON_AD_CLICKED, true)
    }

    /**
     * Called when the ad is closed by the user or system.
     */
    override fun onAdClosed() {
        // Clearing displayed before the close event means listeners of ON_AD_CLOSED already see
        // isDisplayed as false.
        displayed.set(false)
        features?.stopMonitorFlow()
        eventDispatcher.post(AdEvent.ON_AD_CLOSED, null)
    }

    /**
     * Called when the ad is loaded into a view.
     *
     * @param adNetworkView Any - the loaded ad view or object.
     */
    override fun onAdLoaded(adNetworkView: Any?) {
        markLoadTime()
        // Consumption is posted only while AdLifecycleRegistry reports the ad object as active, so
        // calls for an inactive object do nothing.
        adNetworkParams.mediatorExtraData.adObject.trackUserConsumed()

        eventDispatcher.post(AdEvent.ON_AD_LOADED, adNetworkView)
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    open fun onAdStart() {
        // Optional: override in subclass if needed
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    open fun onAdStop() {
        // Optional: override in subclass if needed
    }

    /**
     * Called when the ad is displayed on screen.
     * Triggers registration of teardown hooks and revenue reporting.
     *
     * @param adNetworkView Any - the displayed ad view or object.
     */
    override fun displayAd(adNetworkView: Any?) {
        onAdDisplayed(adNetworkView)
    }

    override fun onAdDisplayed(adNetworkView: Any?) {
        // Only full-screen formats set displayed and report revenue here, so for other formats
        // isDisplayed stays false and no revenue event is posted from this path.
        if(adNetworkParams.mediatorExtraData.adFormat.isFullScreenFormat()){
            displayed.set(true)
            reportRevenue()
        }

        adNetworkParams.mediatorExtraData.adObject.trackUserConsumed()

        eventDispatcher.post(AdEvent.ON_AD_DISPLAYED, adNetworkView)

        notifyViewAttached(adNetworkView)

        // Subscribing on every display adds the handlers again; destroy unsubscribes the same
        // method references from eventDispatcher, which starts out as the params' eventBus.
        registerForceCloseListeners()
    }

    /**
     * Records the ad load time if unset.
     */
    fun markLoadTime() {
        // A loadTime of zero or below means unset, so only the first load is recorded and later
        // onAdLoaded calls keep the original time.
        if (loadTime <= 0) {
            loadTime = System.currentTimeMillis()
        }
    }

    /**
     * Runs the primary feature, if features are available.
     */
    override fun pause() {
        features?.runPrimaryFeature()
    }

    fun reportRevenue() {
        // Nothing is posted when the params carry no revenue data.
        adNetworkParams.mediatorExtraData.revenueData?.let {
            eventDispatcher.post(AdEvent.ON_REVENUE_EXTRACTED, it)
        }
    }

    open fun clearActivityState() {
        activityHandler.reset()
    }

    open fun onAdActivityDisplayed(activity: Activity?) {
        eventDispatcher.post(AdEvent.ON_AD_ACTIVITY_DISPLAYED, activity)
    }

    open fun notifyViewAttached(adNetworkView: Any?) {
        activityHandler.onAdNetworkViewShown(adNetworkView)
    }

    open fun setupActivityCallbacks(adFormat: AdFormat, activityNames: List<String>?, onAdActivityDisplayed: ((Activity) -> Unit)?) {
        activityHandler.setup(adFormat, activityNames, onAdActivityDisplayed)
    }

    override fun destroy() {
        displayed.set(false)

        clearActivityState()
        // These must match the references passed in registerForceCloseListeners, otherwise the
        // force-close handlers stay subscribed after destroy.
        eventDispatcher.unsubscribe(AdEvent.BEFORE_AD_FORCE_CLOSED_TIME_LIMIT, this::beforeAdForceCloseTimeLimit)
        eventDispatcher.unsubscribe(AdEvent.BEFORE_AD_FORCE_CLOSED_CLICK_THRESHOLD, this::beforeAdForceCloseClickThreshold)
        adNetworkParams.destroy()
        eventQueue.cancelExtraction()

        features?.release()
        // Nulling features makes every later features?. call a no-op, so pause, close and
        // getActivityNames do nothing after destroy.
        features = null
    }

    // Reports the time limit to the events bridge listener before the ad is force closed
    open fun beforeAdForceCloseTimeLimit(adActivity: Activity?) {
        adNetworkParams.eventsBridge?.listener?.reportTimeLimit(adNetworkParams)
    }

    // Reports the click threshold to the events bridge listener before the ad is force closed
    open fun beforeAdForceCloseClickThreshold(adActivity: Activity?) {
        adNetworkParams.eventsBridge?.listener?.reportClicksThreshold(adNetworkParams)
    }

    fun registerForceCloseListeners(){
        adNetworkParams.eventBus.subscribe(AdEvent.BEFORE_AD_FORCE_CLOSED_TIME_LIMIT, this::beforeAdForceCloseTimeLimit)
        adNetworkParams.eventBus.subscribe(AdEvent.BEFORE_AD_FORCE_CLOSED_CLICK_THRESHOLD, this::beforeAdForceCloseClickThreshold)
    }

    /**
     * Receiver is the ad object itself; the check and the post both use it as the key.
     */
    fun Any?.trackUserConsumed() {
        if (AdLifecycleRegistry.isAdActive(this)) {
            MibeFenInternal.instance.getDispatcher().post(AdEvent.APP_ON_USER_CONSUMED, this)
        }
    }

    fun getActivityNames(): List<String?>? {
        return features?.params?.displayActivityClassNameList
    }

    open fun isActivityAllowed(activityNames: List<String>?): Boolean {
        return activityHandler.containsDisplayActivity(activityNames)
    }

}
