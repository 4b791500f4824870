// Stand-in for a helper class that the app's build shrank to the name com.appsflyer.internal.n (among the AppsFlyer
// SDK's classes): c() gives the package-info flags of a plain package lookup (no flag set), in the form that
// PackageManager takes from Android 13 on.
package com.appsflyer.internal;

import android.content.pm.PackageManager;

public final class n {
    private n() {
    }

    public static PackageManager.PackageInfoFlags c() {
        return PackageManager.PackageInfoFlags.of(0);
    }
}
