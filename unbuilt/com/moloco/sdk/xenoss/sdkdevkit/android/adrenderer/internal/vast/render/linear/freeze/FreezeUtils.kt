/*
 * Top-level helpers for the ad renderer, in four groups: config reading, renderer and session
 * assembly, native ad asset preparation, and composable UI pieces (ad badge, web view host,
 * rewarded countdown timer, DEC container). Native asset preparation runs in two batches, required
 * assets first and then optional ones. Each batch calls prepareAsset per item, which calls
 * prepareImageAsset or prepareVideoAsset. The results become ParseSuccess or ParseFailure values
 * that are merged into one NativeAssets. The only shared mutable state here is the application
 * context cached in ComposeHelpers.appContext by getAppContext. That cache must be filled by one
 * call with a non-null context before a call with null.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze

import android.animation.TimeInterpolator
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.WebView
import com.quarivik.vampiresfall2.R
import com.moloco.sdk.acm.http.SemanticsSetter
import com.moloco.sdk.acm.services.ClickLambda
import com.moloco.sdk.internal.AlignmentMapper
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.ParseFailure
import com.moloco.sdk.internal.ParseResult
import com.moloco.sdk.internal.ParseSuccess
import com.moloco.sdk.internal.error.crash.CrashConfig
import com.moloco.sdk.internal.error.crash.data.network.CrashReportNetwork
import com.moloco.sdk.internal.error.crash.delivery.BoundMethodReference
import com.moloco.sdk.internal.error.crash.delivery.ContextLambda
import com.moloco.sdk.internal.ortb.model.CountdownTimerConfig
import com.moloco.sdk.internal.publisher.CustomCountdownTimers
import com.moloco.sdk.internal.publisher.nativead.model.AssetMetadata
import com.moloco.sdk.internal.publisher.nativead.model.DataAssetMetadata
import com.moloco.sdk.internal.publisher.nativead.model.ImageAssetMetadata
import com.moloco.sdk.internal.publisher.nativead.model.NativeAssets
import com.moloco.sdk.internal.publisher.nativead.model.PreparedAsset
import com.moloco.sdk.internal.publisher.nativead.model.PreparedDataAsset
import com.moloco.sdk.internal.publisher.nativead.model.PreparedImageAsset
import com.moloco.sdk.internal.publisher.nativead.model.PreparedTitleAsset
import com.moloco.sdk.internal.publisher.nativead.model.PreparedVideoAsset
import com.moloco.sdk.internal.publisher.nativead.model.TitleAssetMetadata
import com.moloco.sdk.internal.publisher.nativead.model.VideoAssetMetadata
import com.moloco.sdk.internal.publisher.nativead.parser.AssetPreparationException
import com.moloco.sdk.internal.publisher.nativead.parser.PrepareAssetsBlock
import com.moloco.sdk.internal.publisher.nativead.ui.NativeAdLambda
import com.moloco.sdk.internal.services.config.ConfigStore
import com.moloco.sdk.internal.services.events.EventService
import com.moloco.sdk.publisher.MediationInfo
import com.moloco.sdk.service_locator.LocatorLambda
import com.moloco.sdk.service_locator.MediaLocator
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdRendererSettings
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.ComposableWrapper
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.DefaultComposableWrapper
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.Hex
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.VastUrl
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.NativeAdError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaFetched
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaLoader
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaResult
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.AdContentView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.KeepScreenOnRestart
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.UiRestartLambda
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.InlineInstallRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.rewardedcountdowntimer.CountdownTimerRestart
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastAdLoader
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastComposableLambda
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.VastIconState
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.VastRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.CompanionDelegate
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.CompositeAdRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.DecDelegate
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.VideoDelegate
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.ComposeHelpers
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.CountdownTimers
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.DecContainerRestart
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.RendererLambda
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.DecRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.VideoRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview.WebViewLambda
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.ButtonType
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.DisplaySize
import java.net.URI
import java.security.MessageDigest
import kotlin.reflect.KFunction
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import unnamed.AdBadgeRestart
import unnamed.AdQualityDispatchRunnable
import unnamed.AdRenderSuspendTask
import unnamed.AndroidComposables
import unnamed.AnimationEndCallback
import unnamed.BoxLayouts
import unnamed.BoxScopeHolder
import unnamed.ClickableModifiers
import unnamed.CommonUtils
import unnamed.ComposableLambdas
import unnamed.ComposerConstants
import unnamed.CompositionLocals
import unnamed.ContentScales
import unnamed.DefaultAlignments
import unnamed.Effects
import unnamed.EmptyModifier
import unnamed.EventPass
import unnamed.Flows
import unnamed.ImageComposables
import unnamed.IntFlowLambda
import unnamed.IntFlowSource
import unnamed.IntHolder
import unnamed.IoDispatcher
import unnamed.KeepScreenOnEffect
import unnamed.LayoutDirectionValue
import unnamed.MediaLoadBlock
import unnamed.NodeSetters
import unnamed.PackedFloatReader
import unnamed.PackedFloats
import unnamed.PaddingElement
import unnamed.PointerChange
import unnamed.PointerChanges
import unnamed.PointerInputHandle
import unnamed.PointerInputModifiers
import unnamed.PointerScope
import unnamed.PointerScopeHolder
import unnamed.RequestHeaderTarget
import unnamed.ResumableTask
import unnamed.Scopes
import unnamed.ScreenDensity
import unnamed.SemanticsModifiers
import unnamed.SemanticsTagLambda
import unnamed.SharingPolicy
import unnamed.SizeModifiers
import unnamed.StateCollectors
import unnamed.StateHolderImpl
import unnamed.StateValueFlow
import unnamed.TimeoutValue
import unnamed.UiComposer
import unnamed.UiModifier
import unnamed.Updaters
import unnamed.UrlBuilderKt
import unnamed.ValueTypeKind
import unnamed.VastIconComposable
import unnamed.ViewConfig

/**
 * Maps x onto a 0..1 scale over y steps, reading both arguments as unsigned, so a negative Int
 * counts as a value above 2^31.
 */
fun unsignedFraction(x: Int, y: Int): Float {
    // A y of 0 or 1 leaves no span to divide by, so the result becomes a flag: 0 when x is 0,
    // otherwise 1.
    if (y.toUInt() <= 1u) {
        return if (x.toUInt() == 0u) 0.0f else 1.0f
    }
    // Example: x = 3, y = 5 gives (3 - 1) / (5 - 1) = 0.5, and x = 5, y = 5 gives 1.0.
    return (x.toUInt().toFloat() - 1.0f) / (y.toUInt().toFloat() - 1.0f)
}

/**
 * Reads an integer setting by key and returns defaultValue when the key is missing, the text is
 * not a whole number, or the lookup throws. A parsed value is clamped into range, but the default
 * is returned as given and is not clamped.
 */
fun getConfigInt(config: ConfigStore, key: String, defaultValue: Int, range: IntRange): Int {
    // Surrounding spaces are trimmed before parsing, so " 42 " reads as 42. Parsing with
    // toIntOrNull turns any non-numeric text into null, which falls back to the default.
    val raw = runCatching {
        config.values[key]
            ?.trim()
            ?.toIntOrNull()
    }.getOrNull() ?: return defaultValue

    // Example: "300" with range 1..200 returns 200, and "0" returns 1.
    return raw.coerceIn(range)
}

/**
 * Builds a state flow driven by IntFlowLambda, which is given the source and two holders that both
 * start at initialValue. The flow is shared in scope, so the caller's scope controls its lifetime.
 */
fun createIntFlow(
    initialValue: Int,
    scope: CoroutineScope,
    source: IntFlowSource,
): StateValueFlow {
    // The holders are passed into the lambda by reference, so it reads and updates the same
    // current and start values across emissions.
    val current = IntHolder(0)
    current.element = initialValue
    val start = IntHolder(0)
    start.element = initialValue
    // TimeoutValue carries initialValue into stateIn, so the initialValue passed in is also the
    // value handed to the state flow here.
    return Flows.stateIn(
        Flows.flow(
            IntFlowLambda(
                start,
                source,
                current,
                null,
                6,
            ),
        ),
        scope,
        SharingPolicy(Long.MAX_VALUE),
        TimeoutValue(initialValue),
    )
}

/**
 * Caches the application context of any non-null argument in ComposeHelpers.appContext and returns
 * that cache. A null argument reuses whatever an earlier call stored.
 */
fun getAppContext(context: Context?): Context {
    if (context != null) {
        ComposeHelpers.appContext = context.applicationContext
    }
    // A call with null before any call with a real context finds the cache empty and throws
    // UninitializedPropertyAccessException.
    return ComposeHelpers.appContext
        ?: throw UninitializedPropertyAccessException("lateinit property value has not been initialized")
}

/**
 * Builds crash-reporting limits from config keys, each with its own default and clamp range. The
 * report lifetime is read in days and turned into milliseconds by 86,400,000 per day. The day
 * count is a Long, so the product is computed as a Long. The default of 10 days gives 864,000,000
 * ms, and the 90-day maximum gives 7,776,000,000 ms, which would not fit in an Int.
 */
fun buildCrashReportingConfig(configStore: ConfigStore): CrashConfig =
    CrashConfig(
        getConfigInt(configStore, "CrashReportingMaxStoredReports", 20, 1..200),
        getConfigInt(configStore, "CrashReportingMaxDeliveryAttempts", 10, 1..50),
        getConfigInt(configStore, "CrashReportingMaxAnrsPerScan", 5, 1..16),
        getConfigInt(configStore, "CrashReportingMaxThreadsPerAnr", 40, 1..250),
        getConfigInt(configStore, "CrashReportingMaxFramesPerStack", 250, 1..250),
        getConfigInt(configStore, "CrashReportingMaxCauseDepth", 20, 1..20),
        1000 * 60 * 60 * 24 * getConfigInt(configStore, "CrashReportingReportTtlDays", 10, 1..90).toLong(),
    )

/**
 * Assembles the renderer for one VAST ad: a video renderer always, a companion renderer only when
 * companion parameters exist, and a DEC renderer only when DEC parameters exist. All of them share
 * the same context, event service, VAST URL and inline-install renderer.
 */
fun createVastRenderer(
    vastRenderParameters: VastRenderer,
    vastUrl: VastUrl,
    context: Context,
    eventService: EventService,
    initialIsMuted: Boolean,
    isCustomSkipOfferEnabled: Boolean?,
    customCloseDelay: Int,
    customCompanionTimeout: Int,
    customDecTimeout: Int,
    enableRewardedSkip: Boolean,
    enableSkipOffer: Boolean,
    settings: AdRendererSettings,
    inlineInstallRenderer: InlineInstallRenderer,
): CompositeAdRenderer {
    // The linear parameters feed the video renderer, and their iobInfo and trackers are reused
    // below for the DEC renderer and the tracker bundle.
    val mainRendererParams = vastRenderParameters.linearParameters

    // Only this renderer receives the mute, skip-offer, close-delay and rewarded-skip options and
    // the settings.
    val videoRenderer = VideoRenderer(
        mainRendererParams,
        initialIsMuted,
        isCustomSkipOfferEnabled,
        customCloseDelay,
        enableRewardedSkip,
        enableSkipOffer,
        context,
        eventService,
        vastUrl,
        inlineInstallRenderer,
        settings,
    )
    val videoDelegate = VideoDelegate(videoRenderer)
    // A negative custom companion timeout is replaced by 0 (for example -1 becomes 0, 5 stays 5).
    // When companionParameters is null, no companion delegate is made.
    val companionDelegate = vastRenderParameters.companionParameters?.let { companionRendererParameters ->
        CompanionDelegate(
            CompanionRenderer(
                companionRendererParameters,
                customCompanionTimeout.takeIf { it >= 0 } ?: 0,
                context,
                eventService,
                vastUrl,
                initialIsMuted,
                inlineInstallRenderer,
            ),
        )
    }
    // Same negative-to-0 rule for the DEC timeout. The DEC renderer also takes the linear ad's
    // iobInfo, not its own.
    val decDelegate = vastRenderParameters.decParameters?.let { decRendererParameters ->
        DecDelegate(
            DecRenderer(
                decRendererParameters,
                mainRendererParams.iobInfo,
                customDecTimeout.takeIf { it >= 0 } ?: 0,
                context,
                eventService,
                vastUrl,
                inlineInstallRenderer,
            ),
        )
    }
    // Groups the trackers in a fixed order: primary, then the linear ad's own trackers, then
    // secondary.
    val networkLogger = CrashReportNetwork(
        vastRenderParameters.primaryTrackers,
        mainRendererParams.details.trackers,
        vastRenderParameters.secondaryTrackers,
    )

    // listOfNotNull keeps the order video, companion, DEC and drops the delegates that were not
    // built, so the list holds one to three entries.
    return CompositeAdRenderer(
        listOfNotNull(
            videoDelegate,
            companionDelegate,
            decDelegate,
        ),
        networkLogger,
    )
}

/**
 * Same as createVastRenderer, with a default-constructed AdRendererSettings in place of caller
 * settings.
 */
fun createVastRendererWithDefaults(
    vastRenderParameters: VastRenderer,
    vastUrl: VastUrl,
    context: Context,
    eventService: EventService,
    initialIsMuted: Boolean,
    isCustomSkipOfferEnabled: Boolean?,
    customCloseDelay: Int,
    customCompanionTimeout: Int,
    customDecTimeout: Int,
    enableRewardedSkip: Boolean,
    enableSkipOffer: Boolean,
    inlineInstallRenderer: InlineInstallRenderer,
): CompositeAdRenderer = createVastRenderer(
    vastRenderParameters = vastRenderParameters,
    vastUrl = vastUrl,
    context = context,
    eventService = eventService,
    initialIsMuted = initialIsMuted,
    isCustomSkipOfferEnabled = isCustomSkipOfferEnabled,
    customCloseDelay = customCloseDelay,
    customCompanionTimeout = customCompanionTimeout,
    customDecTimeout = customDecTimeout,
    enableRewardedSkip = enableRewardedSkip,
    enableSkipOffer = enableSkipOffer,
    settings = AdRendererSettings(),
    inlineInstallRenderer = inlineInstallRenderer,
)

/**
 * Builds a VastSession around a VideoRenderer from the renderer's event tracker and isDev flag.
 * RendererLambda holds a reference to the renderer itself.
 */
fun createVastSession(
    context: Context,
    videoDelegate: VideoRenderer,
): VastSession = VastSession(
    context,
    videoDelegate.eventTracker,
    RendererLambda(videoDelegate, 3),
    videoDelegate.isDev,
)

/**
 * Converts pixel sizes to display units with the system display density, not a per-context
 * density. Each value is truncated to an Int before dividing, so 301.7 px at density 2.0 gives
 * 150.5, not 150.85.
 */
fun toDpSize(
    width: Float,
    height: Float,
): DisplaySize = DisplaySize(
    width.toInt() / Resources.getSystem().displayMetrics.density,
    height.toInt() / Resources.getSystem().displayMetrics.density,
)

/**
 * Returns the first change once every pointer is up, or null when the gesture
 * is consumed or leaves the bounds.
 */
suspend fun awaitFinalState(
    adRenderer: PointerScope,
): PointerChange? {
    // Each round reads the Initial pass and then the Final pass of the next event. The loop only
    // ends by returning, either with a change or with null.
    while (true) {
        val changes = adRenderer.awaitEvent(EventPass.Initial).changes
        // Returning here requires every pointer in the event to have just gone up, so a
        // multi-finger gesture finishes only when the last finger lifts together with the others
        // in one event.
        if (changes.all { PointerChanges.changedToUp(it) }) {
            return changes[0]
        }
        // The bounds test uses the node size widened by touchPadding, so a pointer slightly
        // outside the node still counts as inside.
        if (changes.any { it.isConsumed() || PointerChanges.isOutOfBounds(it, adRenderer.node.size, adRenderer.touchPadding()) }) {
            return null
        }
        // The Final pass lets other handlers consume the event first, and their consumption also
        // cancels the gesture.
        val finalChanges = adRenderer.awaitEvent(EventPass.Final).changes
        if (finalChanges.any { it.isConsumed() }) {
            return null
        }
    }
}

/**
 * Runs block in a pointer scope for adRender. PointerScopeHolder wraps the handle so
 * AdRenderSuspendTask can reach it when it is called.
 */
suspend fun runWithCoroutineScope(
    adRender: PointerInputHandle,
    block: Function2<Any?, Any?, Any?>,
) {
    // The holder is created per call, so each run gets its own wrapper around the same handle.
    val holder = PointerScopeHolder(adRender)
    CommonUtils.runPointerScope(adRender, AdRenderSuspendTask(holder, block, null, 14))
}

/**
 * Prepare the native assets for the native ad.
 *
 * Required assets are prepared first, then the optional ones.
 *
 * Result returned:
 * - the error result if preparing the required assets throws
 * - or the native assets of the ad, together with the assets that failed
 */
suspend fun prepareNativeAssets(
    context: Context,
    assetsMetadata: List<AssetMetadata>,
    vastWrappersTimeout: Duration,
): Any {
    // The VAST loader is created lazily from the context, so it is only built if a video asset is
    // prepared. Both batches below share this one instance.
    val vastLoader = lazy(ContextLambda(context, 1))
    // Splitting by the required flag may leave either group absent, and an absent group is treated
    // as an empty list.
    val assetsByRequirement = assetsMetadata.groupBy { it.required }
    val requiredAssets = assetsByRequirement[true] ?: emptyList()
    val optionalAssets = assetsByRequirement[false] ?: emptyList()

    // Only an AssetPreparationException from the required batch is caught. In that case the
    // optional batch is never started, and the error is returned as ParseFailure.
    val requiredResults = try {
        Scopes.runScoped(PrepareAssetsBlock(requiredAssets, vastLoader, vastWrappersTimeout, null, 1)) as List<*>
    } catch (e: AssetPreparationException) {
        MolocoLogger.error("PrepareNativeAssets", "Failed to prepare required assets", e)
        return ParseFailure(e)
    }
    // The optional batch has no catch, so an exception thrown here reaches the caller instead of
    // becoming a ParseFailure.
    val optionalResults =
        Scopes.runScoped(PrepareAssetsBlock(optionalAssets, vastLoader, vastWrappersTimeout, null, 0)) as List<*>

    val titleAssets = mutableMapOf<Int, PreparedTitleAsset>()
    val imageAssets = mutableMapOf<Int, PreparedImageAsset>()
    val dataAssets = mutableMapOf<Int, PreparedDataAsset>()
    val videoAssets = mutableMapOf<Int, PreparedVideoAsset>()
    val failedAssets = mutableListOf<Pair<AssetMetadata, Any?>>()
    // Optional results come first and required ones last. For two successes with the same kind and
    // id, the later entry overwrites the earlier in the map, so a required asset replaces an
    // optional one.
    for (entry in optionalResults + requiredResults) {
        // Each entry is expected to be a pair of metadata and ParseResult, and the casts throw if
        // a block returns anything else.
        val pair = entry as Pair<*, *>
        val assetMetadata = pair.first as AssetMetadata
        when (val result = pair.second as ParseResult) {
            is ParseFailure -> {
                // A failed asset is recorded with its error and left out of the typed maps, so a
                // missing map entry and a failedAssets entry describe the same asset.
                failedAssets.add(assetMetadata to result.error)
            }

            is ParseSuccess -> {
                when (val unwrapResult = result.value as PreparedAsset) {
                    is PreparedTitleAsset -> {
                        titleAssets[unwrapResult.metadata.id] = unwrapResult
                    }
                    is PreparedImageAsset -> {
                        imageAssets[unwrapResult.metadata.id] = unwrapResult
                    }
                    is PreparedDataAsset -> {
                        dataAssets[unwrapResult.metadata.id] = unwrapResult
                    }
                    is PreparedVideoAsset -> {
                        videoAssets[unwrapResult.metadata.id] = unwrapResult
                    }
                }
            }
        }
    }

    // This point is reached even when some optional or required entries failed: failures travel in
    // failedAssets instead of failing the whole result.
    return ParseSuccess(
        NativeAssets(titleAssets, imageAssets, dataAssets, videoAssets, failedAssets)
    )
}

/**
 * Prepare the native asset for the native ad.
 */
suspend fun prepareAsset(
    assetMetadata: AssetMetadata,
    vastRendererProvider: Lazy<*>,
    vastWrappersTimeout: Duration,
): Any =
    when (assetMetadata) {
        is TitleAssetMetadata -> {
            // Title and data assets need no download and always succeed with their metadata.
            ParseSuccess(PreparedTitleAsset(assetMetadata))
        }

        is ImageAssetMetadata -> {
            // Images are fetched through the media loader from MediaLocator. The
            // vastRendererProvider is not touched, so the lazy loader stays uncreated.
            prepareImageAsset(
                assetMetadata,
                MediaLocator.mediaLoader(),
            )
        }

        is DataAssetMetadata -> {
            ParseSuccess(PreparedDataAsset(assetMetadata))
        }

        is VideoAssetMetadata -> {
            // Reading value forces the lazy provider on the first video asset. The result must be
            // a VastAdLoader or the cast throws.
            prepareVideoAsset(
                assetMetadata,
                vastRendererProvider.value as VastAdLoader,
                vastWrappersTimeout,
            )
        }
    }

/**
 * Adds the custom user-agent header. Its value is a fixed SDK name and version prefix, followed by
 * "Mediator/<name>;" only when mediationInfo is given, then "Android/<release>;" only when the OS
 * release string is non-null.
 */
fun addUserAgentHeader(headers: RequestHeaderTarget, mediationInfo: MediationInfo?) {
    val systemVersion = Build.VERSION.RELEASE
    // Example: with a mediator named Foo on release 14, the suffix after the prefix is
    // "Mediator/Foo;Android/14;". Without mediation info it is just "Android/14;".
    headers.putHeader("X-Moloco-User-Agent", "MolocoSDK/4.12.0;" + buildString {
        if (mediationInfo != null) this.append("Mediator/" + mediationInfo.name + ";")
        if (systemVersion != null) this.append("Android/$systemVersion;")
    })
}

/**
 * Composable that shows the info badge image with padding, an "Ad Badge" semantics description and
 * a click handler. The fixed policy URL string is tracked as if it were an argument, so its change
 * bits sit in the second slot.
 */
fun AdBadge(
    modifier: UiModifier,
    onClick: Function1<ButtonType, Unit>,
    composer: UiComposer,
    changed: Int,
) {
    composer.startRestartGroup(1037954372)
    // Change bits per argument: modifier 4 or 2, policy URL 32 or 16, onClick 256 or 128, where
    // the higher value means changed. The caller's bits are merged in unconditionally.
    val dirty = (if (composer.changed(modifier)) 4 else 2) or changed or
        (if (composer.changed("https://cdn-f.adsmoloco.com/moloco-cdn/advertising-policy.html")) 32 else 16) or
        (if (composer.changed(onClick)) 256 else 128)
    // 146 is 2 + 16 + 128, the unchanged marks of all three arguments with the lowest bit clear.
    // Only then, and only when the composer allows skipping, is the body skipped.
    if ((dirty and 0x93) == 146 && composer.isSkipping()) {
        composer.skipToGroupEnd()
    } else {
        composer.startReplaceableGroup(-363689346)
        val descriptionChanged = composer.changed("Ad Badge")
        var semanticsBlock = composer.rememberedValue()
        val empty = ComposerConstants.empty
        // The semantics block is built once and rebuilt only if the description key changes or
        // nothing was stored yet, which keeps the modifier stable across recompositions.
        if (descriptionChanged || semanticsBlock == empty) {
            semanticsBlock = SemanticsSetter(13)
            composer.updateRememberedValue(semanticsBlock)
        }
        composer.endGroup(false)
        val semanticsModifier = SemanticsModifiers.semantics(modifier, false, semanticsBlock as Function1<Any?, Unit>)
        // Padding is added after semantics, so the 12-unit margin on every side is inside the
        // described area and inside the click area added next.
        val paddedModifier = semanticsModifier.then(PaddingElement(12.0f, 12.0f, 12.0f, 12.0f, false))
        composer.startReplaceableGroup(-363682510)
        val clickChanged = composer.changed(onClick)
        val urlOrClickChanged =
            composer.changed("https://cdn-f.adsmoloco.com/moloco-cdn/advertising-policy.html") or clickChanged
        var clickAction = composer.rememberedValue()
        // The click action is rebuilt when either onClick or the URL key changes, so a new onClick
        // is never served by a stale action.
        if (urlOrClickChanged || clickAction == empty) {
            clickAction = ClickLambda(onClick, 15)
            composer.updateRememberedValue(clickAction)
        }
        composer.endGroup(false)
        // The clickable is applied outside the padding, so taps on the 12-unit margin also trigger
        // the action.
        val clickableModifier = ClickableModifiers.clickable(paddedModifier, null, clickAction as Function0<Unit>, 7)
        ImageComposables.image(
            AndroidComposables.painterResource(R.drawable.info_badge, composer),
            "Ad Badge",
            clickableModifier,
            ContentScales.badgeScale,
            composer,
            3120,
        )
    }
    // The restart block holds the same arguments, so the composer can rerun this function alone
    // when it is invalidated.
    composer.endRestartGroup()?.updateBlock = AdBadgeRestart(modifier, onClick, changed, 2)
}

/**
 * Composable that reads a boolean from a composition local state and runs KeepScreenOnEffect for
 * the activity whenever that value changes.
 */
fun ObserveKeepScreenOn(activity: Activity, composer: UiComposer, changed: Int) {
    composer.startRestartGroup(-726701488)
    // Activity change bits (4 or 2) are computed only when the caller left the low bits of changed
    // empty.
    val dirty = if ((changed and 6) == 0) (if (composer.changed(activity)) 4 else 2) or changed else changed
    if ((dirty and 3) == 2 && composer.isSkipping()) {
        composer.skipToGroupEnd()
    } else {
        // The read goes through CompositionLocals.booleanState, so this composable recomposes when
        // that state changes.
        val value = (composer.consume(CompositionLocals.booleanState) as StateHolderImpl).state.value as Boolean
        composer.startReplaceableGroup(-1598620045)
        // The effect object is rebuilt when either the boolean or the activity changes, so it
        // always captures the current pair.
        val keyChanged = composer.changedBoolean(value) or composer.changed(activity)
        var effect = composer.rememberedValue()
        if (keyChanged || effect == ComposerConstants.empty) {
            effect = KeepScreenOnEffect(value, activity, null)
            composer.updateRememberedValue(effect)
        }
        composer.endGroup(false)
        // The effect is keyed on the boolean only. Flipping it relaunches the effect, while a new
        // activity alone just replaces the stored block.
        Effects.launchedEffect(composer, value, effect as Function2<Any?, Any?, Any?>)
    }
    // Stores the restart block with the activity and the original changed bits, so this composable
    // can be rerun on its own.
    composer.endRestartGroup()?.updateBlock = KeepScreenOnRestart(activity, changed)
}

/**
 * Fades a view in or out over duration with the given interpolator. onDone is attached as the end
 * action, either wrapped directly on show or together with the view on hide.
 */
fun fadeView(
    view: View,
    show: Boolean,
    duration: Long,
    interpolator: TimeInterpolator,
    onDone: AnimationEndCallback
) {
    // Cancelling first stops any fade still running on this view, so a new call never races an
    // earlier one on the same alpha property.
    view.animate().cancel()

    if (show) {
        // 0 is View.VISIBLE. The view must be visible before alpha rises to 1, or the fade-in
        // would not be seen.
        view.visibility = 0
        view.animate()
            .alpha(1f)
            .setDuration(duration)
            .setInterpolator(interpolator)
            .withEndAction(com.appsflyer.a(onDone, 14))
            .start()
    } else {
        // Hiding only animates alpha to 0 here. Any change of visibility is left to the end
        // action, which receives the view.
        view.animate()
            .alpha(0f)
            .setDuration(duration)
            .setInterpolator(interpolator)
            .withEndAction(AdQualityDispatchRunnable(14, view, onDone))
            .start()
    }
}

/**
 * Composable that hosts an existing WebView through an Android view factory, optionally wraps
 * extra composable content around a lambda, and runs a dispose effect tied to the WebView.
 */
fun WebViewContent(
    webView: WebView,
    modifier: UiModifier,
    htmlContent: ComposableWrapper?,
    composer: UiComposer,
    changed: Int,
) {
    composer.startRestartGroup(-1111633024)
    // Slot bits: webView 4/2, modifier 32/16, htmlContent 256/128. Each one is computed only when
    // the caller did not already supply bits for that argument.
    var dirty = if ((changed and 6) == 0) (if (composer.changed(webView)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.changed(modifier)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.changed(htmlContent)) 256 else 128)
    }
    // 146 = 2 + 16 + 128, the case where all three arguments are marked unchanged.
    if ((dirty and 0x93) == 146 && composer.isSkipping()) {
        composer.skipToGroupEnd()
    } else {
        composer.startReplaceableGroup(1539491972)
        composer.startReplaceableGroup(1539459945)
        val factoryChanged = composer.changed(webView)
        var factory = composer.rememberedValue()
        val empty = ComposerConstants.empty
        // The factory is keyed on the WebView instance, so a different WebView gets a new factory
        // and the same one reuses it.
        if (factoryChanged || factory == empty) {
            factory = WebViewLambda(webView, 0)
            composer.updateRememberedValue(factory)
        }
        composer.endGroup(false)
        // dirty and 0x70 passes on only the modifier's change bits, which is the slot the modifier
        // takes in the androidView call.
        AndroidComposables.androidView(factory as Function1<Any?, Any?>, modifier, null, composer, dirty and 0x70, 4)
        composer.startReplaceableGroup(1539492737)
        // htmlContent must be a DefaultComposableWrapper, since it is cast to that type. Shifting
        // dirty right by 3 moves its bits from 0x380 into the 0x70 slot passed to wrap.
        if (htmlContent != null) {
            val content = ComposableLambdas.composableLambda(composer, 1018657295, VastComposableLambda(1))
            (htmlContent as DefaultComposableWrapper).wrap(content, composer, ((dirty shr 3) and 0x70) or 6)
        }
        composer.endGroup(false)
        composer.endGroup(false)
        composer.startReplaceableGroup(1539499311)
        val disposeChanged = composer.changed(webView)
        var onDispose = composer.rememberedValue()
        // Keyed on the WebView, like the factory, so the dispose callback always refers to the
        // WebView currently shown.
        if (disposeChanged || onDispose == empty) {
            onDispose = WebViewLambda(webView, 1)
            composer.updateRememberedValue(onDispose)
        }
        composer.endGroup(false)
        // The effect is keyed on the WebView, so its dispose callback runs when the WebView is
        // replaced or this composable leaves composition.
        Effects.disposableEffect(webView, onDispose as Function1<Any?, Any?>, composer)
    }
    composer.endRestartGroup()?.updateBlock = UiRestartLambda(webView, modifier, htmlContent, changed, 2)
}

/**
 * Composable that places a countdown timer in a full-size box aligned by the config's horizontal
 * and vertical positions. It shows the default timer, a custom-text timer, or nothing, depending
 * on the config.
 */
fun RewardedCountdownTimer(
    state: CountdownTimerConfig,
    width: Int,
    height: Int,
    onSkip: Function0<Unit>,
    composer: UiComposer,
    changed: Int,
) {
    composer.startRestartGroup(-1599911995)
    // Slot bits: state 4/2, width 32/16, height 256/128, onSkip 2048/1024. Each is computed only
    // when the caller left that slot empty.
    var dirty = if ((changed and 6) == 0) (if (composer.changed(state)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.changedInt(width)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.changedInt(height)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.changed(onSkip)) 2048 else 1024)
    }
    // 1170 = 2 + 16 + 128 + 1024, meaning all four arguments are unchanged.
    if ((dirty and 0x493) == 1170 && composer.isSkipping()) {
        composer.skipToGroupEnd()
    } else {
        val size = state.size
        // Both halves of the packed pair come from state.size, so the timer size read below is
        // derived from that single value.
        val borderSize = PackedFloats.pack(size, size)
        // Maps the two config positions to one box alignment, which the measure policy uses to
        // place the timer inside the full-size box.
        val alignment = AlignmentMapper.toAlignment(state.horizontalPosition, state.verticalPosition)
        val foregroundColor = state.foregroundColor
        val backgroundColor = state.backgroundColor
        val fillModifier = SizeModifiers.fillMaxSize
        val baseModifier = EmptyModifier.instance
        baseModifier.then(fillModifier)
        composer.startReplaceableGroup(733328855)
        val measurePolicy = BoxLayouts.measurePolicy(alignment, false, composer)
        composer.startReplaceableGroup(-1323940314)
        val density = composer.consume(CompositionLocals.density) as ScreenDensity
        val layoutDirection = composer.consume(CompositionLocals.layoutDirection) as LayoutDirectionValue
        val viewConfiguration = composer.consume(CompositionLocals.viewConfiguration) as ViewConfig
        val nodeFactory = NodeSetters.constructor
        val materializer = CommonUtils.materializerOf(fillModifier)
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(nodeFactory)
        } else {
            composer.useNode()
        }
        composer.reusing = false
        Updaters.set(composer, measurePolicy, NodeSetters.setMeasurePolicy)
        Updaters.set(composer, density, NodeSetters.setDensity)
        Updaters.set(composer, layoutDirection, NodeSetters.setLayoutDirection)
        materializer.invoke(
            ValueTypeKind.skippableUpdater(composer, viewConfiguration, NodeSetters.setViewConfiguration, composer),
            composer,
            0,
        )
        composer.startReplaceableGroup(2058660585)
        composer.startReplaceableGroup(-2137368960)
        val empty = ComposerConstants.empty
        // The default timer takes priority. The custom text is only looked at when
        // showDefaultTimer is false.
        if (state.showDefaultTimer) {
            composer.startReplaceableGroup(2067666933)
            composer.startReplaceableGroup(-210384916)
            val tagChanged = composer.changed("rewarded_countdown_timer")
            var semanticsBlock = composer.rememberedValue()
            if (tagChanged || semanticsBlock == empty) {
                semanticsBlock = SemanticsSetter(14)
                composer.updateRememberedValue(semanticsBlock)
            }
            composer.endGroup(false)
            val timerModifier = SemanticsModifiers.semantics(baseModifier, false, semanticsBlock as Function1<Any?, Unit>)
            val timerSize = PackedFloatReader.secondValue(borderSize)
            // Change bits move into the callee's 3-bit slots. Shifting left by 6 takes onSkip from
            // 0x1c00 into 0x70000 (6th argument). Shifting left by 18 takes width from 0x70 into
            // 0x1c00000 (8th) and height from 0x380 into 0xe000000 (9th).
            val shifted = dirty shl 18
            CountdownTimers.defaultTimer(
                foregroundColor,
                backgroundColor,
                timerModifier,
                0.0f,
                timerSize,
                onSkip,
                null,
                width,
                height,
                composer,
                ((dirty shl 6) and 0x70000) or (0x1c00000 and shifted) or (0xe000000 and shifted),
            )
            composer.endGroup(false)
        } else {
            val customText = state.customText
            // A null or empty custom text shows no timer at all, so no custom timer with blank
            // text is ever shown.
            if (customText != null && customText.length > 0) {
                composer.startReplaceableGroup(2068452876)
                composer.startReplaceableGroup(-210357300)
                val tagChanged = composer.changed("rewarded_countdown_timer_custom")
                var semanticsBlock = composer.rememberedValue()
                if (tagChanged || semanticsBlock == empty) {
                    semanticsBlock = SemanticsSetter(15)
                    composer.updateRememberedValue(semanticsBlock)
                }
                composer.endGroup(false)
                val timerModifier = SemanticsModifiers.semantics(baseModifier, false, semanticsBlock as Function1<Any?, Unit>)
                val timerSize = PackedFloatReader.secondValue(borderSize)
                // The custom timer has one more argument before width, the text, so the shift is
                // 21. Width moves from 0x70 to 0xe000000 and height from 0x380 to 0x70000000,
                // while onSkip still shifts by 6 into 0x70000.
                val shifted = dirty shl 21
                CustomCountdownTimers.customTimer(
                    foregroundColor,
                    backgroundColor,
                    timerModifier,
                    0.0f,
                    timerSize,
                    onSkip,
                    customText,
                    null,
                    width,
                    height,
                    composer,
                    (0xe000000 and shifted) or (0x70000 and (dirty shl 6)) or (0x70000000 and shifted),
                )
                composer.endGroup(false)
            } else {
                // An empty group keeps the group structure the same in all three branches when no
                // timer is shown.
                composer.startReplaceableGroup(2069220715)
                composer.endGroup(false)
            }
        }
        UrlBuilderKt.endGroups(composer, false, false, true, false)
        composer.endGroup(false)
    }
    // Stores the restart block with all four arguments and the original bits, so the timer can
    // recompose on its own.
    composer.endRestartGroup()?.updateBlock = CountdownTimerRestart(state, width, height, onSkip, changed)
}

/**
 * Composable for the DEC ad: it starts the renderer's launch task, renders the ad markup in a
 * tagged box that handles gestures, and draws the privacy icon when an icon renderer is given.
 */
fun VastDecContainer(
    decRenderer: DecRenderer,
    closeClick: Function0<Unit>,
    iconRenderer: VastIconComposable?,
    modifier: UiModifier,
    composer: UiComposer,
    changed: Int,
) {
    composer.startRestartGroup(-595771397)
    // Slot bits: decRenderer 4/2 (always computed), closeClick 32/16, iconRenderer 256/128. The
    // modifier's slot (0x1c00) gets no bits here, so its state comes only from the caller's
    // changed value.
    var dirty = (if (composer.changed(decRenderer)) 4 else 2) or changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.changed(closeClick)) 32 else 16)
    }
    val checkedDirty =
        if ((changed and 0x180) == 0) dirty or (if (composer.changed(iconRenderer)) 256 else 128) else dirty
    // 1170 also requires the modifier slot bit 1024 from the caller, so the body is skipped only
    // when all four slots read unchanged.
    if ((checkedDirty and 0x493) == 1170 && composer.isSkipping()) {
        composer.skipToGroupEnd()
    } else {
        composer.startReplaceableGroup(-602684476)
        val rendererChanged = composer.changed(decRenderer)
        var launchBlock = composer.rememberedValue()
        val empty = ComposerConstants.empty
        if (rendererChanged || launchBlock == empty) {
            // The task is rebuilt for a new renderer. The launched effect below is keyed on Unit,
            // a key that never changes.
            launchBlock = ResumableTask(decRenderer, null, 25)
            composer.updateRememberedValue(launchBlock)
        }
        composer.endGroup(false)
        Effects.launchedEffect(composer, Unit, launchBlock as Function2<Any?, Any?, Any?>)
        composer.startReplaceableGroup(733328855)
        // The box uses the default alignment and the caller's modifier, which is materialized into
        // the node below.
        val measurePolicy = BoxLayouts.measurePolicy(DefaultAlignments.boxDefault, false, composer)
        composer.startReplaceableGroup(-1323940314)
        val density = composer.consume(CompositionLocals.density) as ScreenDensity
        val layoutDirection = composer.consume(CompositionLocals.layoutDirection) as LayoutDirectionValue
        val viewConfiguration = composer.consume(CompositionLocals.viewConfiguration) as ViewConfig
        val nodeFactory = NodeSetters.constructor
        val materializer = CommonUtils.materializerOf(modifier)
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(nodeFactory)
        } else {
            composer.useNode()
        }
        composer.reusing = false
        Updaters.set(composer, measurePolicy, NodeSetters.setMeasurePolicy)
        Updaters.set(composer, density, NodeSetters.setDensity)
        Updaters.set(composer, layoutDirection, NodeSetters.setLayoutDirection)
        materializer.invoke(
            ValueTypeKind.skippableUpdater(composer, viewConfiguration, NodeSetters.setViewConfiguration, composer),
            composer,
            0,
        )
        composer.startReplaceableGroup(2058660585)
        composer.startReplaceableGroup(-2137368960)
        // The "DECContainer" tag goes on the inner content and not on the outer box modifier.
        val tagModifier = SemanticsModifiers.semantics(EmptyModifier.instance, false, SemanticsTagLambda("DECContainer", 2))
        composer.startReplaceableGroup(491790676)
        val gestureChanged = composer.changed(closeClick) or composer.changed(decRenderer)
        var gestureBlock = composer.rememberedValue()
        // The gesture block captures closeClick and the renderer and is rebuilt when either
        // changes. pointerInput itself is keyed on Unit.
        if (gestureChanged || gestureBlock == empty) {
            gestureBlock = AdRenderSuspendTask(closeClick, decRenderer, null, 11)
            composer.updateRememberedValue(gestureBlock)
        }
        composer.endGroup(false)
        val gestureModifier =
            PointerInputModifiers.pointerInput(tagModifier, Unit, gestureBlock as Function2<Any?, Any?, Any?>)
        val adMarkup = decRenderer.adMarkup
        composer.startReplaceableGroup(491799591)
        var onLoaded = composer.rememberedValue()
        // With no keys, this callback is made once per composition slot and never replaced.
        if (onLoaded == empty) {
            onLoaded = LocatorLambda(26)
            composer.updateRememberedValue(onLoaded)
        }
        composer.endGroup(false)
        // The ad markup and render settings are read from the renderer on every recomposition and
        // passed to the content view together with the tagged gesture modifier.
        AdContentView.render(gestureModifier, adMarkup, onLoaded as Function0<Unit>, decRenderer.renderSettings, composer, 384)
        composer.startReplaceableGroup(491803165)
        // Without an icon renderer, the icon state flow is never collected and no method
        // references are made.
        if (iconRenderer != null) {
            val iconState = StateCollectors.collectAsState(
                decRenderer.iconController.iconState as StateValueFlow,
                composer,
            ).value as VastIconState
            composer.startReplaceableGroup(1423888860)
            val displayedChanged = composer.changed(decRenderer)
            var onIconDisplayed = composer.rememberedValue()
            // Bound references to the renderer's icon-displayed and icon-click methods are
            // remembered per renderer instance, so the icon composable gets stable callbacks while
            // the renderer stays the same.
            if (displayedChanged || onIconDisplayed == empty) {
                val reference = BoundMethodReference(
                    0,
                    decRenderer,
                    DecRenderer::class.java,
                    "onVastPrivacyIconDisplayed",
                    "onVastPrivacyIconDisplayed()V",
                    0,
                    13,
                )
                composer.updateRememberedValue(reference)
                onIconDisplayed = reference
            }
            composer.endGroup(false)
            composer.startReplaceableGroup(1423890616)
            val clickChanged = composer.changed(decRenderer)
            var onIconClick = composer.rememberedValue()
            if (clickChanged || onIconClick == empty) {
                val reference = BoundMethodReference(
                    0,
                    decRenderer,
                    DecRenderer::class.java,
                    "onVastPrivacyIconClick",
                    "onVastPrivacyIconClick()V",
                    0,
                    14,
                )
                composer.updateRememberedValue(reference)
                onIconClick = reference
            }
            composer.endGroup(false)
            iconRenderer.invoke(
                BoxScopeHolder.instance,
                iconState,
                onIconDisplayed as KFunction<*>,
                onIconClick as KFunction<*>,
                composer,
                6,
            )
        }
        UrlBuilderKt.endGroups(composer, false, false, false, true)
        composer.endGroup(false)
        composer.endGroup(false)
    }
    composer.endRestartGroup()?.updateBlock = DecContainerRestart(decRenderer, closeClick, iconRenderer, modifier, changed)
}

/**
 * Composable that wraps the ad badge in a button tracker for the AD_BADGE button type, forwarding
 * onClick to the tracker and giving the modifier and onAdBadgeClick to the inner lambda.
 */
fun AdBadgeLayout(
    onClick: Function1<ButtonType, Unit>,
    modifier: UiModifier,
    onAdBadgeClick: Function1<ButtonType, Unit>,
    composer: UiComposer,
    changed: Int,
) {
    composer.startRestartGroup(-459026854)
    // Slot bits: onClick 4/2, modifier 32/16, the fixed policy URL string 256/128, onAdBadgeClick
    // 2048/1024, each computed only if the caller left it empty.
    var dirty = if ((changed and 6) == 0) (if (composer.changed(onClick)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.changed(modifier)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or
            (if (composer.changed("https://cdn-f.adsmoloco.com/moloco-cdn/advertising-policy.html")) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.changed(onAdBadgeClick)) 2048 else 1024)
    }
    if ((dirty and 0x493) == 1170 && composer.isSkipping()) {
        composer.skipToGroupEnd()
    } else {
        // (dirty shl 6) and 0x380 moves onClick's bits from the first slot (0xE) to the third
        // (0x380), matching onClick's position as the tracker's third argument.
        ComposeHelpers.buttonTracker(
            null,
            ButtonType.AD_BADGE,
            onClick,
            ComposableLambdas.composableLambda(composer, -1810395910, NativeAdLambda(1, modifier, onAdBadgeClick)),
            composer,
            ((dirty shl 6) and 0x380) or 0xc30,
            1,
        )
    }
    composer.endRestartGroup()?.updateBlock = UiRestartLambda(onClick, modifier, onAdBadgeClick, changed, 0)
}

/**
 * Downloads an image asset on the IO dispatcher. Only a MediaFetched result counts as success, and
 * any other result becomes a media-fetch error.
 */
suspend fun prepareImageAsset(
    assetMetadata: ImageAssetMetadata,
    imageDownloader: MediaLoader,
): Any =
    when (
        val result = CommonUtils.withDispatcher(
            IoDispatcher.instance,
            MediaLoadBlock(assetMetadata.url, imageDownloader, null, 8),
        ) as MediaResult
    ) {
        is MediaFetched -> {
            val uri: Uri
            try {
                MolocoLogger.info(
                    "PrepareNativeAssets",
                    "Successfully loaded image asset media",
                )
                // The success log is written before the path is turned into a Uri, so it can
                // appear even when the next step fails.
                uri = Uri.parse(result.file.absolutePath)
            } catch (e: Exception) {
                MolocoLogger.warn(
                    "PrepareNativeAssets",
                    "Failed to prepare image asset",
                    e,
                )
                // Any exception while building the Uri is logged and mapped to the unknown-error
                // code instead of being thrown.
                return ParseFailure(NativeAdError.NATIVE_AD_IMAGE_PREPARE_ASSET_UNKNOWN_ERROR)
            }
            ParseSuccess(
                PreparedImageAsset(
                    assetMetadata,
                    uri,
                ),
            )
        }

        else -> {
            MolocoLogger.warn(
                "PrepareNativeAssets",
                "Failed to fetch image asset media",
            )
            // Every non-MediaFetched result type ends up here with the same error code, so the
            // cause of the fetch failure is not kept.
            ParseFailure(NativeAdError.NATIVE_AD_IMAGE_ASSET_MEDIA_FETCH_ERROR)
        }
    }

/**
 * Prepares a video asset in two steps: resolve the VAST tag, then download its media with a share
 * of the wrappers timeout. Each step maps its failure to its own error code.
 */
suspend fun prepareVideoAsset(
    assetMetadata: VideoAssetMetadata,
    vastRenderer: VastAdLoader,
    vastWrappersTimeout: Duration,
): Any {
    // A fixed "UNKNOWN_MTID" placeholder is passed with the tag, and the call's result must be a
    // ParseResult.
    val vastResult = vastRenderer.loadVast(assetMetadata.vastTag, "UNKNOWN_MTID", true) as ParseResult
    val loadedVast = when (vastResult) {
        is ParseSuccess -> vastResult.value as VastRenderer
        is ParseFailure -> {
            MolocoLogger.warn(
                "PrepareNativeAssets",
                "Failed to fetch video asset media: " + vastResult.error,
            )
            // The failure is logged with its original error, but only the fetch-error code is
            // returned.
            return ParseFailure(NativeAdError.NATIVE_AD_VIDEO_ASSET_MEDIA_FETCH_ERROR)
        }
    }
    // Media download gets 90% of the wrappers timeout
    val mediaTimeout = (vastWrappersTimeout.inWholeMilliseconds * 0.9).toDuration(DurationUnit.MILLISECONDS)
    // Example for the timeout: 10,000 ms gives 9,000 ms, and 1,005 ms gives 904.5 ms, because the
    // Double product is converted to a Duration without rounding.
    return when (val mediaResult = vastRenderer.loadMedia(loadedVast, mediaTimeout) as ParseResult) {
        is ParseSuccess -> {
            MolocoLogger.info(
                "PrepareNativeAssets",
                "Successfully loaded video asset media",
            )
            ParseSuccess(
                PreparedVideoAsset(
                    assetMetadata,
                    mediaResult.value as VastRenderer,
                ),
            )
        }

        is ParseFailure -> {
            MolocoLogger.warn(
                "PrepareNativeAssets",
                "Failed to fetch video asset media: " + mediaResult.error,
            )
            // A media download failure is reported as NOT_ENOUGH, unlike a VAST load failure. On
            // success, the renderer returned by loadMedia is stored, not the one from loadVast.
            ParseFailure(NativeAdError.NATIVE_AD_VIDEO_ASSET_MEDIA_NOT_ENOUGH_ERROR)
        }
    }
}

// MD5 of the URL without its query part, written as hex
fun hashUrl(url: String): String {
    // A malformed URL makes the URI constructor throw, and that exception is not caught here.
    val uri = URI(url)
    // Rebuilding from scheme, authority, path and fragment drops only the query, so two URLs that
    // differ only after "?" hash the same, while a different fragment changes the hash.
    val string = URI(uri.scheme, uri.authority, uri.path, null, uri.fragment).toString()
    val bytes = string.toByteArray(Charsets.UTF_8)
    val messageDigest = MessageDigest.getInstance("MD5")
    messageDigest.update(bytes)
    val digest = messageDigest.digest()

    // An MD5 digest is 16 bytes, so the result is always 32 characters, two per byte with the high
    // nibble first.
    val chars = CharArray(digest.size * 2)
    for (index in digest.indices) {
        // Masking with 0xFF turns a signed byte such as -1 into 255, so both nibble indices stay
        // within 0..15.
        val b = digest[index].toInt() and 0xFF
        chars[index * 2] = Hex.digits[b ushr 4]
        chars[index * 2 + 1] = Hex.digits[b and 0x0F]
    }
    return String(chars)
}
