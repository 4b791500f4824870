package com.drateno.mas.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drateno.mas.MasTestRig;
import com.drateno.mas.adprotection.Yodo1MasAdQualityHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import p.haeg.adapter.MibeFenInternal;

/**
 * Job 22: once the layer is initialised it asks the backend for the app's ad-quality policy and starts the
 * ad-quality SDK with the policy's API key, then reports the SDK's start.
 */
@RunWith(RobolectricTestRunner.class)
public class Yodo1MasAdQualityBootstrapTest {

    @Test
    public void policyKeyStartsTheAdQualitySdk() throws Exception {
        try (MasTestRig rig = MasTestRig.start()) {
            rig.initMas();
            // adQualityInit is reported after the SDK starts, so waiting for it covers the policy
            // fetch as well.
            MasTestRig.await(() -> !rig.events("adQualityInit").isEmpty());

            // The policy request goes to /ad_quality/ followed by the app key.
            JSONObject request = new JSONObject(rig.backend.posted("/ad_quality/" + MasTestRig.APP_KEY).get(0));
            assertTrue(request.has("sdk_version") && request.has("app_version"));
            // The SDK must run with the key from the backend's policy.
            assertEquals("example-ad-quality-api-key", MibeFenInternal.INSTANCE.getSdkConfiguration().getApiKey());
            assertTrue(Yodo1MasAdQualityHelper.isAdQualityAvailable());
            JSONObject init = rig.events("adQualityInit").get(0);
            // remoteFetch marks that the key came from the fetched policy.
            assertEquals("remoteFetch", init.getString("apiKeySource"));
            assertEquals("mibefen", init.getString("adQualityProvider"));
        }
    }
}
