package com.drateno.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;

import com.drateno.mas.UnityYodo1Mas;
import com.drateno.stub.MasBackendServer;
import com.mbridge.msdk.activity.MBCommonActivity;
import com.mibefen.stub.ConfigServer;
import com.unity3d.player.UnityPlayer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The game engine's part in using the mediation layer: it initialises the layer through the bridge UnityYodo1Mas,
 * then loads and shows an interstitial; what the bridge sends back reaches the engine's stand-in (UnityPlayer), which
 * prints it. Robolectric stands in for the device, MasBackendServer for the mediation backend (answering with the
 * sample of stubs/mas: Mintegral for interstitials, whose stand-in shows the ad in its own activity, and AdMob for
 * banners and app-open ads), and ConfigServer for the ad-quality SDK's configuration server, which the layer starts
 * once initialised.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeExample {

    @Test
    public void initThenLoadAndShowAnInterstitial() throws Exception {
        try (MasBackendServer backend = MasBackendServer.start(Paths.get("stubs/mas"));
             ConfigServer configServer = ConfigServer.start(Paths.get("stubs/config"))) {
            Application application = RuntimeEnvironment.getApplication();
            // The app's settings: the manifest meta-data MAS_API_BASE_URL names the mediation backend, and the
            // ad-quality SDK keeps the address of its configuration server.
            PackageInfo app = shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName());
            // A fresh application can have no meta-data bundle yet, so one is made for the backend
            // address to go into.
            if (app.applicationInfo.metaData == null) app.applicationInfo.metaData = new Bundle();
            app.applicationInfo.metaData.putString("MAS_API_BASE_URL", backend.baseUrl());
            configServer.setAsApiUrl(application);
            // The device is online over Wi-Fi.
            ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
            shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            // The capabilities are tied to the active network, which is what the layer asks about
            // when it checks whether the device is online.
            shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();

            UnityYodo1Mas.initMas(game, "example-app-key", "MasBridge", "OnMasMessage");
            // The init message is matched with plain quotes, while the load and show codes below
            // are matched with escaped quotes, because they sit in a JSON string nested inside the
            // message.
            runUntil(() -> sent("\"flag\":0"));
            UnityYodo1Mas.loadInterstitialAdV2(game, "{}");
            // Either code ends the wait, so the test does not sit out the whole 30 s. The print
            // that follows shows whether the ad ended up loaded.
            runUntil(() -> sent("\\\"code\\\":1003") || sent("\\\"code\\\":1004"));
            System.out.println("isInterstitialAdLoadedV2: " + UnityYodo1Mas.isInterstitialAdLoadedV2());
            UnityYodo1Mas.showInterstitialAdV2(game, "{\"adPlacement\":\"example\"}");
            // The ad opens in the network's activity; the player closes it.
            Robolectric.buildActivity(MBCommonActivity.class, shadowOf(game).getNextStartedActivity())
                    .setup().pause().stop().destroy();
            runUntil(() -> sent("\\\"code\\\":1002"));

            System.out.println("The bridge sent back " + UnityPlayer.sentMessages.size() + " messages (printed above).");
            System.out.println("Mediation backend stand-in, requests served: " + backend.requests().size()
                    + " (init " + backend.posted("/init").size() + ", events " + backend.posted("/events").size() + ")");
        }
    }

    /** Whether a message that the bridge sent contains this text. */
    private static boolean sent(String text) {
        // The list is read under its own lock while it is streamed. message[2] is the text the
        // bridge sent.
        synchronized (UnityPlayer.sentMessages) {
            return UnityPlayer.sentMessages.stream().anyMatch(message -> message[2].contains(text));
        }
    }

    /** The engine's main loop: runs the main thread until the condition holds, 30 s at most. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
