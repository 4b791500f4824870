/*
 * Builds a list of ad event trackers from the given parameters, subscribes their events to the
 * event bus, and posts ON_ALL_FEATURES_DONE once the trackers have reported finishing. The init
 * block sets the order: all add calls first, then fillAndMonitorEvents subscribes whatever was
 * added, then the completion collector is launched. Each tracker's finish callback appends a name
 * to featuresFlow, and the collector compares that list's size with the tracker count. release
 * undoes all of this and leaves the manager with null parameters and no list.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.features.abnormalads.AbNormalAdFlow
import com.mibefen.sdk.engine.features.clickthreshold.ClickThresholdFlow
import com.mibefen.sdk.engine.features.ltv.LtvAdFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AdFeaturesManager(
    featuresParams: FeaturesParams?,
) {
    private var featuresParams: FeaturesParams? = featuresParams
    /**
     * Set to null by release, so every later access through the safe call does nothing.
     */
    private var features: MutableList<AdEventTracker>? = ArrayList()

    /**
     * Holds the names reported by markFeatureDone. Only its size is compared, so duplicate or null
     * names still count towards completion.
     */
    private val featuresFlow = MutableStateFlow<List<String?>>(ArrayList())

    private var primaryFeature: Job? = null

    init {
        addAbNormalFlow()
        addLtvFlow()
        addPlayerMuterFlow()
        addFormatFlow()
        addClickThresholdFlow()
        addExpandableBannerFlow()
        addPlayerMuterDebugFlow()
        // Must run after every add call, because only trackers already in the list get their
        // events filled and subscribed.
        fillAndMonitorEvents()
        collectFeatureFinishInformation()
    }

    fun markFeatureDone(featureName: String?) {
        val current = featuresFlow.value
        // Assigns a new list one element longer, so it never equals the previous value and the
        // StateFlow emits to the collector.
        featuresFlow.value = current + featureName
    }

    /**
     * Returns null and starts nothing when no time-limit tracker was added.
     */
    fun runPrimaryFeature() = getPrimaryFeature()?.initTimeLimitController()

    /**
     * Gives the first FullscreenAdTimeLimit in the list. It is null when none was added or after
     * release.
     */
    internal fun getPrimaryFeature(): FullscreenAdTimeLimit? = features?.filterIsInstance<FullscreenAdTimeLimit>()?.getOrNull(0)

    internal fun getFirstMonitorFeature(): PlayerMuterWrapper? =
        features?.filterIsInstance<PlayerMuterWrapper>()?.getOrNull(0)

    val params: FeaturesParams? get() = featuresParams

    fun hasPrimaryFeature(): Boolean = getPrimaryFeature() != null

    fun release() {
        // Cancels the collector first so it cannot post the all-done event while trackers are
        // being torn down.
        cancelFeatureJob()
        features?.forEach { feature ->
            featuresParams?.eventBus?.unsubscribeAll(feature.eventsData)
            feature.eventsData.clear()
            feature.stop()
        }
        features?.clear()
        features = null
        featuresParams?.release()
        featuresParams = null
    }

    fun addAbNormalFlow() {
        featuresParams?.let {
            val feature =
                AbNormalAdFlow(it.presentationAdFormat).create {
                    markFeatureDone(AbNormalAdFlow::class.simpleName)
                }
            feature?.let { features?.add(it) }
        }
    }

    fun addClickThresholdFlow() {
        featuresParams?.let {
            val feature =
                ClickThresholdFlow(
                    it.eventBus,
                    it.coroutineScope,
                    it.mediationSdk,
                    it.adSdk,
                    it.presentationAdFormat,
                    it.displayActivityClassNameList,
                    it.getForegroundClosableObject,
                ).create {
                    markFeatureDone(ClickThresholdFlow::class.simpleName)
                }
            feature?.let { features?.add(it) }
        }
    }

    fun addLtvFlow() {
        // Unlike the other add methods, this one runs even with null parameters and then passes a
        // null format.
        val feature =
            LtvAdFlow(this.featuresParams?.presentationAdFormat).create {
                markFeatureDone(LtvAdFlow::class.simpleName)
            }
        feature?.let { features?.add(it) }
    }

    fun addExpandableBannerFlow() {
        featuresParams?.let {
            val feature =
                ExpandableBannerCollector(
                    it.coroutineScope,
                    it.presentationAdFormat,
                ).create {
                    markFeatureDone(ExpandableBannerCollector::class.simpleName)
                }
            feature?.let { features?.add(it) }
        }
    }

    fun addFormatFlow() {
        featuresParams?.let { featuresParams ->
            val flow: FullscreenAdTimeLimit? =
                when (featuresParams.presentationAdFormat) {
                    // Only interstitial and rewarded formats get a time-limit tracker. Every other
                    // format adds nothing here.
                    AdFormat.INTERSTITIAL ->
                        InterstitialDelayCreator(
                            featuresParams.eventBus,
                            featuresParams.coroutineScope,
                            featuresParams.mediationSdk,
                            featuresParams.adSdk,
                            featuresParams.displayActivityClassNameList,
                            featuresParams.getForegroundClosableObject,
                        )

                    AdFormat.REWARDED ->
                        RewardedAdTracker(
                            featuresParams.eventBus,
                            featuresParams.coroutineScope,
                            featuresParams.mediationSdk,
                            featuresParams.adSdk,
                            featuresParams.displayActivityClassNameList,
                            featuresParams.adUnitId,
                            featuresParams.getForegroundClosableObject,
                        )

                    else ->
                        null
                }

            flow?.let {
                val feature =
                    it.create {
                        // Completion is reported under the shared base-class name, whichever of
                        // the two trackers was built.
                        markFeatureDone(FullscreenAdTimeLimit::class.simpleName)
                    }
                feature?.let { f -> features?.add(f) }
            }
        }
    }

    fun addPlayerMuterDebugFlow() {
        featuresParams?.let {
            val feature =
                PlayerMuterDebugCollector(
                    it.coroutineScope,
                    it.eventBus,
                    it.displayActivityClassNameList,
                    it.playerMuter,
                    it.presentationAdFormat,
                ).create {
                    markFeatureDone(PlayerMuterDebugCollector::class.simpleName)
                }
            feature?.let { features?.add(it) }
        }
    }

    fun addPlayerMuterFlow() {
        featuresParams?.let { params ->
            PlayerMuterWrapper(
                params.coroutineScope,
                params.eventBus,
                params.playerMuter,
            ).create {
                markFeatureDone(PlayerMuterWrapper::class.simpleName)
            }?.let { featureTracker ->
                features?.add(featureTracker)
            }
        }
    }

    fun fillAndMonitorEvents() {
        features?.forEach {
            it.fillEventsData()
            it.monitorFilters()
            featuresParams?.eventBus?.subscribeAll(it.eventsData)
        }
    }

    /**
     * Stops only the first PlayerMuterWrapper found, not the whole feature list.
     */
    fun stopMonitorFlow() = getFirstMonitorFeature()?.stop()

    fun cancelFeatureJob() {
        primaryFeature?.cancel()
        primaryFeature = null
    }

    fun collectFeatureFinishInformation() {
        primaryFeature =
            CoroutineScopes.sharedScope.launch {
                // A StateFlow hands the current value to a new collector right away. With an empty
                // tracker list, the first empty emission already meets the size check.
                featuresFlow.collect {
                    features?.let { featureList ->
                        // All features reported done: stop collecting and announce it
                        if (it.size >= featureList.size) {
                            // Cancellation only takes effect at the next suspension point, so the
                            // post below still runs.
                            cancel()
                            params?.eventBus?.post(AdEvent.ON_ALL_FEATURES_DONE, true)
                            cancelFeatureJob()
                        }
                    }
                }
            }
    }
}
