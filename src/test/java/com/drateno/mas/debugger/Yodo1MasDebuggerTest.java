/*
 * Grants INTERNET on the application's shadow, initialises the layer, opens the debugger and reads
 * the message text of the newest alert dialog. That text must report the init state, one network's
 * SDK state with its version, and the permission's grant.
 */
package com.drateno.mas.debugger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.drateno.mas.MasTestRig;
import com.drateno.mas.UnityYodo1Mas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 25: the debugger lists the networks' integration items, with the state and version of their SDKs. */
@RunWith(RobolectricTestRunner.class)
public class Yodo1MasDebuggerTest {

    @Test
    public void debuggerListsTheIntegrationItems() throws Exception {
        try (MasTestRig rig = MasTestRig.start()) {
            // The permission is granted before init and before the debugger opens, so its line is
            // expected to read granted.
            shadowOf(rig.application).grantPermissions(Manifest.permission.INTERNET);
            rig.initMas();
            UnityYodo1Mas.showDebugger(rig.activity);
            String text = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
            assertTrue(text, text.contains("SDK initialised: true"));
            assertTrue(text, text.contains("Moloco: Uninitialized 4.12.0"));
            assertTrue(text, text.contains("permission INTERNET: granted"));
        }
    }
}
