package com.mibefen.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mibefen.sdk.configuration.AHSdkConfiguration;
import com.mibefen.sdk.configuration.AHSdkDebug;
import com.mibefen.sdk.engine.InitializationFailureReason;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener;
import com.mibefen.stub.ConfigServer;

import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import p.haeg.adapter.AHConfig;
import p.haeg.adapter.AdConfigHolder;

/**
 * The host app's part in starting the ad-quality SDK: MibeFen.initialize with the publisher's API
 * key, then wait for the listener. Robolectric stands in for the device, and the configuration
 * server's stand-in (stubs/com/mibefen/stub/ConfigServer.java) for the configuration server,
 * serving the sample configuration of stubs/config.
 */
@RunWith(RobolectricTestRunner.class)
public class InitializeExample {

    @Test
    public void initialize() throws Exception {
        try (ConfigServer server = ConfigServer.start(Paths.get("stubs/config"))) {
            Application application = RuntimeEnvironment.getApplication();
            // This must come before initialize, because the configuration is fetched during
            // start-up.
            server.setAsApiUrl(application);

            // Set from the listener and read by the loop below, so an AtomicReference carries the
            // outcome between them.
            AtomicReference<String> outcome = new AtomicReference<>();
            AHSdkConfiguration configuration = new AHSdkConfiguration.Builder("example-api-key")
                    .withDebugConfig(new AHSdkDebug(true))
                    .build();
            MibeFen.initialize(application, configuration, new OnMibeFenInitializationCompleteListener() {
                @Override
                public void onSuccess() {
                    outcome.set("success");
                }

                @Override
                public void onFailure(InitializationFailureReason reason) {
                    outcome.set("failure " + reason + ": " + reason.getReadableHumanReason());
                }
            });

            // The listener is called on the main thread: run it until the start-up has ended.
            long deadline = System.currentTimeMillis() + 30_000;
            // While this is null, no listener has been called. After 30 s the loop gives up and
            // the print reports "no answer".
            while (outcome.get() == null && System.currentTimeMillis() < deadline) {
                // idle runs the tasks that are due now but does not move the looper's clock.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            System.out.println("MibeFen.initialize: " + (outcome.get() != null ? outcome.get() : "no answer in 30 s"));
            System.out.println("Configuration server stand-in, requests served: " + server.requests());
            // What the SDK loaded and keeps: the remote configuration (block list and settings), the
            // SDK configuration, the advertiser filter and the wrapper script's version.
            AHConfig config = AHConfig.instance;
            System.out.println("Remote configuration: " + config.getCacheStore().getRawJson());
            System.out.println("SDK configuration: " + config.getSecondaryStore().getJsonData());
            System.out.println("Advertiser filter: " + config.getQuaternaryStore().getExcludes());
            System.out.println("Wrapper script version: " + AdConfigHolder.instance.getVersion());
        }
    }
}
