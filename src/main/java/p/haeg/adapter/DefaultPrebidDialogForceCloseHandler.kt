/*
 * Listens from construction for AFTER_AD_FORCE_CLOSED and, when the posted dialog is a Prebid
 * AdBaseDialog, calls its private handleCloseClick method by reflection on the main dispatcher.
 * Other dialogs are ignored, and unregister removes the subscription.
 */
package p.haeg.adapter

import android.app.Dialog
import java.lang.reflect.Method
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.prebid.mobile.rendering.interstitial.AdBaseDialog

class DefaultPrebidDialogForceCloseHandler(
    private val params: AdParams,
) {
    init {
        params.eventBus.subscribe(AdEvent.AFTER_AD_FORCE_CLOSED, ::afterAdForceClosed)
    }

    private fun afterAdForceClosed(dialog: Dialog?) {
        (dialog as? AdBaseDialog)?.let {
            try {
                // A missing method or access failure in this lookup is swallowed, and the dialog
                // is then left as the hiding code left it.
                val method: Method = AdBaseDialog::class.java.getDeclaredMethod("handleCloseClick")
                method.isAccessible = true
                params.lifecycleHandle.launch(Dispatchers.Main) { method.invoke(dialog) }
            } catch (ignored: Exception) {
                // Reflection failures are ignored
            }
        }
    }

    fun unregister(){
        params.eventBus.unsubscribe(AdEvent.AFTER_AD_FORCE_CLOSED, ::afterAdForceClosed)
    }
}
