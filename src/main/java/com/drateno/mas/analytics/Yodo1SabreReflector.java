/*
 * Wraps the optional Sabre SDK behind reflection, so this module has no compile-time dependency on
 * it. A single lazily created instance looks up the SDK's getInstance and trackAdRevenue methods
 * once; trackAdRevenue then forwards a revenue JSON object through them and reports whether the
 * call ran.
 */
package com.drateno.mas.analytics;

import com.appsflyer.internal.f;
import com.drateno.mas.Yodo1MasLog;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class Yodo1SabreReflector {

    private static final String TAG = "Yodo1SabreReflector";

    /**
     * The field is volatile so the double-checked locking in getInstance never publishes a
     * half-built object to another thread.
     */
    private static volatile Yodo1SabreReflector instance;
    private Object yodo1SabreSDKInstance;
    private Method trackAdRevenueMethod;

    private Yodo1SabreReflector() {
        initReflection();
    }

    public static Yodo1SabreReflector getInstance() {
        if (instance == null) {
            synchronized (Yodo1SabreReflector.class) {
                if (instance == null) {
                    instance = new Yodo1SabreReflector();
                }
            }
        }
        return instance;
    }

    /**
     * If any lookup throws, the fields stay null and every later trackAdRevenue call returns
     * false; lookup is never retried.
     */
    private void initReflection() {
        try {
            Class<?> sabreSdkClass = Class.forName("com.drateno.sabre.Yodo1SabreSDK");
            Method getInstanceMethod = sabreSdkClass.getMethod("getInstance");
            // A null receiver is passed because getInstance is invoked as a static method.
            yodo1SabreSDKInstance = getInstanceMethod.invoke(null);

            trackAdRevenueMethod = sabreSdkClass.getMethod("trackAdRevenue", JSONObject.class);
        } catch (Exception e) {
            f.c(e, "initReflection method: Reflection init failed error: ", TAG);
        }
    }

    public boolean trackAdRevenue(JSONObject adRevenueJson) {
        // A null or key-less object is rejected before reflection runs, so it never reaches the
        // SDK.
        if (adRevenueJson == null || adRevenueJson.length() == 0) {
            Yodo1MasLog.d(TAG, "trackAdRevenue method: adRevenueJson is null or empty");
            return false;
        }
        if (yodo1SabreSDKInstance == null || trackAdRevenueMethod == null) {
            Yodo1MasLog.d(TAG, "trackAdRevenue method: Yodo1SabreSDK not initialized");
            return false;
        }
        try {
            // Any exception raised by the reflective call is caught below, so this method returns
            // false instead of throwing.
            trackAdRevenueMethod.invoke(yodo1SabreSDKInstance, adRevenueJson);
            return true;
        } catch (Exception e) {
            f.c(e, "trackAdRevenue method: trackAdRevenue() failed error: ", TAG);
        }
        return false;
    }
}
