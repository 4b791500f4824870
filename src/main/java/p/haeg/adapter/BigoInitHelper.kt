package p.haeg.adapter

import android.content.pm.PackageManager
import com.mibefen.sdk.engine.MibeFen

/**
 * The Bigo SDK's part that the Bigo adapters share: the bid response of a Bigo ad that MAX
 * mediates, its reading, and the class names of the activities in which the Bigo SDK shows its
 * full-screen ads, which the adapters pass on as their display activities.
 *
 * The activity names are those of the SDK's package that the app's manifest declares; they are
 * read once the SDK has its context, and read again on the next call while it has none.
 */
internal object BigoInitHelper {
    private const val BIGO_PACKAGE_PREFIX = "sg.bigo.ads."

    /**
     * Volatile so a list stored by one thread is seen by the others. Only a list read while the
     * SDK had a context is ever stored here.
     */
    @Volatile
    private var activityClassNames: List<String>? = null

    @JvmStatic
    val instance: BigoInitHelper
        get() = this

    /**
     * Under MAX the ad's bid response is the ad's data: found, it marks the params as mediated and
     * is kept; missing, both are cleared so no older data is used.
     */
    @JvmStatic
    fun initialize(adNetworkParams: AdParams) {
        val bidResponse = AppLovinHelper.getBidResponse(adNetworkParams.adView)
        adNetworkParams.setMediatorFlag(bidResponse != null)
        adNetworkParams.adData = bidResponse
    }

    /**
     * The class names of the Bigo SDK's full-screen ad activities; empty while the SDK has no
     * context.
     */
    @JvmStatic
    fun getInitializer(): List<String> {
        activityClassNames?.let { return it }
        // With no context nothing is stored, so the next call reads the manifest again.
        val context = MibeFen.getContext() ?: return emptyList()
        val names = try {
            // Only the activities the app's manifest declares are listed, and only those under
            // "sg.bigo.ads." are kept. An app that declares none gets an empty list, which is
            // cached.
            context.packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
                .activities
                ?.map { it.name }
                ?.filter { it.startsWith(BIGO_PACKAGE_PREFIX) }
                ?: emptyList()
        } catch (e: PackageManager.NameNotFoundException) {
            // If the app's own package is not found, the result is an empty list, cached like any
            // other.
            emptyList()
        }
        // Two threads may both get here; each stores a list read from the same manifest.
        activityClassNames = names
        return names
    }

    /**
     * The text of a Bigo bid response that comes Base64 encoded; empty when the response is not
     * (its reader then takes it as it is).
     */
    fun process(response: String): String = ClassChecker.decodeData(response).orEmpty()
}
