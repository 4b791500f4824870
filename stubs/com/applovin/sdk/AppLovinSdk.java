// Stand-in for the AppLovin SDK's AppLovinSdk: the SDK's one instance, its key, its settings and its VERSION (read by reflection). The key is the one
// the app declares in its manifest (meta-data "applovin.sdk.key"); the stand-in talks to no server.
package com.applovin.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class AppLovinSdk {
    /**
     * A fixed value in this stub; in the AppLovin SDK it holds the SDK's own version.
     */
    public static final String VERSION = "1.0.0";

    private static AppLovinSdk instance;

    private final String sdkKey;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

    private AppLovinSdk(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(readSdkKey(context));
        }
        return instance;
    }

    private static String readSdkKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString("applovin.sdk.key") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Null when the app declares no key. */
    public String getSdkKey() {
        return sdkKey;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }
}
