package com.drateno.mas.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.drateno.mas.MasTestRig;
import com.drateno.mas.UnityYodo1Mas;
import com.mbridge.msdk.activity.MBCommonActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 20: a rewarded ad that the game loads before initialisation has ended waits for it, then loads from the
 * waterfall; shown and watched to the end, it earns the reward before it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class Yodo1MasFullScreenAdTest {

    @Test
    public void loadBeforeInitWaitsThenShowEarnsTheReward() throws Exception {
        try (MasTestRig rig = MasTestRig.start()) {
            // Init is only started here, so the load below comes before it ends and is first
            // denied with SdkNotReady.
            rig.startInitMas();
            UnityYodo1Mas.loadRewardAdV2(rig.activity, "{}");
            MasTestRig.await(() -> MasTestRig.adEventCodes("reward").contains(1003));
            assertTrue(rig.events("adLoadCalled").stream().anyMatch(e -> "SdkNotReady".equals(e.optString("denyReason"))));

            UnityYodo1Mas.showRewardAdV2(rig.activity, "{\"adPlacement\":\"double_coins\"}");
            // Takes the ad's activity from the intent the show started and runs it to destroy, as
            // a watch to the end and a close.
            Robolectric.buildActivity(MBCommonActivity.class, shadowOf(rig.activity).getNextStartedActivity())
                    .setup().pause().stop().destroy();
            MasTestRig.await(() -> MasTestRig.adEventCodes("reward").contains(1002));
            // The exact order is checked, not just presence, so the reward code has to come before
            // the close.
            assertEquals(Arrays.asList(1003, 1001, 2001, 1002), MasTestRig.adEventCodes("reward"));
        }
    }
}
