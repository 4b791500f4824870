/*
 * Collects device facts for analytics and for the initialisation request. start stores the
 * application context once, reads the thermal status on Android 10 and later and registers a
 * listener, then queues the one-off static profile on a background executor. The context is the
 * state every reader needs: getServerProfile and getAdEventProperties return empty until start has
 * run, and the private helpers assume it is set. thermalStatus stays -1, meaning no reading, until
 * one arrives.
 */
package com.drateno.mas.deviceprofile;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.util.DisplayMetrics;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.Yodo1MasEventId;
import com.drateno.mas.analytics.Yodo1MasPropertyKey;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The device's profile: what does not change (maker, model, OS, CPU, memory, disk, screen) is collected once on a
 * background thread at initialisation and tracked as the deviceProfile event; what changes (battery, thermal state,
 * power saving, free memory) is read for every ad event. The thermal state comes from the system's thermal listener
 * (Android 10 and later).
 */
public class Yodo1MasDeviceProfileProvider extends DeviceProfileBase {

    private static final String TAG = "[Yodo1MasDeviceProfileProvider]";
    /**
     * 1024³ bytes, so 4294967296 bytes of memory report as 4.0 GB.
     */
    private static final double BYTES_PER_GB = 1024.0 * 1024.0 * 1024.0;
    /** Tablets have a smallest screen width of at least 600 dp. */
    private static final int TABLET_MIN_WIDTH_DP = 600;

    private static final Yodo1MasDeviceProfileProvider INSTANCE = new Yodo1MasDeviceProfileProvider();

    /**
     * One thread, so profile tasks run one at a time in the order submitted; start submits a
     * single task.
     */
    private final ExecutorService profileExecutor = Executors.newSingleThreadExecutor(new DelegatingThreadFactory(0));
    private volatile Context context;
    /**
     * start reads this only on Android 10 and later; while it is -1, the thermal keys are left out
     * of ad events.
     */
    private volatile int thermalStatus = -1;

    private Yodo1MasDeviceProfileProvider() {
    }

    public static Yodo1MasDeviceProfileProvider getInstance() {
        return INSTANCE;
    }

    public static Thread newProfileThread(Runnable runnable) {
        // A daemon thread does not keep the process alive, and the name marks the profile work
        // among the app's threads.
        Thread thread = new Thread(runnable, "mas-device-profile");
        thread.setDaemon(true);
        return thread;
    }

    public static void handleThermalStatusChange(Yodo1MasDeviceProfileProvider provider, int status) {
        // Written without a lock; the field is volatile, so later ad events read the newest value.
        provider.thermalStatus = status;
    }

    /** Starts listening to the thermal state and tracks the deviceProfile event once, in the background. */
    public void start(Context appContext) {
        // Later calls return at once, so the thermal listener is added and the event tracked only
        // on the first call.
        if (context != null) return;
        // The application context is kept rather than the caller's, so holding it does not keep an
        // activity alive.
        context = appContext.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                // Seeds the value so the first ad events carry a thermal state before any change
                // is heard.
                thermalStatus = powerManager.getCurrentThermalStatus();
                powerManager.addThermalStatusListener(new ThermalStatusListener(this));
            }
        }
        profileExecutor.execute(() -> {
            try {
                // The disk, memory and screen queries run on the profile thread, not the caller's;
                // a JSON error is logged and no event is sent.
                Yodo1MasDataAnalytics.trackEvent(Yodo1MasEventId.DEVICE_PROFILE, staticProfile());
            } catch (JSONException e) {
                Yodo1MasLog.e(TAG, "device profile error: " + e.getMessage());
            }
        });
    }

    private JSONObject staticProfile() throws JSONException {
        JSONObject profile = new JSONObject();
        profile.put(Yodo1MasPropertyKey.DEVICE_PROFILE_TRIGGER, "init");
        profile.put(Yodo1MasPropertyKey.DEVICE_MANUFACTURER, Build.MANUFACTURER);
        profile.put(Yodo1MasPropertyKey.DEVICE_MODEL, Build.MODEL);
        profile.put(Yodo1MasPropertyKey.DEVICE_OS_VERSION, Build.VERSION.RELEASE);
        profile.put(Yodo1MasPropertyKey.DEVICE_API_LEVEL, Build.VERSION.SDK_INT);
        profile.put(Yodo1MasPropertyKey.DEVICE_CPU_CORES, Runtime.getRuntime().availableProcessors());
        // The first ABI is the device's preferred one; an empty list gives "".
        profile.put(Yodo1MasPropertyKey.DEVICE_CPU_ARCHITECTURE, Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        profile.put(Yodo1MasPropertyKey.DEVICE_TOTAL_MEMORY_GB, memoryInfo().totalMem / BYTES_PER_GB);
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Both sizes are of the data partition, in GB as doubles; for example, 68719476736 bytes
        // gives 64.0.
        profile.put(Yodo1MasPropertyKey.DEVICE_TOTAL_DISK_GB, stat.getTotalBytes() / BYTES_PER_GB);
        profile.put(Yodo1MasPropertyKey.DEVICE_AVAILABLE_DISK_GB, stat.getAvailableBytes() / BYTES_PER_GB);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        profile.put(Yodo1MasPropertyKey.DEVICE_SCREEN_WIDTH_PIXELS, metrics.widthPixels);
        profile.put(Yodo1MasPropertyKey.DEVICE_SCREEN_HEIGHT_PIXELS, metrics.heightPixels);
        profile.put(Yodo1MasPropertyKey.DEVICE_SCREEN_DENSITY, metrics.density);
        profile.put(Yodo1MasPropertyKey.DEVICE_IS_TABLET, isTablet());
        profile.put(Yodo1MasPropertyKey.DEVICE_IS_SIMULATOR, isSimulator());
        return profile;
    }

    /** The values of the device that the initialisation request sends, under the backend's keys. */
    public JSONObject getServerProfile() throws JSONException {
        JSONObject profile = new JSONObject();
        // Before start there is no context, so the request gets an empty object rather than an
        // exception.
        if (context == null) return profile;
        ActivityManager.MemoryInfo memory = memoryInfo();
        profile.put(Yodo1MasServerDeviceProfileKeys.TOTAL_MEMORY_GB, memory.totalMem / BYTES_PER_GB);
        profile.put(Yodo1MasServerDeviceProfileKeys.AVAILABLE_MEMORY_GB, memory.availMem / BYTES_PER_GB);
        profile.put(Yodo1MasServerDeviceProfileKeys.CPU_CORES, Runtime.getRuntime().availableProcessors());
        profile.put(Yodo1MasServerDeviceProfileKeys.IS_TABLET, isTablet());
        profile.put(Yodo1MasServerDeviceProfileKeys.LOW_POWER_MODE, isPowerSaveMode());
        profile.put(Yodo1MasServerDeviceProfileKeys.LOW_DATA_MODE, isLowDataMode());
        profile.put(Yodo1MasServerDeviceProfileKeys.IS_SIMULATOR, isSimulator());
        profile.put(Yodo1MasServerDeviceProfileKeys.MODEL, Build.MODEL);
        profile.put(Yodo1MasServerDeviceProfileKeys.OS_VERSION, Build.VERSION.RELEASE);
        return profile;
    }

    /** The changing values for an ad event; empty before initialisation. */
    public Map<String, Object> getAdEventProperties() {
        Map<String, Object> properties = new HashMap<>();
        if (context == null) return properties;
        // With a null receiver nothing is registered; the call only returns the last sticky
        // battery intent, or null, in which case the battery keys are left out.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Percentage by integer division: level 45 of scale 50 gives 90, and level 1 of scale
            // 3 gives 33. A missing extra (-1) or a zero scale skips the key.
            if (level >= 0 && scale > 0) {
                properties.put(Yodo1MasPropertyKey.DEVICE_BATTERY_PCT, level * 100 / scale);
            }
            int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery counts as charging, so a plugged-in full battery reports true.
            properties.put(Yodo1MasPropertyKey.DEVICE_BATTERY_CHARGING,
                    status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
        }
        if (thermalStatus >= 0) {
            properties.put(Yodo1MasPropertyKey.DEVICE_THERMAL_STATE, thermalStatus);
            // Throttling is reported from SEVERE upward, so the LIGHT and MODERATE states give
            // false.
            properties.put(Yodo1MasPropertyKey.DEVICE_IS_THERMAL_THROTTLING, thermalStatus >= PowerManager.THERMAL_STATUS_SEVERE);
        }
        properties.put(Yodo1MasPropertyKey.DEVICE_LOW_POWER_MODE, isPowerSaveMode());
        // Read fresh for each event, unlike the total memory, which the static profile records
        // once.
        properties.put(Yodo1MasPropertyKey.DEVICE_AVAILABLE_MEMORY_GB, memoryInfo().availMem / BYTES_PER_GB);
        return properties;
    }

    private ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without the service, the info keeps its zero fields, so memory reports 0.0 GB.
        if (manager != null) manager.getMemoryInfo(info);
        return info;
    }

    private boolean isPowerSaveMode() {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return manager != null && manager.isPowerSaveMode();
    }

    private boolean isLowDataMode() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when Data Saver is on and this app is not exempt from it; the whitelisted and
        // disabled states give false.
        return manager != null
                && manager.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    private boolean isTablet() {
        // A screen whose smallest width is 600 dp counts as a tablet; one of 599 dp does not.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
    }

    private static boolean isSimulator() {
        // Any one of these build markers is enough to report a simulator.
        return Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.PRODUCT.contains("sdk");
    }
}
