package p.haeg.adapter

import com.mibefen.sdk.configuration.model.AdapterStatus
import com.mibefen.sdk.engine.AdSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * The ad SDKs found in the app (here the stand-ins on the class path) and the table the debugger
 * logs of them.
 */
@RunWith(RobolectricTestRunner::class)
class AdNetworksDebuggerTest {

    @Test
    fun logsTheTableOfTheIntegratedSdks() {
        // The keys are the AdSdk values whose adapters were found on the class path.
        val integrated = AdapterRegistry.adapters
        // A directly integrating mediation counts once its own adapter is in the app (here the Viber Exchange and Life360 stand-ins).
        assertTrue(integrated.keys.containsAll(listOf(AdSdk.MAX, AdSdk.GAM, AdSdk.INMOBI, AdSdk.YANDEX, AdSdk.PREBID, AdSdk.MOLOCO, AdSdk.VIBER_EXCHANGE, AdSdk.PREBID_LIFE360)))
        assertEquals(AdapterStatus.COMPLETE, AdapterRegistry.getStatus(AdSdk.INMOBI))

        ShadowLog.clear()
        AdNetworksDebugger.logNetworksTable(integrated)

        // The table is logged across several lines under the MibeFen tag; joining them gives one
        // text to search.
        val table = ShadowLog.getLogsForTag("MibeFen").joinToString("\n") { it.msg }
        val inMobiRow = table.lines().single { it.contains("INMOBI") }
        // The INMOBI row must show the version that its adapter reports.
        assertTrue(inMobiRow, inMobiRow.contains(integrated.getValue(AdSdk.INMOBI).getSdkVersion()))
        assertTrue(inMobiRow, inMobiRow.contains("COMPLETE"))
        assertTrue(table.lines().single { it.contains(" GAM ") }.contains("1.0.0"))
        assertTrue(table.contains("DTExchange (Fyber)"))
        // Each integrated SDK gives exactly one row ending in "|" with a status, so the count must
        // equal the map's size.
        assertEquals(integrated.size, table.lines().count { it.trimEnd().endsWith("|") && (it.contains("COMPLETE") || it.contains("VERSION_MISMATCH")) })
    }
}
