/*
 * Checks two paths by which device data reaches the backend. The posted /init body must carry
 * Build.MODEL in its device object under the server key, and the deviceProfile event must carry
 * the same model under the analytics property key. The test then sets a thermal status on the
 * shadowed PowerManager and makes an ad-ready query. The resulting adReadyChecked event must carry
 * that status and a throttling flag.
 */
package com.drateno.mas.deviceprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.drateno.mas.MasTestRig;
import com.drateno.mas.UnityYodo1Mas;
import com.drateno.mas.analytics.Yodo1MasPropertyKey;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 27: the device's profile goes with the init request and, once, as the deviceProfile event; the thermal state
 * that the system reports goes with the ad events.
 */
@RunWith(RobolectricTestRunner.class)
public class Yodo1MasDeviceProfileProviderTest {

    @Test
    public void profileAndThermalStateReachTheBackend() throws Exception {
        try (MasTestRig rig = MasTestRig.start()) {
            rig.initMas();
            JSONObject device = new JSONObject(rig.backend.posted("/init").get(0)).getJSONObject("device");
            assertEquals(Build.MODEL, device.getString(Yodo1MasServerDeviceProfileKeys.MODEL));
            MasTestRig.await(() -> !rig.events("deviceProfile").isEmpty());
            assertEquals(Build.MODEL, rig.events("deviceProfile").get(0).getString(Yodo1MasPropertyKey.DEVICE_MODEL));

            PowerManager power = (PowerManager) rig.application.getSystemService(Context.POWER_SERVICE);
            // The status is set after init, so the SEVERE value on adReadyChecked shows that the
            // state is read when the event is built, not at start.
            shadowOf(power).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE);
            // The answer is unused; the call is made for the adReadyChecked event it produces.
            UnityYodo1Mas.isInterstitialAdLoadedV2();
            MasTestRig.await(() -> !rig.events("adReadyChecked").isEmpty());
            JSONObject ready = rig.events("adReadyChecked").get(0);
            assertEquals(PowerManager.THERMAL_STATUS_SEVERE, ready.getInt(Yodo1MasPropertyKey.DEVICE_THERMAL_STATE));
            // SEVERE is expected to count as throttling.
            assertTrue(ready.getBoolean(Yodo1MasPropertyKey.DEVICE_IS_THERMAL_THROTTLING));
        }
    }
}
