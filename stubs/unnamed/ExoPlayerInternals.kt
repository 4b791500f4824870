// Stand-in for the player implementation of the media-player library that the ad SDKs bundle (the older player
// package), under the shortened names that the project's code uses: the player (hy1), its implementation (gz1) with
// the state and steps that the player adapters use to mute a player and to empty its playlist, and the helpers they
// call. It plays nothing: its playlist starts empty and its state only changes as the callers change it. Called
// members only.
package unnamed

import android.os.Handler
import android.os.Looper
import android.os.Message

/** The player, as a player adapter looks for it in an ad. */
interface hy1 : bs4

/** A window of a timeline: one item of the playlist, with its default position ([k], in microseconds). */
class PlayerWindow {
    @JvmField var k: Long = 0L
}

/** A period of a timeline, with the index of the window it belongs to ([c]). */
class PlayerPeriod {
    @JvmField var c: Int = 0
}

/** The id of the period that is played, by the period's uid ([a]). */
class MediaPeriodId(@JvmField val a: Any)

/** What the player plays and where: the timeline ([a]), the period ([b]), the playback state ([e]) and the position ([r]). */
class PlaybackInfo(
    @JvmField val a: qe6,
    @JvmField val b: MediaPeriodId,
    @JvmField val e: Int,
    @JvmField val r: Long,
) {
    /** The same info with the playback state [playbackState]. */
    fun f(playbackState: Int): PlaybackInfo = PlaybackInfo(a, b, playbackState, r)
}

/** The timeline of a playlist of media holders with its shuffle order. */
class st4(@JvmField val holders: List<*>, @JvmField val shuffleOrder: Any?) : qe6() {
    override fun o(): Int = holders.size
}

/** The player's audio focus: it answers the play-when-ready command for a requested state and a playback state. */
class AudioFocusManager {
    fun c(playWhenReady: Int, playbackState: Int): Int = playWhenReady
}

/** The handler of the player's playback thread ([a]). */
class HandlerWrapper(@JvmField val a: Handler)

/** The part of the player that runs on its playback thread, reached through its handler ([h]). */
class InternalPlayer(@JvmField val h: HandlerWrapper)

/** A message for the playback thread: the message ([a]) that [b] sends. */
class HandlerMessage {
    @JvmField var a: Message? = null

    fun b() {
        a?.sendToTarget()
        a = null
    }
}

/** The pool of messages for the playback thread. */
object h86 {
    @JvmStatic
    fun b(): HandlerMessage = HandlerMessage()
}

/** The empty list of the library's list type. */
object m65 {
    @JvmField
    val e: List<Any> = emptyList()
}

/** The library's argument check. */
object er0 {
    @JvmStatic
    fun D(expression: Boolean) {
        require(expression)
    }
}

/** The library's time conversions between milliseconds and microseconds. */
object zs6 {
    /**
     * Multiplies every value; the library passes its unset and end-of-source markers through
     * unchanged.
     */
    @JvmStatic
    fun y(timeMs: Long): Long = timeMs * 1000

    @JvmStatic
    fun F(timeUs: Long): Long = timeUs / 1000
}

/** The library's search, in a new timeline, for the period to play after the one of [uid] went away. */
object wz1 {
    /** The uid of that period in [newTimeline]; null when none is found (the stand-in's timelines have none). */
    @JvmStatic
    fun F(
        window: PlayerWindow,
        period: PlayerPeriod,
        repeatMode: Int,
        shuffleModeEnabled: Boolean,
        uid: Any?,
        oldTimeline: qe6,
        newTimeline: qe6,
    ): Any? = if (newTimeline.p()) null else newTimeline.i(window, period, 0, 0L).first
}

/**
 * The player's implementation: its volume ([b0]), duration, listeners ([l]), playlist ([o]) and playback info ([j0]),
 * and the steps that change them.
 */
open class gz1(private val durationMs: Long = 0L, private val ready: Boolean = false) : hy1 {

    /** The listeners that the player tells of its changes. */
    class ListenerSet {
        val listeners: MutableSet<vr4> = LinkedHashSet()

        fun e(listener: vr4) {
            listeners.add(listener)
        }
    }

    @JvmField var b0: Float = 1f
    @JvmField val l = ListenerSet()
    @JvmField val o: MutableList<Any> = ArrayList()
    @JvmField var j0: PlaybackInfo = PlaybackInfo(qe6(), MediaPeriodId(Any()), 1, 0L)
    @JvmField var d0: x31 = x31()
    @JvmField var H: Int = 0
    @JvmField val M: Any? = null
    @JvmField val F: Int = 0
    @JvmField val G: Boolean = false
    @JvmField val a = PlayerWindow()
    @JvmField val n = PlayerPeriod()
    @JvmField val A = AudioFocusManager()
    /**
     * Posts to the main thread here; the library's internal player has a playback thread of its
     * own.
     */
    @JvmField val k = InternalPlayer(HandlerWrapper(Handler(Looper.getMainLooper())))

    /** The library checks here that the player is used from its own thread; the stand-in runs on no thread of its own. */
    fun X() {
    }

    /** Sets the volume. */
    fun R(volume: Float) {
        // Keeps any value, unheard by listeners; the library clamps it to 0..1 and calls
        // onVolumeChanged.
        b0 = volume
    }

    /** The duration, in milliseconds. */
    fun n(): Long = durationMs

    /** Whether the player is ready to play. */
    fun u(): Boolean = ready

    fun C(listener: vr4) {
        l.listeners.remove(listener)
    }

    /** The playback state. */
    fun o(): Int = j0.e

    /** Stops playback, with the error that stopped it (null: none). */
    fun S(error: Any?) {
    }

    /** The index of the current playlist item. */
    fun h(): Int = 0

    /** The index of the current window. */
    fun m(): Int = h()

    /** The timeline now played. */
    fun k(): qe6 = j0.a

    /** The playback position, in milliseconds. */
    fun e(): Long = zs6.F(j0.r)

    /** The position of [playbackInfo], in microseconds. */
    fun j(playbackInfo: PlaybackInfo): Long = playbackInfo.r

    /** Removes the first [count] holders of the playlist. */
    fun D(count: Int) {
        repeat(count) { o.removeAt(0) }
    }

    /** The period uid and position to play in [timeline] at [windowIndex] and [positionMs]. */
    fun y(timeline: qe6, windowIndex: Int, positionMs: Long): Pair<Any?, Long>? =
        if (windowIndex == -1) null else timeline.i(a, n, windowIndex, zs6.y(positionMs))

    /** [playbackInfo] moved to [timeline], at the period and position of [periodPosition]. */
    fun x(playbackInfo: PlaybackInfo, timeline: qe6, periodPosition: Pair<Any?, Long>?): PlaybackInfo =
        PlaybackInfo(
            timeline,
            MediaPeriodId(periodPosition?.first ?: playbackInfo.b.a),
            playbackInfo.e,
            periodPosition?.second ?: 0L,
        )

    /** Takes [playbackInfo] as the player's and tells the listeners of the change. */
    fun V(
        playbackInfo: PlaybackInfo,
        timelineChangeReason: Int,
        playWhenReadyChangeReason: Int,
        seekProcessed: Boolean,
        positionDiscontinuity: Boolean,
        positionDiscontinuityReason: Int,
        discontinuityWindowStartPositionUs: Long,
        ignored: Int,
        repeatCurrentMediaItem: Boolean,
    ) {
        // Sends onPlaybackStateChanged on every call, changed or not; the library sends only
        // events that changed.
        j0 = playbackInfo
        l.listeners.forEach { it.onPlaybackStateChanged(playbackInfo.e) }
    }
}
