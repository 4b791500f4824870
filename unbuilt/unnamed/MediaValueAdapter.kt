/*
 * Implements many media, codec, reader and buffer interfaces in one class, mostly as one-line
 * pass-throughs or as calls that throw UnsupportedOperationException, with variant choosing what
 * get and toString return. The part with real logic is decodeChunks: it reads input characters as
 * 6-bit values and, through packChunk, turns each group of four into three 8-bit characters on the
 * state's output builder. A short final group is handled through capacity checks on the state. The
 * companion builds ExprValue results from plain values and Firestore Value objects, and reports a
 * multiple-ads flag read from request extras and, by reflection, from an ads SDK settings class.
 */
package unnamed

import android.animation.TimeInterpolator
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.os.Bundle
import android.util.Log
import android.view.animation.AccelerateInterpolator
import com.google.firebase.installations.FirebaseInstallationsApi
import com.google.firestore.v1.Value
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.Executors

/**
 * Only variants 7 and 23 change behavior below; the default of 27 falls to the general branches.
 */
class MediaValueAdapter(
    val variant: Int = 27,
) : ByteAdapter,
    CodecSupport,
    ChunkDecoder,
    SessionAttacher,
    TrackSource,
    BufferWriter,
    ValueReader,
    InterpolatorProvider,
    ChannelGate,
    CodecList {
    /**
     * Bytes pass through unchanged in both directions; toBytes throws ClassCastException for
     * anything that is not a ByteArray.
     */
    override fun asObject(raw: ByteArray): Any {
        return raw
    }

    /**
     * True only for the feature name secure-playback together with the video/avc MIME type; the
     * capabilities object is ignored.
     */
    override fun supportsSecurePlayback(
        name: String?,
        mime: String?,
        cap: MediaCodecInfo.CodecCapabilities?
    ): Boolean = "secure-playback" == name && "video/avc" == mime

    override fun supportsTunneling(
        name: String?,
        cap: MediaCodecInfo.CodecCapabilities?
    ): Boolean = false

    override fun attachSession(session: ReaderSession) {
        val impl = session as ReaderSessionImpl
        val source = impl.source as ReaderSource
        source.readNext()
    }

    /**
     * Each failed lookup is logged and leaves its field as an empty string, so one failure does
     * not stop the result. For example, a failed token with id abc gives InstallationIds with id
     * abc and an empty token. A null id returns early with an empty id.
     */
    suspend fun fetchInstallationIds(firebaseInstallations: FirebaseInstallationsApi): InstallationIds {
        var tokenValue = ""
        try {
            tokenValue = AppStandbyEncoding.await(firebaseInstallations.getToken()).token
        } catch (e: Exception) {
            Log.w("FirebaseSessions", "Error getting authentication token.", e)
        }

        var installationId = ""

        try {
            installationId = AppStandbyEncoding.await(firebaseInstallations.getId())
                ?: return InstallationIds(installationId, tokenValue)
        } catch (e: Exception) {
            Log.w("FirebaseSessions", "Error getting Firebase installation id .", e)
        }

        return InstallationIds(installationId, tokenValue)
    }

    override fun endTracks() {
        throw UnsupportedOperationException()
    }

    /**
     * Variant 7 creates a new single-thread executor on every call, wrapped in ExecutorWrapper
     * with 1; every other variant returns EmptyValue.value.
     */
    override fun get(): Any? {
        return when (variant) {
            7 -> ExecutorWrapper(Executors.newSingleThreadExecutor(), 1)
            else -> EmptyValue.value
        }
    }

    override fun getCodecCount(): Int {
        return MediaCodecList.getCodecCount()
    }

    /**
     * index must lie in 0 until getCodecCount(), as the platform codec list requires.
     */
    override fun getCodecInfoAt(index: Int): MediaCodecInfo {
        return MediaCodecList.getCodecInfoAt(index)
    }

    override fun unregister(registration: Registration) {
        throw UnsupportedOperationException()
    }

    override fun getVersion(): Int = 1

    override fun writeBuffered(
        buffer: ChunkBuffer,
        value: Long,
        writer: ChunkWriter,
        first: Boolean,
        second: Boolean
    ) {
        buffer.write(value, writer, first, second)
    }

    /**
     * Throws ClassCastException when the session or its source is not of the implementation type
     * expected here.
     */
    override fun readValue(session: ReaderSession): Any? {
        val impl = session as ReaderSessionImpl
        val source = impl.source as ReaderSource
        return source.readNext()
    }

    /**
     * Decodes from state.input at state.pos into state.output, which must be a StringBuilder.
     * Values collect in pendingBuilder and are packed four at a time.
     */
    override fun decodeChunks(state: DecodeState) {
        val inputString = state.input
        val outputBuilder = state.output as StringBuilder
        val pendingBuilder = StringBuilder()

        while (state.hasNext()) {
            val value = state.peek()
            when {
                // Characters 32..63 keep their code and 64..94 drop by 64 to 0..30, so every
                // accepted character gives a value below 64; for example, '@' gives 0 and 'A'
                // gives 1. Any other character throws.
                value in 32..63 -> pendingBuilder.append(value.toChar())
                value in 64..94 -> pendingBuilder.append((value - 64).toChar())
                else -> {
                    AppStandbyEncoding.unreachable(value.toChar())
                    throw NullPointerException()
                }
            }

            // pos moves past the character before packing, so the lookahead below starts at the
            // next one.
            state.pos = state.pos + 1
            if (pendingBuilder.length >= 4) {
                // Four values become three characters, and only those four are removed from the
                // pending run.
                outputBuilder.append(packChunk(pendingBuilder))
                pendingBuilder.delete(0, 4)

                val count = AppStandbyEncoding.countAt(
                    inputString,
                    state.pos,
                    4
                )
                // When the lookahead does not report a full group of 4, limit is cleared and the
                // loop stops; the tail handling below deals with what is left.
                if (count != 4) {
                    state.limit = 0
                    break
                }
            }
        }

        pendingBuilder.append(31.toChar())

        try {
            val pendingLength = pendingBuilder.length
            if (pendingLength == 0) return

            // With one pending value, room is reserved for the output so far and the remaining
            // input is compared with the window's free capacity. The method returns without
            // emitting when the rest fits and at most 2 slots are free.
            if (pendingLength == 1) {
                state.reserve(outputBuilder.length)
                var available = (state.window as CapacityInfo).capacity - outputBuilder.length
                val remaining = inputString.length - state.offset - state.pos
                if (remaining > available) {
                    state.reserve(outputBuilder.length + 1)
                    available = (state.window as CapacityInfo).capacity - outputBuilder.length
                }
                if (remaining <= available && available <= 2) return
            }

            // More than 4 pending values throws IllegalStateException; the finally block still
            // clears limit.
            check(pendingLength <= 4) { "Count must not exceed 4" }

            // term counts the pending values before the last one appended.
            val term = pendingLength - 1
            val packed = packChunk(pendingBuilder)
            // Emission is deferred only when no input is left and term is at most 2. If at least 3
            // slots are free after reserving, the deferral is cancelled.
            var shouldDeferRemainder = !(state.hasNext() || term > 2)
            if (term <= 2) {
                state.reserve(outputBuilder.length + term)
                if ((state.window as CapacityInfo).capacity - outputBuilder.length >= 3) {
                    state.reserve(outputBuilder.length + packed.length)
                    shouldDeferRemainder = false
                }
            }

            // Deferring clears the window and moves pos back by term, so those characters are read
            // again instead of being emitted now.
            if (shouldDeferRemainder) {
                state.window = null
                state.pos = state.pos - term
            } else {
                outputBuilder.append(packed)
            }
        } finally {
            // limit is reset on every exit, including the early returns and a failed check.
            state.limit = 0
        }
    }

    override fun canHandle(buffer: ChunkBuffer): Boolean = true

    override fun secureDecodersExplicit(): Boolean = false

    override fun shutdown() = Unit

    override fun toString(): String {
        return when (variant) {
            23 -> "internal:health-check-consumer-listener"
            else -> super.toString()
        }
    }

    override fun track_2(id: Int, type: Int): TrackHandle {
        throw UnsupportedOperationException()
    }

    override fun isEnabled(): Boolean = true

    override fun toBytes(value: Any): ByteArray {
        return value as ByteArray
    }

    override fun createInterpolator(): TimeInterpolator {
        return AccelerateInterpolator()
    }

    companion object {
        /**
         * Only readAdsFlag sets this, and only to true; nothing shown clears it, so once set it
         * stays set.
         */
        @JvmField
        var multipleAdsEnabled = false

        @JvmStatic
        fun fromString(value: String): ExprValue {
            // ValueEquality.k turns the string into a Value before it is wrapped.
            return fromValue(ValueEquality.k(value))
        }

        @JvmStatic
        fun fromDouble(value: Double): ExprValue {
            // The double is handed to the builder from Value.E before build, and the built Value
            // is wrapped like the others here.
            return fromValue(
                Value.E()
                    .also { it.f(value) }
                    .build() as Value
            )
        }

        @JvmStatic
        fun fromBoolean(value: Boolean): ExprValue {
            return if (value) {
                // Booleans reuse shared constants instead of building a new Value.
                EvalResult.TRUE_VALUE
            } else {
                EvalResult.FALSE_VALUE
            }
        }

        // Packs up to four 6-bit values into up to three 8-bit characters.
        @JvmStatic
        fun packChunk(builder: StringBuilder): String {
            val length = builder.length
            if (length != 0) {
                // Each value fills 6 bits of a 24-bit number, with missing values counted as 0,
                // and the three bytes are read back from high to low. Example: values 1,2,3,4 give
                // 262144 + 8192 + 192 + 4 = 270532, which yields characters with codes 4, 32 and
                // 196. Only min(length, 3) characters are kept, so 1 value gives 1 character, 2
                // give 2, and 3 or 4 give 3.
                val packed = (builder[0].code shl 18) +
                    ((if (length >= 2) builder[1].code else 0) shl 12) +
                    ((if (length >= 3) builder[2].code else 0) shl 6) +
                    (if (length >= 4) builder[3].code else 0)
                val first = ((packed shr 16) and 0xff).toChar()
                val second = ((packed shr 8) and 0xff).toChar()
                val third = (packed and 0xff).toChar()
                val result = StringBuilder(3)
                result.append(first)
                if (length >= 2) {
                    result.append(second)
                }
                if (length >= 3) {
                    result.append(third)
                }
                return result.toString()
            }
            // An empty builder throws IllegalStateException.
            error("StringBuilder must not be empty")
        }

        @JvmStatic
        fun fromLong(value: Long): ExprValue {
            return fromValue(
                Value.E()
                    .also { it.j(value) }
                    .build() as Value
            )
        }

        @JvmStatic
        fun fromValue(value: Value): ExprValue {
            return ExprValue(value)
        }

        @JvmStatic
        fun fromTimestamp(
            seconds: Int,
            nanoseconds: Long
        ): EvalResult {
            // An IllegalArgumentException while building the timestamp becomes
            // EvalError.ERROR_VALUE, so the return type is the wider EvalResult.
            return try {
                fromValue(
                    Value.E()
                        .also {
                            it.q(
                                ValueEquality.s(
                                    seconds,
                                    nanoseconds
                                )
                            )
                        }
                        .build() as Value
                )
            } catch (e: IllegalArgumentException) {
                EvalError.ERROR_VALUE
            }
        }

        @JvmStatic
        fun fromList(list: List<*>): ExprValue {
            return fromValue(ValueEquality.j(list))
        }

        @JvmStatic
        fun readAdsFlag(extras: Bundle) {
            // Only the exact string true sets the flag; an absent key or any other value leaves it
            // as it was.
            if (extras.containsKey("enable_multiple_ads_per_unit") &&
                extras.getString("enable_multiple_ads_per_unit") == "true"
            ) {
                multipleAdsEnabled = true
            }
        }

        @JvmStatic
        fun isRestrictMultipleAds(): Boolean {
            var enabled = false
            try {
                // The settings class is looked up by name so the code still runs without it. If
                // the class or its methods are missing, the exceptions caught below leave enabled
                // false.
                val adapterSettingsClazz =
                    Class.forName("com.google.android.gms.ads.internal.adaptersettings.AdapterSettings")
                val getInstance = adapterSettingsClazz.getDeclaredMethod("getInstance")
                getInstance.isAccessible = true
                // getInstance is static, so it is invoked with a null receiver.
                val adapterSettings = getInstance.invoke(null)

                val getBoolean = adapterSettings.javaClass.getDeclaredMethod(
                    "getBoolean",
                    String::class.java,
                    Boolean::class.java
                )
                getBoolean.isAccessible = true
                // The setting is read with a default of false.
                enabled = getBoolean.invoke(
                    adapterSettings,
                    "adapter:mintegral_android_restrict_multiple_ads",
                    false
                ) as Boolean
            } catch (
                ignored: ClassNotFoundException
            ) {
            } catch (
                ignored: NoSuchMethodException
            ) {
            } catch (
                ignored: IllegalAccessException
            ) {
            } catch (
                ignored: InvocationTargetException
            ) {
            } catch (
                ignored: NullPointerException
            ) {
            }

            // True when either the reflected setting or the extras flag is on.
            return enabled || multipleAdsEnabled
        }
    }
}
