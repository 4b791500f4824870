package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.engine.adformat.AdDataType

/**
 * What the SDK asks of the data of a network's ad (see NoOpAdNetworkAdapter for a network that
 * has none): its ids, content and types, whether it belongs to a given request, and whether it is
 * ready and enabled.
 */
interface AdNetworkHandler {

    fun getCreativeId(): String?

    fun getAdUnitId(): String?

    fun getAdContent(): String?

    fun getAdDataType(): AdDataType

    fun getAdFilterData(): AdFilterData?

    fun getCreativeType(): CreativeType

    /**
     * Both setters take null, so an implementation must accept a null tag or activity.
     */
    fun setTag(tag: String?)

    fun setActivity(activity: Activity?)

    /**
     * Whether the ad is the one the request is about.
     */
    fun matches(params: AdRequest3?): Boolean

    /**
     * Readiness and enablement are asked separately; this contract does not make either imply the
     * other.
     */
    fun isReady(): Boolean

    fun isEnabled(): Boolean

    fun release()
}
