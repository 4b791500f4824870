/*
 * Wraps an ad's paid-event listener: it captures the existing listener, installs itself in its
 * place, turns each paid event into a revenue JSON for a syncer or the event bus, then forwards
 * the event to the captured listener on the main dispatcher.
 */
package p.haeg.adapter

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

class PaidEventForwarder(
    private var getListener: (() -> OnPaidEventListener)?,
    private var setListener: ((OnPaidEventListener?) -> Unit)?,
    private val coroutineScope: CoroutineScope?,
    var eventBus: EventBus?,
    private var adNetworkAndRevenueSyncer: AdNetworkAndRevenueSyncer? = null,
) : OnPaidEventListener {
    /**
     * Initializers run in declaration order, so the previous listener is read here before init
     * installs this forwarder.
     */
    private var listener: OnPaidEventListener? = getListener?.invoke()

    init {
        setListener?.invoke(this@PaidEventForwarder)
    }

    fun release() {
        getListener = null
        setListener = null
        listener = null
        eventBus = null
        adNetworkAndRevenueSyncer?.clear()
        adNetworkAndRevenueSyncer = null
    }

    override fun onPaidEvent(adValue: AdValue) {
        runSafely {
            val revenueData = JSONObject().apply {
                // Micros become whole currency units, e.g. 1_500_000 becomes 1.5.
                put("revenue", adValue.valueMicros / 1_000_000.0)
                put("currency", adValue.currencyCode)
                put("precision", adValue.precisionType.toString())
            }

            // Выручка уходит синхронизатору, а без него — в шину событий
            adNetworkAndRevenueSyncer?.setRevenueJson(revenueData) ?: eventBus?.post(
                AdEvent.ON_REVENUE_EXTRACTED, revenueData
            )

            // With no scope, the captured listener is neither called nor restored.
            coroutineScope?.launch(Dispatchers.Main) {
                listener?.onPaidEvent(adValue)
            }?.invokeOnCompletion {
                // Restoring must precede release(), which nulls setListener and listener.
                if (adNetworkAndRevenueSyncer == null) {
                    setListener?.invoke(listener)
                    release()
                }
            }
        }
    }

    fun syncRevenue(created: Boolean) {
        adNetworkAndRevenueSyncer?.setAdNetworkReady(created)
    }
}
