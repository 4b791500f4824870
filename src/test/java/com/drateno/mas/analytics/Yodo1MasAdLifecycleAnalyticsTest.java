/*
 * Drives one interstitial through the Unity bridge, then reads what the rig recorded from the
 * backend. The test initialises the layer, turns GDPR on, loads the ad and waits for code 1003,
 * shows the ad with a placement and custom data, and then runs the network's full-screen activity
 * to its end so that the ad closes. Once an adClosed event exists, it checks the first
 * adShowCalled, adImpression and adClosed records. The impression and the close are tied together
 * by a shared adSessionId.
 */
package com.drateno.mas.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.drateno.mas.MasTestRig;
import com.drateno.mas.UnityYodo1Mas;
import com.mbridge.msdk.activity.MBCommonActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 23: the lifecycle of a shown interstitial reaches the backend's events address as adShowCalled, adImpression
 * and adClosed, each with the ad's network, unit and placement and the session's common properties.
 */
@RunWith(RobolectricTestRunner.class)
public class Yodo1MasAdLifecycleAnalyticsTest {

    @Test
    public void shownInterstitialIsReported() throws Exception {
        try (MasTestRig rig = MasTestRig.start()) {
            rig.initMas();
            // GDPR is set before the load, so the impression checked at the end is expected to
            // carry a GDPRValue of true.
            UnityYodo1Mas.setGDPR(true);
            UnityYodo1Mas.loadInterstitialAdV2(rig.activity, "{}");
            MasTestRig.await(() -> MasTestRig.adEventCodes("interstitial").contains(1003));
            UnityYodo1Mas.showInterstitialAdV2(rig.activity, "{\"adPlacement\":\"level_end\",\"customData\":\"c1\"}");
            // The show starts the network's activity. Building that activity from the started
            // intent and taking it through setup, pause, stop and destroy plays the part of a user
            // who watches the ad and closes it.
            Robolectric.buildActivity(MBCommonActivity.class, shadowOf(rig.activity).getNextStartedActivity())
                    .setup().pause().stop().destroy();
            // Polls until the close has been recorded, because the checks below read the events of
            // the whole show.
            MasTestRig.await(() -> !rig.events("adClosed").isEmpty());

            assertTrue(rig.events("adShowCalled").get(0).getBoolean("isShowTriggered"));
            JSONObject impression = rig.events("adImpression").get(0);
            assertEquals("interstitial", impression.getString("adType"));
            assertEquals("mintegral", impression.getString("adNetwork"));
            assertEquals("DRATENO", impression.getString("adMediation"));
            assertEquals("example-interstitial-unit", impression.getString("adNetworkUnitId"));
            assertEquals("level_end", impression.getString("adPlacement"));
            assertEquals("c1", impression.getString("customData"));
            assertTrue(impression.getBoolean("adClose"));
            assertTrue(impression.getBoolean("GDPRValue"));
            assertEquals(MasTestRig.APP_KEY, impression.getString("gameKey"));
            JSONObject closed = rig.events("adClosed").get(0);
            assertFalse(closed.getBoolean("isRewarded"));
            // A matching adSessionId shows that the close belongs to the same shown ad as the
            // impression.
            assertEquals(impression.getString("adSessionId"), closed.getString("adSessionId"));
        }
    }
}
