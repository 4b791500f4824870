package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Watches the ad object of an AppLovin full-screen ad once it is displayed: the ad's content
 * handle reads the object, held weakly; release drops what the content read. The event bus, format
 * and object type that the controllers pass name the ad; nothing in the tree reads them from here.
 */
class AdObjectObserver(
    eventBus: EventBus,
    adRef: WeakReference<Any>?,
    adFormat: AdFormat,
    adObjectType: AdObjectType,
    private val content: AdContentBase<*>?,
) {

    init {
        // Without an ad reference the content is not bound; release still resets it.
        if (adRef != null) content?.setAdReference(adRef)
    }

    fun release() {
        content?.reset()
    }
}
