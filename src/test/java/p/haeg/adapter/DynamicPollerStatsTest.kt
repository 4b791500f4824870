/*
 * Builds DynamicPollerStats from stored durations of 100, 200 and 600 and expects their mean, 300,
 * from getAverageDuration, even when given 50.
 */
package p.haeg.adapter

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DynamicPollerStatsTest {

    @Test
    fun theFirstDelayIsTheAverageOfTheStoredDurations() {
        val stats = DynamicPollerStats.fromJSONObject(JSONObject("{\"polling_durations\":[100,200,600]}"))
        assertEquals(300L, stats.getAverageDuration(50L))
    }
}
