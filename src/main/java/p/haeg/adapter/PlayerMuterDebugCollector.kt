/*
 * Collects debug data for player muting and, when a timed-out ad is about to be force-closed,
 * reports a dump of the view tree. It subscribes to ad events and records whether request params,
 * player data and player duration have arrived. Before a force-close, if the activity matches
 * `classNameList` and player data or duration is still missing, it walks the activity's view tree
 * into JSON on the main thread and hands the result to performAction. Payloads reaching
 * prepareAction are reported with the stored params. Once a block without a force-close reason is
 * seen, further payloads finish the tracker instead of being reported. All mutable state is
 * touched from `@Synchronized` methods.
 */
package p.haeg.adapter

import android.app.Activity
import android.content.res.Resources
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.VideoView
import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.lifecycle.ForegroundActivityManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

class PlayerMuterDebugCollector(
    val coroutineScope: CoroutineScope,

    var eventBus: EventBus?,

    val classNameList: List<String>,

    var playerMuter: PlayerMuter?,

    var adFormat: AdFormat,

    ) : AdEventTracker() {

    /**
     * Set only by the duration event and never reset here. Together with `adLoaded`, it decides
     * whether beforeAdForceClose dumps the tree.
     */
    private var durationReady: Boolean = false
    private var adLoaded: Boolean = false
    /**
     * Latest request params. Reports are sent only while this is non-null, and releaseResources
     * sets it back to null.
     */
    private var params: AdRequest3? = null
    /**
     * Written by onAdBlocked. While true, logData calls finish instead of reporting.
     */
    private val isBlocked = AtomicBoolean(false)

    /**
     * Reports the data together with the current params; once blocked, finishes instead.
     */
    @Synchronized
    private fun logData(data: Any?) {
        if (isBlocked.get()) {
            finish()
            return
        }
        // A null payload and missing params are both dropped without a report.
        if (data != null) {
            params?.let { CrashUploader.report(AdType.DEBUG, data.toString(), it) }
        }
    }

    override fun fillEventsData() {
        eventsData.add(EventData(AdEvent.ON_PARAMS_READY, ::onParamsReady))
        eventsData.add(EventData(AdEvent.ON_AD_BLOCKED, ::onAdBlocked))
        // With the placeholder muter, only the params and blocked events are subscribed, so
        // beforeAdForceClose is never registered and no view tree is dumped.
        if (playerMuter !is EmptyAdEventListener) {
            eventsData.add(EventData(AdEvent.ON_AD_PLAYER_DATA_READY, ::onPlayerDataReady))
            eventsData.add(EventData(AdEvent.ON_PLAYER_DURATION_READY, ::onPlayerDurationReady))
            eventsData.add(
                EventData(
                    AdEvent.BEFORE_AD_FORCE_CLOSED_TIME_LIMIT,
                    ::beforeAdForceClose
                )
            )
        }
    }

    @Synchronized
    fun onAdBlocked(adBlockReason: Array<out AdBlockReason>?) {
        adBlockReason?.let {
            // A null array leaves the flag unchanged. Otherwise the flag is recomputed on each
            // event: it is true only when the list holds no force-close reason, so a later block
            // with such a reason sets it back to false.
            isBlocked.set(!AdBlockChecker.hasForceCloseReason(adBlockReason))
        }
    }

    @Synchronized
    private fun onParamsReady(params: AdRequest3?) {
        this.params = params
    }

    @Synchronized
    private fun onPlayerDurationReady(duration: Long?) {
        // The duration value is ignored; only its arrival counts.
        durationReady = true
    }

    override fun create(onDoneCallback: () -> Unit): AdEventTracker? = null

    override fun <T> prepareAction(data: Any?, onResult: ((T) -> Unit)?) {
        // Every action payload goes through logData, so the blocked check and the params
        // requirement apply to it.
        logData(data)
    }

    @Synchronized
    override fun stop() {
        releaseResources()
    }

    @Synchronized
    override fun releaseResources() {
        // Finish first, then clear params, so any later logData call has no params to report with.
        finish()
        clearParams()
    }

    /**
     * Before a timed-out ad is force-closed, dumps the view tree of a matching activity
     * when player data or duration never arrived, and passes the dump on.
     */
    @Synchronized
    private fun beforeAdForceClose(activity: Activity?) {
        // A null activity skips everything. Otherwise the dump needs a class-name match plus at
        // least one missing signal, for example player data arrived but no duration did.
        activity?.let { timeOutActivity ->
            if (ForegroundActivityManager.isActivityMatches(
                    timeOutActivity,
                    classNameList
                ) && (!adLoaded || !durationReady)
            ) {
                AdJsonUtils.runSafely {
                    // The view tree is walked on the Main dispatcher, where views may be read.
                    // Reporting is then launched as a separate coroutine on the same shared scope.
                    CoroutineScopes.sharedScope.launch(
                        Dispatchers.Main
                    ) {
                        val data = dumpViewTree(timeOutActivity)
                        CoroutineScopes.sharedScope.launch {
                            performAction(data)
                        }
                    }
                }
            }
        }
    }

    @Synchronized
    private fun onPlayerDataReady(data: Any?) {
        // True only for non-null data, so a later null event turns it back to false.
        adLoaded = data != null
    }

    @Synchronized
    private fun clearParams() {
        params = null
    }

    /**
     * Builds a JSON description of the activity's view tree, with the depth limit and the deepest level reached.
     */
    @Synchronized
    fun dumpViewTree(activity: Activity, maxDepth: Int = 25): String { // maxDepth limits recursion
        // One tracker object is passed down the recursion so every level can raise the deepest
        // level seen.
        val tracker = DepthTracker(0)
        val rootView = activity.window.decorView.rootView
        // A single two-slot array is reused by every node's getLocationOnScreen call instead of
        // allocating one per view.
        val rootJson = describeView(tracker, this, IntArray(2), maxDepth, rootView, 0)
        
        val finalResult = JSONObject().apply {
            put("metadata", JSONObject().apply {
                put("maxDepthLimit", maxDepth)
                put("actualMaxDepthReached", tracker.maxLevel)
            })
            put("tree", rootJson)
        }

        // Pretty-printed with an indent of two spaces.
        return finalResult.toString(2)
    }

    /**
     * Helper function to check if a View instance matches a class name string
     */
    fun matchesClassName(view: View, className: String): Boolean {
        return try {
            // The class is looked up on each call. If a player library is not in the app, the
            // lookup fails and returns false, so that branch simply never matches.
            val targetClass = Class.forName(className)
            targetClass.isInstance(view)
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    /**
     * Recursive function to map the view tree into a JSON structure.
     */
    private fun describeView(tracker: DepthTracker, owner: PlayerMuterDebugCollector, location: IntArray, maxDepth: Int, view: View, level: Int): JSONObject {
        // Records the deepest level visited, which is then reported as actualMaxDepthReached.
        if (level > tracker.maxLevel) {
            tracker.maxLevel = level
        }

        val className = view.javaClass.name

        // Attempt to resolve the view ID to a readable name
        val idName = try {
            // Views without an id get "no_id", and ids that the resources cannot resolve get
            // "id_not_found".
            if (view.id != View.NO_ID && view.resources != null) {
                view.resources.getResourceEntryName(view.id)
            } else {
                "no_id"
            }
        } catch (e: Resources.NotFoundException) {
             "id_not_found"
        }

        // Known player classes first, then fuzzy class name matching
        val playerType = when {
            // --- Native Engines ---
            view is TextureView -> "PLAYER ENGINE: TextureView"
            view is SurfaceView -> "PLAYER ENGINE: SurfaceView"
            view is VideoView -> "NATIVE: VideoView"
            view is WebView -> "WEBVIEW"

            // --- Google AndroidX Media3 (Modern ExoPlayer) ---
            owner.matchesClassName(view, "androidx.media3.ui.PlayerView") -> "MEDIA3: PlayerView"
            // Branches are tested in order and the first match wins, so instance checks against
            // real classes run before any name-based check.
            owner.matchesClassName(view, "androidx.media3.ui.PlayerControlView") -> "MEDIA3: ControlView"

            // --- Google ExoPlayer 2 (Legacy Support) ---
            owner.matchesClassName(view, "com.google.android.exoplayer2.ui.PlayerView") -> "EXOPLAYER2: PlayerView"
            owner.matchesClassName(view, "com.google.android.exoplayer2.ui.StyledPlayerView") -> "EXOPLAYER2: StyledPlayerView"
            owner.matchesClassName(view, "com.google.android.exoplayer2.ui.SimpleExoPlayerView") -> "EXOPLAYER2: Legacy PlayerView"

            // --- VLC / LibVLC ---
            className.contains("org.videolan.libvlc") -> "VLC_ANDROID: Core Layout"

            // --- Video Ad SDKs (Vendor Specific) ---
            className.contains("com.google.android.youtube.player") -> "YOUTUBE_SDK: PlayerView"
            
            // --- Fuzzy Name Matching (Catch-all for Custom Inheritance) ---
            className.contains("PlayerView", ignoreCase = true) -> "FUZZY MATCH: Potential Custom PlayerView"
            // Fuzzy name checks come last. For example, a class com.x.MyPlayerView that extends
            // androidx.media3.ui.PlayerView gets the MEDIA3 label, not the fuzzy one.
            className.contains("VideoView", ignoreCase = true) -> "FUZZY MATCH: Potential Custom VideoView"
            className.contains("VideoContainer", ignoreCase = true) -> "FUZZY MATCH: Video Layout Frame"

            else -> null
        }

        // The shared array is filled in place and read at once, before recursion into children
        // overwrites it.
        view.getLocationOnScreen(location)
        val x = location[0]
        val y = location[1]

        val visibilityString = when(view.visibility) {
            View.VISIBLE -> "VISIBLE"
            View.INVISIBLE -> "INVISIBLE"
            View.GONE -> "GONE"
            else -> "UNKNOWN"
        }

        val node = JSONObject().apply {
            put("id", idName)
            put("level", level)
            if (playerType != null) {
                put("playerType", playerType)
            }
            put("x", x)
            put("y", y)
            put("width", view.width)
            put("height", view.height)
            put("visibility", visibilityString)
            put("alpha", view.alpha)
            put("isShown", view.isShown)
        }

        // Recurse into children
        if (level < maxDepth && view is ViewGroup && view.childCount > 0) {
            // Children are added only while level < maxDepth. With the default of 25, nodes at
            // level 25 are emitted without a children key.
            val childrenArray = JSONArray()
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                childrenArray.put(describeView(tracker, owner, location, maxDepth, child, level + 1))
            }
            node.put("children", childrenArray)
        }

        val wrapper = JSONObject()
        // Each node is wrapped under its class name, so the output reads as a map from class name
        // to node details.
        wrapper.put(className, node)
        return wrapper
    }
}
