package com.drateno.mas;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;

import com.drateno.stub.MasBackendServer;
import com.mibefen.stub.ConfigServer;
import com.unity3d.player.UnityPlayer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The host's side in the mediation layer's tests: the backend's stand-in answering from a copy of stubs/mas (its
 * init.json replaced where a test says), the ad-quality SDK's configuration server stand-in (so that the SDK that the
 * layer starts asks it), the manifest meta-data that points the layer at the backend, a device online over Wi-Fi,
 * and the game's activity. The layer's state lives in singletons, so each test class runs in its own JVM.
 */
public final class MasTestRig implements AutoCloseable {
    public static final String APP_KEY = "example-app-key";
    static final String GAME_OBJECT = "MasBridge";
    static final String CALLBACK = "OnMasMessage";

    public final MasBackendServer backend;
    public final ConfigServer configServer;
    public final Application application = RuntimeEnvironment.getApplication();
    public final Activity activity;

    private MasTestRig(MasBackendServer backend, ConfigServer configServer, Bundle metaData) throws Exception {
        this.backend = backend;
        this.configServer = configServer;
        // Done first, so that the SDK that initMas starts already asks the configuration server.
        configServer.setAsApiUrl(application);
        PackageInfo info = shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName());
        // The package info may carry no meta-data Bundle yet, and putString on null would throw.
        if (info.applicationInfo.metaData == null) info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("MAS_API_BASE_URL", backend.baseUrl());
        // Added after MAS_API_BASE_URL, so a test's own meta-data can replace the backend URL.
        info.applicationInfo.metaData.putAll(metaData);
        ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Reports an internet-capable Wi-Fi network as the active one, so the layer sees the
        // device as online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // Built last, once meta-data and network are in place; setup() takes the activity through
        // create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The sample answers of stubs/mas. */
    public static MasTestRig start() throws Exception {
        return start(null, new Bundle());
    }

    /** The sample answers, with initJson (when not null) as the answer to {base}/init, and more meta-data. */
    public static MasTestRig start(String initJson, Bundle metaData) throws Exception {
        // A new temp folder for each rig, so a replaced init.json never touches stubs/mas.
        Path folder = Files.createTempDirectory("mas-backend");
        Files.createDirectories(folder.resolve("ad_quality"));
        Files.copy(Paths.get("stubs/mas/init.json"), folder.resolve("init.json"));
        Files.copy(Paths.get("stubs/mas/ad_quality/" + APP_KEY + ".json"), folder.resolve("ad_quality/" + APP_KEY + ".json"));
        // Overwrites the copy made above; Files.writeString needs Java 11.
        if (initJson != null) Files.writeString(folder.resolve("init.json"), initJson);
        return new MasTestRig(MasBackendServer.start(folder), ConfigServer.start(Paths.get("stubs/config")), metaData);
    }

    /** The game's initMas call; on return the init request is on its way to the backend. */
    public void startInitMas() {
        UnityYodo1Mas.initMas(activity, APP_KEY, GAME_OBJECT, CALLBACK);
        // Runs the main-looper tasks due so far without moving its clock, so the init request has
        // been sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game's initMas call, and its answer from the bridge. */
    public JSONObject initMas() throws JSONException {
        startInitMas();
        // Flag 0 holds the init answer; its data is a JSON string of its own, so it is parsed
        // again.
        await(() -> !messages(0).isEmpty());
        return new JSONObject(messages(0).get(0).getString("data"));
    }

    /** Runs the main looper (its clock too) until the condition holds; fails after 20 s. */
    public static void await(BooleanSupplier condition) {
        // The deadline is wall-clock because the servers answer on other threads in real time; the
        // 10 ms sleep gives them a turn.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in 20 s", System.currentTimeMillis() < deadline);
            // Moves the looper's clock 50 ms a step, so delayed main-thread tasks and timeouts
            // fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle, so tasks posted by the step that met the condition run before the test
        // reads state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages that the bridge sent to the game object with this flag, as {"flag", "data"}. */
    public static List<JSONObject> messages(int flag) {
        List<JSONObject> found = new ArrayList<>();
        // Locked on the list itself, since the bridge may add messages from another thread during
        // the read.
        synchronized (UnityPlayer.sentMessages) {
            for (String[] message : UnityPlayer.sentMessages) {
                try {
                    JSONObject json = new JSONObject(message[2]);
                    // Each message is {game object, method, JSON}; only this rig's object and
                    // callback count.
                    if (GAME_OBJECT.equals(message[0]) && CALLBACK.equals(message[1]) && json.getInt("flag") == flag) {
                        found.add(json);
                    }
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return found;
    }

    /** The ad event codes (1003 loaded, ...) that the bridge sent for an ad type, in order. */
    public static List<Integer> adEventCodes(String adType) {
        List<Integer> codes = new ArrayList<>();
        // Flag 1 carries ad events; each one's data is a JSON string with the ad type and code.
        for (JSONObject message : messages(1)) {
            try {
                JSONObject event = new JSONObject(message.getString("data"));
                if (adType.equals(event.getString("type"))) codes.add(event.getInt("code"));
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }
        return codes;
    }

    /** The analytics events of this name that reached the backend, as their "properties" (posted in parallel, so in no set order). */
    public List<JSONObject> events(String name) {
        List<JSONObject> found = new ArrayList<>();
        for (String body : backend.posted("/events")) {
            try {
                JSONObject event = new JSONObject(body);
                if (name.equals(event.getString("event"))) found.add(event.getJSONObject("properties"));
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }
        return found;
    }

    @Override
    public void close() {
        backend.close();
        configServer.close();
    }
}
