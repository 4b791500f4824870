/*
 * Starts the SDK against a local configuration server fed from stubs/config. The server is set as
 * the API address and is closed when the use block ends, right after startSdk returns. The
 * dashboard is then launched, and its activity is built from the intent the application recorded.
 * Two recursive view helpers flatten or search the view tree by text, so the checks look at what
 * the dashboard displays. Each tab is opened by clicking its tab view, and the main looper is
 * idled after setup and after the switch click so that posted work runs before the checks.
 */
package com.mibefen.sdk.configuration.dashboard.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mibefen.sdk.R
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.stub.ConfigServer
import java.nio.file.Paths
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import p.haeg.adapter.MibeFenInternal
import p.haeg.adapter.startSdk

/**
 * The dashboard, opened the way the SDK opens it (Launcher.launch) after a successful start: its
 * general tab shows the state that the start reached, its ad-networks tab lists the SDKs found in
 * the app, and a test switch of its features tab sets the engine's flag.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardActivityTest {

    /**
     * Collects the text of every TextView below this view, depth first and in child order. A view
     * that is neither a TextView nor a ViewGroup adds nothing.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /**
     * Returns the first TextView, depth first, whose whole text equals the given string, or null
     * when none matches. A partial match does not count.
     */
    private fun View.findByText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findByText(text) }
        else -> null
    }

    @Test
    fun listsTheSdksAndTogglesATestSwitch() {
        val application = RuntimeEnvironment.getApplication()
        ConfigServer.start(Paths.get("stubs/config")).use { it.setAsApiUrl(application); startSdk() }
        DashboardActivity.Launcher.launch(application, AdSdk.MAX)
        val intent = shadowOf(application).nextStartedActivity
        val activity = Robolectric.buildActivity(DashboardActivity::class.java, intent).setup().get()
        // Idling lets the dashboard's lists fill in before their texts are read.
        shadowOf(Looper.getMainLooper()).idle()
        val general = activity.findViewById<View>(R.id.rv_general_info_section).texts()
        assertTrue(general.toString(), general.contains("Succeeded"))

        activity.findViewById<View>(R.id.tab_ad_networks).performClick()
        val networks = activity.findViewById<View>(R.id.rv_ad_networks_section)
        assertEquals(View.VISIBLE, networks.visibility)
        assertTrue(networks.texts().toString(), networks.texts().containsAll(listOf("INMOBI", "YANDEX", "DTExchange (Fyber)")))
        assertTrue(networks.texts().contains("Status: Complete"))

        activity.findViewById<View>(R.id.tab_features).performClick()
        val features = activity.findViewById<View>(R.id.rv_features_test_section)
        // The interstitial flag starts off, so the true checked at the end can only come from the
        // switch click.
        assertFalse(MibeFenInternal.isFormatEnabled(AdFormat.INTERSTITIAL))
        // The matching label sits two levels below the row that takes the click, hence
        // parent.parent. The !! fails the test if the label is absent.
        val switchRow = features.findByText(application.getString(R.string.ah_dashboard_tli))!!.parent.parent as View
        switchRow.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(MibeFenInternal.isFormatEnabled(AdFormat.INTERSTITIAL))
    }
}
