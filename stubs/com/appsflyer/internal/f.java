// Stand-in for a helper class that the app's build shrank to the name com.appsflyer.internal.f (among the AppsFlyer
// SDK's classes): c() logs a caught exception as an error, under the caller's tag, after the caller's message.
package com.appsflyer.internal;

import android.util.Log;

public final class f {
    private f() {
    }

    public static void c(Throwable throwable, String message, String tag) {
        Log.e(tag, message + throwable.getMessage(), throwable);
    }
}
