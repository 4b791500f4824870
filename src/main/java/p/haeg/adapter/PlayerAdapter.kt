/*
 * Blocks playback of an ExoPlayer found inside ad data. The tracker is given block as its
 * callback. block extracts the player asynchronously, clears its playlist at once through
 * bindPlayer, and registers a listener whose callback runs bindPlayer again. The player and
 * analyticsListener fields track the one bound player. releaseListener detaches and clears them
 * before each rebinding and in detach.
 */
package p.haeg.adapter

import unnamed.er0
import unnamed.gz1
import unnamed.h86
import unnamed.hy1
import unnamed.m65
import unnamed.st4
import unnamed.vr4
import unnamed.wz1
import unnamed.x31
import unnamed.zs6

class PlayerAdapter(
    eventBus: EventBus,
    playerParams: PlayerParams
) : PlayerExtractor(playerParams) {

    private var player: hy1? = null
    private var analyticsListener: vr4? = null

    val playerTracker = PlayerBlockerEventsCollector(eventBus, playerParams, ::block)

    // Stops playback and removes all media items, working on the player's internals directly.
    private fun bindPlayer(player: hy1) {
        // The player must be a gz1; any other hy1 makes this cast throw.
        val exoPlayer = player as gz1
        exoPlayer.X()
        exoPlayer.X()
        exoPlayer.A.c(1, exoPlayer.o())
        exoPlayer.S(null)
        exoPlayer.d0 = x31(m65.e, exoPlayer.j0.r)
        exoPlayer.X()
        // A list's size never exceeds Int.MAX_VALUE, so removeCount is the whole size of
        // exoPlayer.o and every item is removed.
        val removeCount = Math.min(Int.MAX_VALUE, exoPlayer.o.size)
        val holders = exoPlayer.o
        er0.D(removeCount >= 0 && removeCount <= holders.size)
        // Index, timeline and size are read before exoPlayer.D(removeCount), so they describe the
        // list as it was before removal.
        val currentIndex = exoPlayer.h()
        val oldTimeline = exoPlayer.k()
        val oldSize = holders.size
        exoPlayer.H++
        exoPlayer.D(removeCount)
        val newTimeline = st4(holders, exoPlayer.M)
        val oldInfo = exoPlayer.j0
        val period = exoPlayer.n
        val position = exoPlayer.e()
        // There are three cases. If both timelines are non-empty and the old period still exists,
        // its position is reused. If both are non-empty but that period is gone, wz1.F picks a
        // replacement, or -1 when none is found. Otherwise becameEmpty selects between -1 and the
        // current index.
        val pair = if (!oldTimeline.p() && !newTimeline.p()) {
            val windowIndex = exoPlayer.h()
            val periodPosition = oldTimeline.i(exoPlayer.a, exoPlayer.n, windowIndex, zs6.y(position))
            val first = periodPosition.first
            if (newTimeline.b(first) == -1) {
                val resolved = wz1.F(
                    exoPlayer.a, exoPlayer.n, exoPlayer.F, exoPlayer.G, first, oldTimeline, newTimeline
                )
                if (resolved != null) {
                    newTimeline.g(resolved, period)
                    val resolvedWindowIndex = period.c
                    val window = exoPlayer.a
                    newTimeline.m(resolvedWindowIndex, window, 0L)
                    exoPlayer.y(newTimeline, resolvedWindowIndex, zs6.F(window.k))
                } else {
                    exoPlayer.y(newTimeline, -1, -9223372036854775807L)
                }
            } else {
                periodPosition
            }
        } else {
            val becameEmpty = !oldTimeline.p() && newTimeline.p()
            exoPlayer.y(
                newTimeline,
                if (becameEmpty) -1 else exoPlayer.m(),
                if (becameEmpty) -9223372036854775807L else position
            )
        }
        val newInfo = exoPlayer.x(oldInfo, newTimeline, pair)
        val state = newInfo.e
        // Example: with 3 items, removeCount 3 equals oldSize 3, and currentIndex 1 is at least
        // the new count 0. So unless the state is already 1 or 4, the info is rewritten through
        // f(4).
        val finalInfo = if (state != 1 && state != 4 && removeCount > 0 && removeCount == oldSize &&
            currentIndex >= newInfo.a.o()
        ) newInfo.f(4) else newInfo
        val internalPlayer = exoPlayer.k
        val shuffleOrder = exoPlayer.M
        val handler = internalPlayer.h
        val message = h86.b()
        // Android's obtainMessage here carries what 20, arg1 0, arg2 removeCount and the shuffle
        // order as obj.
        message.a = handler.a.obtainMessage(20, 0, removeCount, shuffleOrder)
        message.b()
        // The fifth argument is true only when the period id of finalInfo differs from that of the
        // current j0.
        exoPlayer.V(
            finalInfo, 0, 1, false, !finalInfo.b.a.equals(exoPlayer.j0.b.a), 4,
            exoPlayer.j(finalInfo), -1, false
        )
    }

    private fun releaseListener() {
        // runCatching lets the fields below be cleared even if detaching the listener throws.
        runCatching {
            analyticsListener?.let { listener -> player?.let { (it as gz1).C(listener) } }
        }
        analyticsListener = null
        player = null
    }

    override fun block(playerData: Any?) {
        if (playerData == null) return
        val exoPlayerClassName = "com.google.android.exoplayer2.ExoPlayer"
        // Nothing happens when the ExoPlayer class is not loaded under that name.
        if (ClassChecker.isClassLoaded(exoPlayerClassName)) {
            extractAsync(hy1::class.java, playerData) { extractedPlayer ->
                if (extractedPlayer == null) {
                    // A null result means no player was found in playerData.
                    return@extractAsync
                }
                // Detaches any listener from a previously bound player, clears playback at once,
                // then registers a listener that repeats the clearing on later events.
                releaseListener()
                bindPlayer(extractedPlayer)
                val playerClass = "com.google.android.exoplayer2.Player"
                // bindPlayer has already cleared playback, so a missing Player class or an
                // exception here only loses the repeated clearing. Exceptions are logged.
                if (ClassChecker.isClassLoaded(playerClass)) {
                    try {
                        player = extractedPlayer
                        // The callback captures extractedPlayer, so it always clears this player
                        // and not whatever the field holds later.
                        analyticsListener = PlayerListenerFactory.create { bindPlayer(extractedPlayer) }
                        analyticsListener?.let { listener -> (extractedPlayer as gz1).l.e(listener) }
                    } catch (ex: Exception) {
                        ErrorLogger.log(ex)
                    }
                }
            }
        }
    }

    /**
     * Cancels pending extraction first, so no callback can bind a new player after the listener is
     * released.
     */
    override fun detach() {
        cancelExtraction()
        playerTracker.release()
        releaseListener()
    }
}
