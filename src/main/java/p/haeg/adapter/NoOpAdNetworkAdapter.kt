package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.engine.adformat.AdDataType

/**
 * Defaults for networks without ad data: no ids or content, never matches a request, yet always
 * ready and enabled.
 */
abstract class NoOpAdNetworkAdapter : AdNetworkHandler {

    override fun getCreativeId(): String? = null
    override fun getAdUnitId(): String? = null
    override fun getAdContent(): String? = null
    override fun getAdDataType(): AdDataType = AdDataType.UNKNOWN
    override fun getAdFilterData(): AdFilterData? = null
    override fun release() {}

    override fun setTag(tag: String?) {}

    override fun setActivity(activity: Activity?) {}

    /**
     * Returning false means this adapter never claims an ad request.
     */
    override fun matches(params: AdRequest3?): Boolean = false

    override fun isReady(): Boolean = true

    override fun getCreativeType(): CreativeType = CreativeType.UNKNOWN

    override fun isEnabled(): Boolean = true
}
