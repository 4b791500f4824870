/*
 * Drives two network adapters under Robolectric. The first test gives MasTestRig.start a JSON
 * setup with two networks and a native waterfall. It waits until both networks report their start,
 * then loads a native ad through UnityYodo1Mas and inspects the view added to the activity. The
 * second test builds a Mintegral reward adapter alone and checks that destroying it mid-load
 * leaves nothing loaded.
 */
package com.drateno.mas.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.drateno.mas.MasTestRig;
import com.drateno.mas.UnityYodo1Mas;
import com.drateno.mas.mediation.admob.nativetemplate.Yodo1MasAdmobNativeTemplateView;
import com.drateno.mas.mediation.mintegral.Yodo1MasMintegralRewardAdapter;
import com.drateno.mas.nativeads.Yodo1MasNativeAdView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 26: the two network adapters. AdMob starts and serves the native ad of its waterfall, shown in the game's
 * screen; Mintegral without its app key fails to start, and each start is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class Yodo1MasNetworkAdaptersTest {

    @Test
    public void admobServesNativeAndMintegralNeedsItsKeys() throws Exception {
        // The mintegral entry carries only app_id, which leads to its failed start below. The only
        // waterfall entry is an admob native unit priced manually at 1.0, so only admob can serve
        // a native load.
        String init = "{\"networks\": [{\"network\": \"admob\"}, {\"network\": \"mintegral\", \"app_id\": \"m1\"}],"
                + " \"ad_types\": {\"native\": {\"waterfalls\": [{\"network\": \"admob\", \"unit_id\": \"example-native-unit\","
                + " \"price\": 1.0, \"price_type\": \"manual\"}]}}}";
        try (MasTestRig rig = MasTestRig.start(init, new Bundle())) {
            rig.initMas();
            // Each network reports one adNetworkInit event, so a count of two means both starts
            // have ended. The lookups below go by adNetwork, so the order of the events doesn't
            // matter.
            MasTestRig.await(() -> rig.events("adNetworkInit").size() == 2);
            JSONObject admob = rig.events("adNetworkInit").stream().filter(e -> "admob".equals(e.optString("adNetwork"))).findFirst().get();
            JSONObject mintegral = rig.events("adNetworkInit").stream().filter(e -> "mintegral".equals(e.optString("adNetwork"))).findFirst().get();
            assertEquals("success", admob.getString("result"));
            assertEquals("fail", mintegral.getString("result"));
            assertEquals(-500002, mintegral.getInt("errorCode"));

            UnityYodo1Mas.loadNativeAd(rig.activity, "{\"indexId\":\"shop\",\"width\":300,\"height\":250}");
            // Waits until code 1003 appears among the native ad event codes. The first entry of
            // messages(1) then has JSON in its data, and that JSON must carry back the indexId
            // "shop" given to the load.
            MasTestRig.await(() -> MasTestRig.adEventCodes("native").contains(1003));
            JSONObject loaded = new JSONObject(MasTestRig.messages(1).get(0).getString("data"));
            assertEquals("shop", loaded.getString("indexId"));
            ViewGroup content = rig.activity.findViewById(android.R.id.content);
            // The native view must be the first child of the activity's content view, with the
            // AdMob template as its own first child. The cast or the instanceof check fails if the
            // ad was placed anywhere else.
            Yodo1MasNativeAdView view = (Yodo1MasNativeAdView) content.getChildAt(0);
            assertTrue(view.getChildAt(0) instanceof Yodo1MasAdmobNativeTemplateView);
        }
    }

    @Test
    public void mintegralLoadEndingAfterDestroyIsDropped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Yodo1MasMintegralRewardAdapter adapter = new Yodo1MasMintegralRewardAdapter(
                new Yodo1MasAdapterBase.AdId("mintegral", "example-reward-unit", null));
        // Load and destroy both happen before the main looper is idled, so anything the load
        // queued there runs only after destroy. Once those tasks have run, the adapter must still
        // report no loaded ad.
        adapter.loadRewardAdvert(activity);
        adapter.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(adapter.isRewardAdLoaded());
    }
}
