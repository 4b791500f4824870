package com.mibefen.sdk.engine

import android.app.Application
import android.content.Context
import com.mibefen.sdk.configuration.AHSdkConfiguration
import com.mibefen.sdk.engine.lifecycle.ForegroundActivityManager
import com.mibefen.sdk.engine.listeners.AHListener
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import p.haeg.adapter.AdConfigHolder
import p.haeg.adapter.AhCallback
import p.haeg.adapter.AhConfig
import p.haeg.adapter.CrashReporter
import p.haeg.adapter.InitStatus
import p.haeg.adapter.MibeFenInternal
import p.haeg.adapter.SyncState
import p.haeg.adapter.scheduleAnrCheck

/**
 * The SDK's public entry, which the app (here the mediation layer) calls: start the SDK with the
 * publisher's configuration, add the ads to monitor, and ask for their verdicts.
 *
 * The work is the engine's (MibeFenInternal and the classes it holds); this object keeps the
 * application context for it and hands the calls on.
 *
 * No mediation handler is built yet: the add* calls leave the ads unmonitored and return null, so
 * the app keeps its own callbacks, and the verdict queries find no monitored ad.
 */
object MibeFen {
    @Volatile
    private var applicationContext: Context? = null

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
        val application = context.applicationContext
        applicationContext = application
        (application as? Application)?.let { ForegroundActivityManager.start(it) }
        MibeFenInternal.sdkConfiguration = configuration
        AdConfigHolder.apiKey = configuration.apiKey
        MibeFenInternal.initState = InitStatus.Initializing
        // An uncaught exception is saved (CrashReporter tells the SDK's own from the app's), to be
        // sent at the next start; the handler that was there before still gets it.
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            if (throwable is Exception) CrashReporter.INSTANCE.recordException(throwable)
            previousHandler?.uncaughtException(thread, throwable)
        }
        val told = AtomicBoolean(false)
        // The stores load and synchronise on the IO dispatcher; their state is told on the main
        // thread: the first pass decides the start-up, the periodic ones after it do not.
        AhConfig.initialize(Dispatchers.IO, Dispatchers.Main, object : AhCallback {
            override fun onStateChanged(syncState: SyncState) {
                // With the report server known, each successful pass looks for an ANR to report.
                if (syncState != SyncState.FAILURE_AND_STOP) scheduleAnrCheck(Dispatchers.IO)
                if (syncState == SyncState.SUCCESS_PERIODIC || !told.compareAndSet(false, true)) return
                if (syncState == SyncState.SUCCESS) {
                    MibeFenInternal.initState = InitStatus.InitializationSucceeded
                    // The crashes the last run saved go to the report server.
                    CrashReporter.INSTANCE.reportSavedCrashes(null)
                    listener?.onSuccess()
                } else {
                    MibeFenInternal.initState = InitStatus.InitializationFailed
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
    fun addInterstitial(adSdk: AdSdk, ad: Any, callback: Any?, listener: AHListener?): Any? = null

    @JvmStatic
    fun addRewardedAd(adSdk: AdSdk, ad: Any, callback: Any?, listener: AHListener?): Any? = null

    @JvmStatic
    fun addRewardedInterstitialAd(adSdk: AdSdk, ad: Any, callback: Any?, listener: AHListener?): Any? = null

    /**
     * Adds a banner view of [adSdk] to monitor.
     */
    @JvmStatic
    fun addBannerView(adSdk: AdSdk, bannerView: Any, listener: AHListener?) {
    }

    /**
     * The verdict on a monitored interstitial; null when [ad] is not monitored.
     */
    @JvmStatic
    fun getInterstitialResult(ad: Any): AdResult? = null

    @JvmStatic
    fun getRewardedResult(ad: Any): AdResult? = null

    @JvmStatic
    fun getRewardedInterstitialResult(ad: Any): AdResult? = null

    /**
     * The verdict on a native ad about to be shown in [adView]; null when it is not checked.
     */
    @JvmStatic
    fun shouldBlockNativeAd(adSdk: AdSdk, adView: Any, adUnitId: String): AdResult? = null
}
