/*
 * Starts the SDK against the local configuration server, then hands one LevelPlay impression
 * straight to the tracker. It collects the revenue objects that the tracker publishes on an event
 * bus.
 */
package p.haeg.adapter

import com.mibefen.stub.ConfigServer
import com.unity3d.mediation.impression.LevelPlayImpressionData
import java.nio.file.Paths
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A LevelPlay impression whose data has a revenue but no lifetime revenue is passed on as revenue,
 * without the missing field.
 */
@RunWith(RobolectricTestRunner::class)
class LevelPlayImpressionRevenueTest {

    @Test
    fun anImpressionWithoutLifetimeRevenueIsPassedOnAsRevenue() {
        ConfigServer.start(Paths.get("stubs/config")).use { server ->
            server.setAsApiUrl(RuntimeEnvironment.getApplication())
            startSdk()
            // The subscription is made before the impression is handled, so the published event is
            // already listened for.
            val bus = EventBus(CoroutineScopes.getScope())
            val revenues = CopyOnWriteArrayList<JSONObject>()
            bus.subscribe<JSONObject>(AdEvent.ON_REVENUE_EXTRACTED) { revenues += it }

            LevelPlayImpressionTracker(null).handleImpression(
                LevelPlayImpressionData(JSONObject().put("revenue", 0.02).put("precision", "BID")), bus,
            )
            // single() below fails if the wait ran out with no event, or if more than one revenue
            // object arrived.
            waitUntil(10_000) { revenues.isNotEmpty() }

            // A delta of 0.0 requires the exact value given in the impression's data.
            assertEquals(0.02, revenues.single().getDouble("revenue"), 0.0)
            assertFalse(revenues.single().has("lifetimeRevenue"))
        }
    }
}
