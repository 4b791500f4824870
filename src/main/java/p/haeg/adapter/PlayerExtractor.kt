/*
 * Searches an ad object or view tree for a player of a requested class and reports it to a
 * callback. extractAsync launches a job on the lifecycle scope. For ViewGroup subclasses searched
 * from an Activity or ViewGroup, it first tries a class-name view lookup; otherwise, or when that
 * finds nothing, it uses a reflection search driven by the player config. If still nothing is
 * found, a DynamicPoller repeats the extraction when poller params exist; without them the
 * callback receives null. cancelExtraction stops the poller and cancels the job.
 */
package p.haeg.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

abstract class PlayerExtractor(val playerParams: PlayerParams) : BasePlayerHandler(playerParams) {

    /**
     * Holds the latest launch; calling extractAsync again replaces it without cancelling the
     * earlier job.
     */
    private var extractionJob: Job? = null
    private var poller: DynamicPoller<*>? = null

    /**
     * Both references are cleared, so a later cancel call does nothing and a new extraction starts
     * from empty state.
     */
    fun cancelExtraction() {
        poller?.stopPolling()
        poller = null
        extractionJob?.cancel()
        extractionJob = null
    }

    /**
     * Reflection lookup keyed by the ad object type, with the md value of the player config
     * guiding the search.
     */
    private fun <T> extractWithFallback(clazz: Class<T>, fromObject: Any): T? {
        return ReflectionUtils.findObject(
            playerParams.adObjectType,
            clazz,
            fromObject,
            playerConfig().md
        )
    }

    /**
     * An Activity is searched through its hierarchy and a ViewGroup below itself; any other source
     * calls ViewFinder with a null root. Cancellation is rethrown so it is not reported as an
     * error; other failures are reported and give null.
     */
    private fun <T> extractView(extract: Class<T>, fromObject: Any): View? {
        return try {
            when (fromObject) {
                is Activity -> {
                    ViewFinder.findInActivityByClassName(fromObject, arrayOf(extract.name))
                }

                is ViewGroup -> {
                    ViewFinder.findByClassName(fromObject as? ViewGroup, arrayOf(extract.name))
                }

                else -> {
                    ViewFinder.findByClassName(null, arrayOf(extract.name))
                }
            }
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            ErrorReporter.report(e)
            null
        }
    }

    /**
     * Example: a FrameLayout subclass sought from an Activity qualifies, while the same class
     * sought from a plain object goes straight to reflection.
     */
    private fun <T> isViewExtractable(extract: Class<T>, fromObject: Any): Boolean {
        return ViewGroup::class.java.isAssignableFrom(extract) &&
                (fromObject is Activity || fromObject is ViewGroup)
    }

    /**
     * ensureActive after the dispatcher switch keeps a cancelled job from delivering a result.
     */
    private suspend fun <T> invokeCallback(result: T?, callback: (T?) -> Unit) {
        withContext(playerParams.mainDispatcher) {
            ensureActive()
            callback(result)
        }
    }

    /**
     * Returns false for null so extractAsync can fall back to polling or a null callback.
     */
    private suspend fun <T> invokeCallbackIfNotNull(result: T?, callback: (T?) -> Unit): Boolean {
        if (result != null) {
            invokeCallback(result, callback)
            return true
        }
        return false
    }

    /**
     * If the view search yields null, the reflection search runs on the same source; any exception
     * is reported and the result is null.
     */
    private fun <T> extractPlayer(extract: Class<T>, fromObject: Any): T? {
        return try {
            if (isViewExtractable(extract, fromObject)) {
                val view = extractView(extract, fromObject)
                view as T? ?: extractWithFallback(extract, fromObject)

            } else {
                extractWithFallback(extract, fromObject)
            }
        } catch (e: Exception) {
            ErrorReporter.report(e)
            null
        }
    }

    private fun <T> checkPlayerNotNull(player: T?, clazz: Class<T>) {
        // A missing player is not reported.
        player?.let { }
    }

    fun <T> extractAsync(
        clazz: Class<T>, fromObject: Any, callback: (T?) -> Unit
    ) {
        // The checks around extractPlayer make a job cancelled during extraction stop before any
        // callback.
        extractionJob = playerParams.lifecycleHandle.launch {
            ensureActive()
            val player = extractPlayer(clazz, fromObject)
            coroutineContext.ensureActive()
            checkPlayerNotNull(player, clazz)

            val isPlayerSuccess = invokeCallbackIfNotNull(player, callback)
            if (!isPlayerSuccess) {
                // startPoller returns Unit, never null, so the elvis branch runs only when
                // pollerParams is null.
                playerParams.pollerParams?.let {
                    startPoller(
                        playerParams.lifecycleHandle,
                        it, clazz, fromObject,
                        callback
                    )
                } ?: invokeCallback(null, callback)
            }
        }
    }

    private fun <T> startPoller(
        scope: CoroutineScope,
        pollerParams: PollerParams,
        clazz: Class<T>,
        fromObject: Any,
        callback: (T?) -> Unit
    ) {
        // Throws if the scope is already cancelled, so no poller is created.
        scope.ensureActive()
        poller = DynamicPoller.create2(
            pollerParams,
            {
                // Once the scope is inactive, the poller is stopped and ensureActive then throws,
                // ending this attempt without extracting.
                if (!scope.isActive) poller?.stopPolling()
                scope.ensureActive()
                extractPlayer(clazz, fromObject)
            }
        ) { player ->
            scope.ensureActive()
            // Called directly from the poller's result callback, not through invokeCallback.
            callback(player)
        }
    }

}
