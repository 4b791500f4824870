package com.drateno.mas.impl.ump;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.drateno.mas.MasTestRig;
import com.drateno.mas.UnityYodo1Mas;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 24: for a user in the EU, with the backend's consent switch on, initialisation shows the consent form before
 * the networks start; later the game can show the privacy options again.
 */
@RunWith(RobolectricTestRunner.class)
public class Yodo1MasUmpHelperTest {

    @Test
    public void euUserAnswersTheConsentFormAtInit() throws Exception {
        // is_eu and ump_enabled are both on, so the form is shown. The empty networks list means
        // no network starts alongside it.
        String init = "{\"is_eu\": true, \"ump_enabled\": true, \"networks\": []}";
        Bundle metaData = new Bundle();
        // The metadata carries an application id under the key that Google Mobile Ads reads from
        // the manifest.
        metaData.putString("com.google.android.gms.ads.APPLICATION_ID", "ca-app-pub-0000000000000000~0000000000");
        try (MasTestRig rig = MasTestRig.start(init, metaData)) {
            JSONObject answer = rig.initMas();
            // is_eu gives the GDPR geography in the configuration that init answers with.
            assertEquals("GDPR", new JSONObject(answer.getString("configuration")).getString("consentFlowUserGeography"));
            JSONObject ump = rig.events("umpPrivacy").get(0);
            assertEquals("success", ump.getJSONObject("showForm").getString("result"));
            assertEquals("Obtained", ump.getJSONObject("showForm").getString("consentStatus"));

            UnityYodo1Mas.showUmpForExistingUser(rig.activity);
            // Waits for the answer to showUmpForExistingUser; its data must be an empty object.
            MasTestRig.await(() -> !MasTestRig.messages(3).isEmpty());
            assertEquals("{}", MasTestRig.messages(3).get(0).getString("data"));
        }
    }
}
