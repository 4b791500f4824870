/*
 * Drives the Unity bridge end to end under Robolectric through MasTestRig. Each step calls a
 * static method of UnityYodo1Mas, then waits until the event codes recorded for that ad type
 * contain the expected one. An ad screen opens as a started activity, so the test builds that
 * activity from its intent and runs it through pause, stop and destroy to close the ad.
 */
package com.drateno.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.mbridge.msdk.activity.MBCommonActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * Job 19: the game initialises the layer through the bridge, sets the privacy flags, loads and shows ads (the
 * sample's Mintegral serves interstitials, its AdMob banners and app-open ads) and opens the report popup.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityYodo1MasBridgeTest {

    @Test
    public void initPrivacyAndAdsAnswerTheGame() throws Exception {
        // The rig is closed when the test ends, even on a failed assertion.
        try (MasTestRig rig = MasTestRig.start()) {
            JSONObject init = rig.initMas();
            assertEquals(1, init.getInt("success"));
            assertEquals("OTHER", new JSONObject(init.getString("configuration")).getString("consentFlowUserGeography"));

            // Each privacy setter is read back at once through its getter.
            UnityYodo1Mas.setGDPR(true);
            UnityYodo1Mas.setCCPA(false);
            UnityYodo1Mas.setCOPPA(true);
            assertTrue(UnityYodo1Mas.isGDPRUserConsent());
            assertFalse(UnityYodo1Mas.isCCPADoNotSell());
            assertTrue(UnityYodo1Mas.isCOPPAAgeRestricted());

            UnityYodo1Mas.loadInterstitialAdV2(rig.activity, "{\"adPlacement\":\"level_end\"}");
            MasTestRig.await(() -> MasTestRig.adEventCodes("interstitial").contains(1003));
            assertTrue(UnityYodo1Mas.isInterstitialAdLoadedV2());

            UnityYodo1Mas.showInterstitialAdV2(rig.activity, "{\"adPlacement\":\"level_end\"}");
            // Taking the started intent also removes it from the shadow's queue, so the app-open
            // step below gets its own intent.
            Intent shown = shadowOf(rig.activity).getNextStartedActivity();
            ActivityController<MBCommonActivity> ad = Robolectric.buildActivity(MBCommonActivity.class, shown).setup();
            ad.pause().stop().destroy();
            MasTestRig.await(() -> MasTestRig.adEventCodes("interstitial").contains(1002));
            // The whole list is checked, so an extra or reordered code fails here: the one seen
            // after the load, then the one after the show, then the one after the close.
            assertEquals(Arrays.asList(1003, 1001, 1002), MasTestRig.adEventCodes("interstitial"));
            assertFalse(UnityYodo1Mas.isInterstitialAdLoadedV2());

            // The sample's AdMob serves the banner and the app-open ad.
            UnityYodo1Mas.loadBannerAdV2(rig.activity, "{\"indexId\":\"top\",\"adSize\":1,\"adPosition\":10,\"payRevenueEventCount\":1}");
            // The request's indexId "top" is the key under which the bridge keeps the banner's
            // view in bannerViews.
            MasTestRig.await(() -> MasTestRig.adEventCodes("banner").contains(1003));
            // Child 0 is the network's view, because Yodo1MasBannerAdView.notifyLoaded removes all
            // children before it adds the loaded one.
            AdView banner = (AdView) UnityYodo1Mas.bannerViews.get("top").getChildAt(0);
            // Firing AdMob's paid-event listener by hand stands in for a paid impression, which
            // should add code 2002 to the banner's codes.
            banner.getOnPaidEventListener().onPaidEvent(new AdValue(3, "USD", 2_000_000));
            MasTestRig.await(() -> MasTestRig.adEventCodes("banner").contains(2002));

            UnityYodo1Mas.loadAppOpenAd(rig.activity, "{}");
            MasTestRig.await(() -> MasTestRig.adEventCodes("app_open").contains(1003));
            UnityYodo1Mas.showAppOpenAd(rig.activity, "{}");
            Robolectric.buildActivity(AdActivity.class, shadowOf(rig.activity).getNextStartedActivity()).setup().pause().stop().destroy();
            MasTestRig.await(() -> MasTestRig.adEventCodes("app_open").contains(1002));
            assertEquals(Arrays.asList(1003, 1001, 1002), MasTestRig.adEventCodes("app_open"));

            UnityYodo1Mas.showPopupToReportAd(rig.activity);
            // Picking the first item of the report dialog should end in an adReported event.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            MasTestRig.await(() -> !rig.events("adReported").isEmpty());
        }
    }
}
