// Stand-in for androidx's LocalBroadcastManager (not served by Maven Central), under the name that the mediation
// layer uses: broadcasts that stay inside the app's process. A broadcast goes, on the main thread, to each receiver
// registered with a filter that matches it and still registered then. Called members only.
package unnamed

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper

class BroadcastManager private constructor(private val context: Context) {
    private val registrations = mutableListOf<Pair<BroadcastReceiver, IntentFilter>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        synchronized(registrations) { registrations.add(receiver to filter) }
    }

    fun unregisterReceiver(receiver: BroadcastReceiver) {
        synchronized(registrations) { registrations.removeAll { it.first === receiver } }
    }

    /** Whether a registered receiver matched; the receivers hear of it later, on the main thread. */
    fun sendBroadcast(intent: Intent): Boolean {
        val matching = synchronized(registrations) {
            registrations.filter { (_, filter) ->
                filter.match(context.contentResolver, intent, false, "BroadcastManager") >= 0
            }
        }
        if (matching.isEmpty()) return false
        mainHandler.post {
            for ((receiver, filter) in matching) {
                val stillRegistered = synchronized(registrations) { registrations.any { it.first === receiver && it.second === filter } }
                if (stillRegistered) receiver.onReceive(context, intent)
            }
        }
        return true
    }

    companion object {
        @SuppressLint("StaticFieldLeak") // holds the application context only
        private var instance: BroadcastManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): BroadcastManager =
            instance ?: BroadcastManager(context.applicationContext).also { instance = it }
    }
}
