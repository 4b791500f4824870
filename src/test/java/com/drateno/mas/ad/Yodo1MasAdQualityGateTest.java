package com.drateno.mas.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.drateno.mas.MasTestRig;
import com.drateno.mas.UnityYodo1Mas;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.adprotection.Yodo1MasAdQualityHelper;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.mintegral.Yodo1MasMintegralAdapter;
import com.drateno.mas.mediation.mintegral.Yodo1MasMintegralInterstitialAdapter;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 21: the ad-quality gate of a network adapter that has the ad-quality check on (none of the two in this program
 * has: the test turns it on for the Mintegral interstitial). A blocked ad that may be replaced is loaded again; when
 * no verdict comes within 1 s the load succeeds anyway and the timeout is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class Yodo1MasAdQualityGateTest {

    /** The Mintegral interstitial with the ad-quality gate on; it keeps the verdict callback it would give the SDK. */
    static final class GatedInterstitial extends Yodo1MasMintegralInterstitialAdapter {
        /**
         * Counts calls to loadInterstitialAdvert; a second call shows that the blocked ad was
         * loaded again.
         */
        int loads;
        /**
         * Holds only the callback of the latest load, since each load replaces it.
         */
        Yodo1MasAdQualityHelper.AdQualityCallback verdicts;

        GatedInterstitial(Yodo1MasAdapterBase.AdId adId) {
            super(adId);
        }

        @Override
        public boolean isAdQualityEnabled() {
            return true;
        }

        @Override
        public void loadInterstitialAdvert(@NonNull Activity activity) {
            super.loadInterstitialAdvert(activity);
            // The count rises only after super has started the load, so a wait on the count sees
            // the load already issued.
            loads++;
            // This is the callback the adapter would give the SDK, so the test can deliver a
            // verdict in the SDK's place.
            verdicts = buildAdQualityCallback();
        }
    }

    @Test
    public void blockedAdReloadsAndMissingVerdictTimesOut() throws Exception {
        try (MasTestRig rig = MasTestRig.start()) {
            rig.initMas();
            // Waits for the ad-quality SDK to be available before any ad loads.
            MasTestRig.await(Yodo1MasAdQualityHelper::isAdQualityAvailable);
            // A one-slot array, so the anonymous factory can store the adapter and the lambdas can
            // read it.
            GatedInterstitial[] gated = new GatedInterstitial[1];
            // The private field "adapters" is reached by reflection, so renaming it breaks this
            // test.
            Field adapters = Yodo1MasHelper.class.getDeclaredField("adapters");
            adapters.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, Yodo1MasAdapterBase> byNetwork = (Map<String, Yodo1MasAdapterBase>) adapters.get(Yodo1MasHelper.getInstance());
            // Replaces the registered adapter so that every ad adapter it creates is a
            // GatedInterstitial.
            byNetwork.put("mintegral", new Yodo1MasMintegralAdapter() {
                @Override
                public Object createAdAdapter(@NonNull Yodo1Mas.AdType adType, @NonNull AdId adId) {
                    return gated[0] = new GatedInterstitial(adId);
                }
            });

            UnityYodo1Mas.loadInterstitialAdV2(rig.activity, "{}");
            MasTestRig.await(() -> gated[0] != null && gated[0].loads == 1);
            // True lets the blocked ad be replaced. No verdict is given for the second load, so
            // that load has to time out.
            gated[0].verdicts.onAdBlocked(true);
            MasTestRig.await(() -> gated[0].loads == 2);
            MasTestRig.await(() -> MasTestRig.adEventCodes("interstitial").contains(1003));

            assertEquals("timeout", gated[0].adQualityResult);
            JSONObject timeout = rig.events("adQualityTimeout").get(0);
            assertEquals("example-interstitial-unit", timeout.getString("adMediationUnitId"));
            // The reported wait is at least the 1000 ms timeout.
            assertTrue(timeout.getLong("adQualityGateWaitDurationMs") >= 1000);
        }
    }
}
