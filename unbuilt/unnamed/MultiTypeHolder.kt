/*
 * Wraps one stored value with an integer type code and implements many unrelated callback and
 * factory interfaces by casting that value to whatever the called method needs. The type code is
 * set once by a constructor. The integer-only constructor also derives the starting value from the
 * code, while the other constructors store a given value as is. Most methods ignore the code and
 * assume the holder was built with a matching value, so a mismatched value makes the cast throw
 * ClassCastException. The companion's sendStats uses no instance and posts an analytics event.
 */
package unnamed

import android.animation.Animator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Shader
import android.os.Bundle
import android.os.Looper
import android.os.RemoteException
import android.util.Log

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.explorestack.protobuf.Struct
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger
import com.google.firebase.crashlytics.internal.common.CrashlyticsController

import io.bidmachine.AdsType
import io.bidmachine.ApiRequest
import io.bidmachine.protobuf.AdExtension
import io.bidmachine.protobuf.analytics.events.SDKEvent

import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.Collections
import java.util.UUID

/**
 * Holds a single value whose meaning depends on [type]; each interface method
 * interprets [value] for the type it is used with.
 */
open class MultiTypeHolder : ShaderSource, SuccessContinuation<Any?, Any?>, AnalyticsEventLogger, ResultMapper,
    ValueObserver, MemoryCacheTier, InstanceFactory, CancelListener, InstanceProvider, MediaViewListener,
    EngagementCallback {

    /**
     * The Boolean says whether a request was issued. It is false when the configuration is null,
     * does not list nType among its actions, or has an empty url, and also when anything throws.
     * It is true once the request call returns.
     */
    companion object {
        @JvmStatic
        fun sendStats(
            eventConfiguration: AdExtension.EventConfiguration?,
            nType: Int,
            billable: Boolean,
            startDate: Long,
            endDate: Long,
            mAdsTypeParam: AdsType?,
            networkName: String?,
            priceFloor: Double?,
            networkParams: Struct?,
            error: ErrorInfo?
        ): Boolean {
            // Any Throwable from building or sending the event is logged and turned into false, so
            // a failure surfaces only through the return value.
            return try {
                if (eventConfiguration == null || !eventConfiguration.actionsList.contains(nType)) {
                    return false
                }
                val url = eventConfiguration.url
                if (url.isNullOrEmpty()) {
                    return false
                }

                // Success and failure log different messages, and only the failure message carries
                // the ErrorInfo.
                if (error == null) SdkLog.debug(ActionMessages(nType, 3)) else SdkLog.debug(ActionErrorMessages(nType, error, 0))

                // Both times go through TimeConverters.toTimestamp. Each optional field below is
                // set only when its argument is present, so absent values keep the builder
                // defaults.
                val requestBuilder = SDKEvent.newBuilder().setAction(nType)
                    .setBillable(billable)
                    .setContext(eventConfiguration.context)
                    .setStartTime(TimeConverters.toTimestamp(startDate))
                    .setFinishTime(TimeConverters.toTimestamp(endDate))

                if (mAdsTypeParam != null) {
                    requestBuilder.setAdType(CommonUtils.normalize(mAdsTypeParam.name))
                }

                if (!networkName.isNullOrEmpty()) {
                    requestBuilder.setNetwork(CommonUtils.normalize(networkName))
                }

                if (priceFloor != null) {
                    requestBuilder.setPrice(priceFloor)
                }

                if (networkParams != null) {
                    requestBuilder.setCustomParams(networkParams)
                }

                // The error's code and description fill the error entry, and its nested reason, if
                // present, fills a separate reason entry. Only that one level of reason is copied.
                if (error != null) {
                    val errorBuilder = io.bidmachine.protobuf.sdk.Error.newBuilder()
                    val errorDataBuilder = io.bidmachine.protobuf.sdk.Error.Data.newBuilder()
                        .setCode(error.code).setDescription(error.description).build()
                    errorBuilder.setError(errorDataBuilder)

                    val wfError = error.reason
                    if (wfError != null) {
                        val fallbackError = io.bidmachine.protobuf.sdk.Error.Data.newBuilder()
                            .setCode(wfError.code).setDescription(wfError.description).build()
                        errorBuilder.setReason(fallbackError)
                    }
                    requestBuilder.setError(errorBuilder)
                }

                // The event is posted to the configuration's url, and the request call's return is
                // not inspected, so true only means the request was issued.
                ApiRequest.Builder<ApiRequest.ApiEventDataBinder?>()
                    .url(url)
                    .setMethod(HttpMethod.Post)
                    .setDataBinder(ApiRequest.ApiEventDataBinder())
                    .setRequestData(requestBuilder.build())
                    .request()
                true
            } catch (t: Throwable) {
                SdkLog.error(t)
                false
            }
        }
    }

    /**
     * The code is fixed at construction, and only a few methods branch on it.
     */
    @JvmField
    val type: Int

    /**
     * Each method casts this to the type it expects. A non-null value of another type throws
     * ClassCastException, while null passes the nullable casts.
     */
    @JvmField
    var value: Any?

    constructor (type: Int) {
        this.type = type
        // Types 12, 15, 17 and 26 start with a main-looper handler, the empty FixedList, a
        // SortedNodeSet ordered by NodeComparators(3) and a new WorkQueue. Type 29 starts null.
        // Any other code gets a state holder at ProgressStates.INITIAL, which updateState and
        // currentState rely on.
        this.value = when (type) {
            29 -> null
            12 -> CommonUtils.createHandler(Looper.getMainLooper())
            15 -> {
                ListSupport.EMPTY_ITERATOR
                FixedList.EMPTY
            }
            17 -> {
                LazyFactory.create(ThreadSafetyMode.NONE, NodeLambdas.DEPTH_MAP)
                SortedNodeSet(NodeComparators(3))
            }
            26 -> WorkQueue()
            else -> StateHolders.create(ProgressStates.INITIAL)
        }
    }

    constructor (configuration: AdExtension.EventConfiguration) {
        type = 25
        // The protobuf default instance is stored as null, so an unset configuration reads as no
        // configuration.
        value = if (configuration === AdExtension.EventConfiguration.getDefaultInstance()) null else configuration
    }

    constructor (`object`: Any?, constructType: Int) {
        // The object is stored untouched, so the caller must pair it with the type code that later
        // calls expect.
        type = constructType
        value = `object`
    }

    val theUUID: UUID
        get() {
            // Codes 21 and 22 select their own scheme ids, and every other code falls back to
            // DefaultSchemeId.
            return when (type) {
                21 -> PrimarySchemeId.ID
                22 -> SecondarySchemeId.ID
                else -> DefaultSchemeId.ID
            }
        }

    val version: Int
        get() {
            return when (type) {
                21 -> 1
                22 -> 1
                else -> 1
            }
        }

    fun isSecure(): Boolean {
        return when (type) {
            21 -> false
            22 -> false
            else -> false
        }
    }

    fun componentB(mimeType: String): Boolean {
        when (type) {
            21 -> return false
            22 -> return false
        }
        return false
    }

    /**
     * The registration methods below keep nothing, and the extension getters return null.
     */
    fun removeErrorCallback(callback: ErrorCallback) {}

    fun addErrorCallback(callback: ErrorCallback) {}

    fun addSessionCallback(callback: SessionCallback) {}

    fun removeSessionCallback(callback: SessionCallback) {}

    fun addPlaybackCallback(callback: PlaybackCallback) {}

    fun removePlaybackCallback(callback: PlaybackCallback) {}

    fun getSessionExtension(): SessionExtension? = null

    fun getPlaybackExtension(): PlaybackExtension? = null

    fun getErrorExtension(): ErrorExtension? = null

    /**
     * These casts return null when value is null and throw ClassCastException when it holds
     * another type.
     */
    fun asSessionHandler(): SessionHandler? = value as SessionHandler?

    fun asPlaybackHandler(): PlaybackHandler? = value as PlaybackHandler?

    fun asErrorHandler(): ErrorHandler? = value as ErrorHandler?

    fun addNode(node: TreeNode) {
        // Only attached nodes may enter the set that type 17 stores. An unattached node goes to
        // Checks.fail instead.
        if (node.isAttached()) {
            (value as SortedNodeSet).add(node)
            return
        }
        Checks.fail("Check failed.")
    }

    fun removeNode(node: TreeNode): Boolean {
        // Returns whether the set held the node. The false after Checks.fail is reached only if
        // that call returns.
        if (node.isAttached()) {
            return (value as SortedNodeSet).remove(node)
        }
        Checks.fail("Check failed.")
        return false
    }

    // Replaces the current state unless it is terminal or already at a higher level.
    fun updateState(state: ProgressState) {
        // This is a lock-free update: it reads, decides, then calls compareAndSet, and retries
        // from a fresh read whenever another thread changed the value in between.
        val holder = value as StateHolder
        var current: Any?
        var next: ProgressState?
        do {
            current = holder.getValue()
            next = current as ProgressState?
            if (if (next is ResetState) false else next != ProgressStates.INITIAL) {
                if (next !is LeveledState) {
                    if (next is TerminalState) {
                        // In a do-while, continue jumps to the loop condition with next still
                        // equal to current. compareAndSet then writes the same value back and
                        // keeps the terminal state, retrying only if the value changed meanwhile.
                        continue
                    }
                    // A state that is neither leveled nor terminal ends the method without any
                    // write.
                    WhenBranches.noMatch()
                    return
                }
                // A leveled state is replaced only by a strictly higher level. With current level
                // 2, a new level 3 is stored, while a new level 2 or 1 keeps the current state
                // through the same write-back.
                if (state.level <= next.level) {
                    continue
                }
            }
            next = state
        } while (!holder.compareAndSet(current, next))
    }

    /**
     * Reads the holder once, with no retry.
     */
    fun currentState(): ProgressState? = (value as StateHolder).getValue() as ProgressState?

    fun enqueue(item: WorkItem) {
        // The acceptance result from post is checked by Results.verify instead of being dropped.
        Results.verify((value as WorkQueue).post(item))
    }

    fun createReader(streamType: Int, info: StreamInfo): StreamPayloadReader? {
        // The language may be null and is passed unchanged to the audio readers.
        val language = info.language as String?
        return when (streamType) {
            // Each call builds new reader objects. Video types 2, 128 and 16 give their caption
            // reader argument 1, types 27 and 36 give it 0, and all of them take caption formats
            // from closedCaptionFormats.
            2, 128 -> PacketizedReader(Mpeg2VideoReader(CaptionSeiReader(closedCaptionFormats(info), 1)))
            3, 4 -> PacketizedReader(MpegAudioStreamReader(language))
            15 -> PacketizedReader(AdtsStreamReader(false, language))
            16 -> PacketizedReader(Mpeg4VideoReader(CaptionSeiReader(closedCaptionFormats(info), 1)))
            17 -> PacketizedReader(LatmStreamReader(language))
            21 -> PacketizedReader(MetadataStreamReader(3))
            27 -> PacketizedReader(AvcVideoReader(CaptionSeiReader(closedCaptionFormats(info), 0), false, false))
            36 -> PacketizedReader(HevcVideoReader(CaptionSeiReader(closedCaptionFormats(info), 0)))
            89 -> PacketizedReader(MetadataStreamReader(info.subtitleInfos as List<*>, 0))
            129, 135 -> PacketizedReader(DolbyAudioReader(language, 0))
            // Types 134 and 257 are read as table sections, each tagged with a MIME type, rather
            // than as packetized payloads. Unlisted types return null.
            134 -> TableSectionReader(MimeSectionPayload("application/x-scte35", 18))
            138 -> PacketizedReader(DtsStreamReader(language))
            172 -> PacketizedReader(DolbyAudioReader(language, 1))
            257 -> TableSectionReader(MimeSectionPayload("application/vnd.dvb.ait", 18))
            else -> null
        }
    }

    // Reads the caption service descriptor (tag 134), if any, into caption formats.
    fun closedCaptionFormats(info: StreamInfo): List<*> {
        // Starts from the FixedList that the type-15 constructor stores, which is returned
        // unchanged if no tag-134 descriptor appears. Each such descriptor replaces it with a new
        // list, so the last one wins.
        var formats: List<*> = value as FixedList
        val data = ByteCursor(info.descriptorBytes as ByteArray)
        while (data.bytesLeft() > 0) {
            val descriptorTag = data.readUnsignedByte()
            val descriptorLength = data.readUnsignedByte()
            // Each descriptor is a tag byte, a length byte and that many body bytes. The end
            // offset is computed before the body is read.
            val nextDescriptorPosition = data.position + descriptorLength
            if (descriptorTag == 134) {
                val list = ArrayList<Any?>()
                formats = list
                // Only the low five bits count services, so a byte of 0xE2 gives 2.
                val numberOfServices = data.readUnsignedByte() and 0x1f
                for (service in 0 until numberOfServices) {
                    // Each service entry is a three-byte ASCII language, a caption-type byte, a
                    // flags byte and one skipped byte.
                    val serviceLanguage = data.readString(3, CharsetConstants.ASCII)
                    val captionTypeByte = data.readUnsignedByte()
                    // The top bit marks a digital service. Byte 0x85 gives cea-708 on channel 0x85
                    // & 0x3f = 5, while 0x05 gives cea-608 on channel 1.
                    val isDigital = (captionTypeByte and 0x80) != 0
                    val channel: Int
                    val mimeType: String
                    if (isDigital) {
                        channel = captionTypeByte and 0x3f
                        mimeType = "application/cea-708"
                    } else {
                        mimeType = "application/cea-608"
                        channel = 1
                    }
                    val flags = data.readUnsignedByte().toByte()
                    data.skip(1)
                    val initializationData = if (isDigital) {
                        // A digital service carries one initialization entry: a single byte that
                        // is 1 when flag bit 0x40 is set and 0 otherwise. Analog services carry
                        // none.
                        Collections.singletonList(if ((flags.toInt() and 0x40) != 0) byteArrayOf(1) else byteArrayOf(0))
                    } else {
                        null
                    }
                    val builder = FormatBuilder()
                    builder.sampleMimeType = mimeType
                    builder.language = serviceLanguage
                    builder.accessibilityChannel = channel
                    builder.initializationData = initializationData
                    list.add(TrackFormat(builder))
                }
            }
            // Jumping to the precomputed end skips unknown descriptors and realigns after a
            // tag-134 body, whatever the loop consumed.
            data.setPosition(nextDescriptorPosition)
        }
        return formats
    }

    /**
     * The recreate flag is ignored, so the same stored shader, or null, comes back each time.
     */
    override fun getShader(recreate: Boolean): Shader? = value as Shader?

    override fun apply(input: Any?): Any? = value as androidx.activity.result.a?

    override fun onChanged(owner: Any?) {
        // With a non-null owner and a fragment that shows a dialog, the root view is placed into
        // the dialog only while it has no parent. A view already inside a container goes to
        // Checks.fail, and a missing dialog changes nothing.
        val fragment = value as DialogFragment
        if (owner != null && fragment.showsDialog) {
            val view = fragment.requireView()
            if (view.parent == null) {
                val dialog = fragment.dialog
                if (dialog != null) {
                    if (FragmentManager.isLoggingEnabled(3)) {
                        Log.d(
                            "FragmentManager",
                            "DialogFragment " + this + " setting the content view on " + dialog.toString()
                        )
                    }
                    dialog.setContentView(view)
                    return
                }
            } else {
                Checks.fail("DialogFragment can not be attached to a container view")
            }
        }
    }

    /**
     * Lookups here return null, while putCached writes to the WeakCache with the bitmap's byte
     * count as the entry size.
     */
    override fun getCached(key: CacheKey): CachedValue? = null

    override fun putCached(key: CacheKey, bitmap: Bitmap, extras: Map<*, *>) {
        (value as WeakCache).put(key, bitmap, extras, BitmapUtils.byteCount(bitmap))
    }

    /**
     * Memory trimming is a no-op.
     */
    override fun trimMemory(level: Int) {}

    override fun get(): Any? {
        // Every call builds a new ContextBindings with fresh clock objects around the holder's
        // context.
        val context = (value as ContextHolder).context as Context
        val wallClock = Clocks(26)
        val uptimeClock = UptimeClock()
        return ContextBindings(context, wallClock, uptimeClock, 18)
    }

    /**
     * Forwards the bundle to logEvent together with the two fixed strings "clx" and "_ae".
     */
    override fun k(bundle: Bundle) {
        (value as AnalyticsBridgeImpl).logEvent("clx", "_ae", bundle)
    }

    override operator fun invoke(): Any? {
        // Type 1 creates the object through InstanceAllocator.DEFAULT from a stored Class, which
        // needs no constructor. Any other type expects a stored no-argument Constructor.
        return when (type) {
            1 -> {
                val clazz = value as Class<*>
                try {
                    // A failing allocation is rethrown as a RuntimeException that names the class
                    // and keeps the cause.
                    InstanceAllocator.DEFAULT.allocate(clazz)
                } catch (e: Exception) {
                    throw RuntimeException(
                        "Unable to create instance of " + clazz
                                + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                        e
                    )
                }
            }
            else -> {
                val constructor = value as Constructor<*>
                var instance: Any? = null
                try {
                    // Each reflective failure is reported with the constructor's description. For
                    // an InvocationTargetException only its cause is passed on, so the
                    // constructor's own exception is what gets reported.
                    instance = constructor.newInstance()
                } catch (e: InstantiationException) {
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionUtils.describe(constructor) + "' with no args", e
                    )
                } catch (e: InvocationTargetException) {
                    ExceptionHelper.fail(
                        "Failed to invoke constructor '" + ReflectionUtils.describe(constructor) + "' with no args",
                        e.cause
                    )
                } catch (e: IllegalAccessException) {
                    ReflectionUtils.recordHelper
                    ExceptionHelper.fail(
                        "Unexpected IllegalAccessException occurred (Gson 2.10.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                        e
                    )
                }
                instance
            }
        }
    }

    /**
     * Cancelling calls end rather than cancel, so the animator jumps to its end values and its end
     * listeners still fire.
     */
    override fun onCancel() {
        (value as Animator).end()
    }

    override fun onComplete(view: MediaView?) {
        // Only completion is forwarded, and only when the mapper has a callback. The other
        // MediaView events below are no-ops.
        val callback: MediationNativeAdCallback? = (value as NativeAdMapper).callback
        if (callback != null) {
            callback.onVideoComplete()
        }
    }

    override fun onEnterFullscreen(view: MediaView?) {}

    override fun onExitFullscreen(view: MediaView?) {}

    override fun onFullscreenBackground(view: MediaView?) {}

    override fun onFullscreenForeground(view: MediaView?) {}

    override fun onPause(view: MediaView?) {}

    override fun onPlay(view: MediaView?) {}

    override fun onVolumeChange(view: MediaView?, volume: Float) {}

    override fun onGreatestScrollPercentageIncreased(scrollPercentage: Int, bundle: Bundle) {
        // Each engagement event is forwarded to the remote callback. A RemoteException is logged
        // and swallowed, so the caller carries on as if the event had been delivered.
        try {
            (value as RemoteEngagementCallback).onGreatestScrollPercentageIncreased(scrollPercentage, bundle)
        } catch (e: RemoteException) {
            Log.e("EngagementSigsCallbkRmt", "RemoteException during IEngagementSignalsCallback transaction")
        }
    }

    override fun onSessionEnded(didUserInteract: Boolean, bundle: Bundle) {
        try {
            (value as RemoteEngagementCallback).onSessionEnded(didUserInteract, bundle)
        } catch (e: RemoteException) {
            Log.e("EngagementSigsCallbkRmt", "RemoteException during IEngagementSignalsCallback transaction")
        }
    }

    override fun onVerticalScrollEvent(isDirectionUp: Boolean, bundle: Bundle) {
        try {
            (value as RemoteEngagementCallback).onVerticalScrollEvent(isDirectionUp, bundle)
        } catch (e: RemoteException) {
            Log.e("EngagementSigsCallbkRmt", "RemoteException during IEngagementSignalsCallback transaction")
        }
    }

    override fun then(settings: Any?): Task<Any?> {
        val holder = value as ControllerRef
        // Both paths return a completed task holding null. Null settings only log a warning and
        // skip the controller calls.
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null)
            return Tasks.forResult(null)
        }
        val controller = holder.controller as CrashlyticsController
        CrashlyticsController.a(controller)
        controller.m.O(null, controller.e.a)
        controller.r.trySetResult(null)
        return Tasks.forResult(null)
    }

    override fun toString(): String {
        // Only type 17 prints its node set; other types use the default Object string.
        return when (type) {
            17 -> (value as SortedNodeSet).toString()
            else -> super.toString()
        }
    }
}
