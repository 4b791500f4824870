/*
 * Handles session events by counting down a stored session budget and regenerating the identifier
 * once that budget is spent, as long as the ttl is positive.
 */
package unnamed

import android.content.Context
import io.bidmachine.BidMachineSharedPreferenceKt
import io.bidmachine.SessionManager

class IfvSessionObserver : SessionManager.Observer {
    var context: Context? = null
    var ttl = 0
    var ifv: String? = null

    override fun onSessionEvent(status: SessionManager.Status) {
        if (status === SessionManager.Status.START) {
            val context = context
            if (context != null) {
                BidMachineSharedPreferenceKt.decreaseBMIFVTtlSessionCountRemaining(context)
                // The stored count is lowered before it is read, so the start that brings it to
                // zero or below triggers regeneration; a null context does nothing.
                if (ttl > 0 && BidMachineSharedPreferenceKt.getBMIFVTtlSessionCountRemaining(context) <= 0) {
                    ifv = BidMachineSharedPreferenceKt.generateBMIFV(context, ttl)
                }
            }
        }
    }
}
