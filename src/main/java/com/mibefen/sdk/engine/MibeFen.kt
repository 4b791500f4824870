package com.mibefen.sdk.engine

import android.app.Application
import android.content.Context
import com.mibefen.sdk.configuration.AHSdkConfiguration
import com.mibefen.sdk.engine.lifecycle.ForegroundActivityManager
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.listeners.AHListener
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import p.haeg.adapter.AbnormalAdManager
import p.haeg.adapter.AbstractAdHandler
import p.haeg.adapter.AdConfigHolder
import p.haeg.adapter.AdProvider
import p.haeg.adapter.AdEvent
import p.haeg.adapter.AdRegistry
import p.haeg.adapter.AdSourceType
import p.haeg.adapter.AdUnitRegistry
import p.haeg.adapter.AdapterFactory
import p.haeg.adapter.BaseAdLoader
import p.haeg.adapter.AhCallback
import p.haeg.adapter.AhConfig
import p.haeg.adapter.CrashReporter
import p.haeg.adapter.InitStatus
import p.haeg.adapter.LtvSessionManager
import p.haeg.adapter.MediationParams
import p.haeg.adapter.MibeFenInternal
import p.haeg.adapter.NativeAdFactory2
import p.haeg.adapter.RewardedInterstitialFactory
import p.haeg.adapter.SyncState
import p.haeg.adapter.UanReporter
import p.haeg.adapter.scheduleAnrCheck

/**
 * The SDK's public entry, which the app (here the mediation layer) calls: start the SDK with the
 * publisher's configuration, add the ads to monitor, and ask for their verdicts.
 *
 * The work is the engine's (MibeFenInternal and the classes it holds); this object keeps the
 * application context for it and hands the calls on.
 *
 * An added ad goes to the handler that the code has for its mediation and format, which puts its
 * own listener between the mediation and the app's and has each loaded ad checked; the ad registry
 * keeps the handler, so that the verdict queries find the ad's result.
 */
object MibeFen {
    /**
     * Volatile, because initialize writes it and getContext may read it from any thread.
     */
    @Volatile
    private var applicationContext: Context? = null

    /**
     * The LTV session's hooks on the app's events (their payload is null): one instance each, so
     * that a later start's subscription adds no second run of them.
     */
    private val ltvForegroundHook: (Any?) -> Unit = { LtvSessionManager.onApplicationForegrounded() }
    private val ltvBackgroundHook: (Any?) -> Unit = { LtvSessionManager.onApplicationBackgrounded() }

    /**
     * The application context kept by initialize; null before.
     */
    @JvmStatic
    fun getContext(): Context? = applicationContext

    /**
     * Starts the SDK: keeps the application context, follows the app's activities, takes the
     * publisher's configuration and loads the configuration stores; [listener] is told on the main
     * thread how the start-up ended.
     */
    @JvmStatic
    fun initialize(
        context: Context,
        configuration: AHSdkConfiguration,
        listener: OnMibeFenInitializationCompleteListener?,
    ) {
        // Only the application context is kept, never the context passed in, so no activity
        // outlives its screen through this field.
        val application = context.applicationContext
        applicationContext = application
        (application as? Application)?.let { ForegroundActivityManager.start(it) }
        MibeFenInternal.sdkConfiguration = configuration
        AdConfigHolder.apiKey = configuration.apiKey
        // Each time limit joins the engine's config of its format (mergeWith leaves the other as it is)
        // and turns that format's limit on (the dashboard's test switch can turn it off).
        configuration.timeLimitConfigs.forEach {
            MibeFenInternal.stateTracker.interstitialTimeLimitConfig.mergeWith(it)
            MibeFenInternal.stateTracker.rewardedTimeLimitConfig.mergeWith(it)
            MibeFenInternal.setFormatEnabled(it.adFormat, true)
        }
        // The state reads Initializing before the stores start loading, so ads added meanwhile are
        // handled as in progress and not as not initialised.
        MibeFenInternal.initState = InitStatus.Initializing
        AdUnitRegistry.setProvider(AdProvider.Initializing)
        // An uncaught exception is saved (CrashReporter tells the SDK's own from the app's), to be
        // sent at the next start; the handler that was there before still gets it.
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Each initialize wraps whatever handler it finds, including one set by an earlier call.
        // Errors that are not Exceptions are not recorded but still go to the previous handler.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            if (throwable is Exception) CrashReporter.INSTANCE.recordException(throwable)
            previousHandler?.uncaughtException(thread, throwable)
        }
        // The first state that decides the start-up wins the compareAndSet, so the listener is
        // told once and the success or failure branch runs once.
        val told = AtomicBoolean(false)
        // The stores load and synchronise on the IO dispatcher; their state is told on the main
        // thread: the first pass decides the start-up, the periodic ones after it do not.
        AhConfig.initialize(Dispatchers.IO, Dispatchers.Main, object : AhCallback {
            override fun onStateChanged(syncState: SyncState) {
                // With the report server known, each successful pass looks for an ANR to report.
                if (syncState != SyncState.FAILURE_AND_STOP) scheduleAnrCheck(Dispatchers.IO)
                // Periodic successes never decide. Any state after the first deciding one, success
                // or failure, stops here.
                if (syncState == SyncState.SUCCESS_PERIODIC || !told.compareAndSet(false, true)) return
                if (syncState == SyncState.SUCCESS) {
                    MibeFenInternal.initState = InitStatus.InitializationSucceeded
                    AdUnitRegistry.setProvider(AdProvider.Succeeded)
                    // The crashes the last run saved go to the report server.
                    CrashReporter.INSTANCE.reportSavedCrashes(null)
                    // So do the stored reports of ads that could not be analysed (UAN).
                    UanReporter.sendUan()
                    // And the abnormal-ads rows, once those of earlier sessions have the time the app was
                    // returned to (one after the other).
                    val abnormalDispatcher = Dispatchers.IO.limitedParallelism(1)
                    // Both jobs share one single-thread dispatcher, so the timestamp update is
                    // queued before the send.
                    AbnormalAdManager.updateReturnToAppTimestamp(System.currentTimeMillis(), abnormalDispatcher)
                    AbnormalAdManager.sendData(abnormalDispatcher)
                    // LTV: the earlier sessions' unclosed ads get this return to the app; the app's
                    // foreground and background from now on time the session and send its report.
                    LtvSessionManager.checkLtvSession()
                    LtvSessionManager.updateReturnToAppTimestamp(System.currentTimeMillis())
                    MibeFenInternal.dispatcher.subscribe<Any>(AdEvent.APP_ON_FOREGROUND, ltvForegroundHook)
                    MibeFenInternal.dispatcher.subscribe<Any>(AdEvent.APP_ON_BACKGROUND, ltvBackgroundHook)
                    listener?.onSuccess()
                } else {
                    // Every first state other than SUCCESS ends the start-up as failed, and the
                    // reason given is always CONFIGURATION_NOT_LOADED.
                    MibeFenInternal.initState = InitStatus.InitializationFailed
                    AdUnitRegistry.setProvider(AdProvider.Failed)
                    listener?.onFailure(InitializationFailureReason.CONFIGURATION_NOT_LOADED)
                }
            }
        })
    }

    /**
     * Adds an interstitial of [adSdk] to monitor: [ad] is the app's ad (or its holder), [callback]
     * the app's load callback or listener, [listener] hears of blocks and verdicts. Returns the
     * callback the app should load with in place of its own; null when the ad is not monitored.
     */
    @JvmStatic
    fun addInterstitial(adSdk: AdSdk, ad: Any, callback: Any?, listener: AHListener?): Any? =
        add(adSdk, ad, callback, listener, AdFormat.INTERSTITIAL)

    /**
     * Same as addInterstitial, for rewarded ads.
     */
    @JvmStatic
    fun addRewardedAd(adSdk: AdSdk, ad: Any, callback: Any?, listener: AHListener?): Any? =
        add(adSdk, ad, callback, listener, AdFormat.REWARDED)

    /**
     * Same as addInterstitial, for rewarded interstitials. These skip the source-type lookup.
     */
    @JvmStatic
    fun addRewardedInterstitialAd(adSdk: AdSdk, ad: Any, callback: Any?, listener: AHListener?): Any? =
        add(adSdk, ad, callback, listener, AdFormat.REWARDED_INTERSTITIAL)

    /**
     * Adds a banner view of [adSdk] to monitor; [callback] is the app's banner listener where the
     * SDK's banners take one at load. Returns the listener the app should load with in its place.
     */
    @JvmStatic
    @JvmOverloads
    fun addBannerView(adSdk: AdSdk, bannerView: Any, listener: AHListener?, callback: Any? = null): Any? =
        add(adSdk, bannerView, callback, listener, AdFormat.BANNER)

    /**
     * The verdict on a monitored interstitial; null when [ad] is not monitored.
     */
    @JvmStatic
    fun getInterstitialResult(ad: Any): AdResult? = resultOf(ad)

    /**
     * The lookup uses the ad alone, so any monitored ad's verdict is returned whatever its format.
     */
    @JvmStatic
    fun getRewardedResult(ad: Any): AdResult? = resultOf(ad)

    @JvmStatic
    fun getRewardedInterstitialResult(ad: Any): AdResult? = resultOf(ad)

    /**
     * The verdict on a native ad about to be shown in [adView]: the native handler of [adSdk]
     * checks the ad's content against the block lists. Throws AdFormatException when the SDK has no
     * native handler or the ad is of no class that the handler knows; null when no handler could be made.
     */
    @JvmStatic
    fun shouldBlockNativeAd(adSdk: AdSdk, adView: Any, adUnitId: String): AdResult? =
        (NativeAdFactory2.createNativeAd(MediationParams(adSdk, adView, null, adUnitId)) as? BaseAdLoader<*>)?.load()

    /**
     * Hands the ad to the handler that the code has for [adSdk] and [adFormat] (AdapterFactory; the
     * rewarded interstitials through their own factory), keeps it with the monitored ads, and
     * returns the handler's listener for the app to load with.
     */
    private fun add(adSdk: AdSdk, ad: Any, callback: Any?, listener: AHListener?, adFormat: AdFormat): Any? {
        val params = MediationParams(adSdk, ad, callback, ahListener = listener)
        // Rewarded interstitials come from their own factory. Every other format needs a matching
        // source type.
        val handler = if (adFormat == AdFormat.REWARDED_INTERSTITIAL) {
            RewardedInterstitialFactory.createRewardedInterstitial(params)
        } else {
            // With no matching source type, nothing is made or registered and the app gets null.
            params.setAdSourceType(sourceTypeOf(adSdk, adFormat) ?: return null)
            params.adFormat = adFormat
            AdapterFactory.createAdapter(params)
        } as? AbstractAdHandler<*> ?: return null
        // The ad is registered only once a handler exists, so an unmonitored ad leaves no entry
        // for resultOf.
        AdRegistry.add(ad, adFormat, params.adUnitId, handler)
        // The app must load with this object, because the handler's listener sits in front of the
        // app's own.
        return handler.createAdObject()
    }

    /**
     * Null when the ad was never added, or when its handler has no listener yet.
     */
    private fun resultOf(ad: Any): AdResult? = AdRegistry.findMediation(ad)?.adListener()?.adResult

    /**
     * The source type that picks the handler: the SDK's and the format's names (MAX for AppLovin,
     * LevelPlay for ironSource's full-screen ads).
     */
    private fun sourceTypeOf(adSdk: AdSdk, adFormat: AdFormat): AdSourceType? {
        val prefix = when (adSdk) {
            AdSdk.APPLOVIN -> "MAX"
            // Example: IRONSOURCE with BANNER gives "IRONSOURCE_BANNER", and with REWARDED gives
            // "LEVELPLAY_REWARDED".
            AdSdk.IRONSOURCE -> if (adFormat == AdFormat.BANNER) "IRONSOURCE" else "LEVELPLAY"
            AdSdk.PREBID_LIFE360 -> "LIFE360_PREBID"
            else -> adSdk.name
        }
        // Example: APPLOVIN with INTERSTITIAL tries "MAX_INTERSTITIAL" and "MAX_INTERSTITIAL_AD".
        val names = listOf("${prefix}_${adFormat.name}", "${prefix}_${adFormat.name}_AD")
        // The first constant in declaration order wins. Renaming a constant stops its ads from
        // being monitored.
        return AdSourceType.entries.firstOrNull { it.name in names }
    }
}
