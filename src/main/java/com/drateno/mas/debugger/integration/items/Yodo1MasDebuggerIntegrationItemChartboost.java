/*
 * Builds one debugger row for the Chartboost network by probing its SDK through reflection when
 * the row is created from a Context. The probe sets sdkStatus to Null when the SDK class is
 * absent, Initialized or Uninitialized from isSdkStarted, and reads the version string; the
 * remaining methods return fixed adapter class names for each mediation layer and add one network
 * permission. The Parcel constructor and CREATOR let the row be passed between Android components.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemChartboost extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemChartboost(Context context) {
        super(context);

        Class<?> sdkClass = null;
        try {
            // A failed lookup leaves sdkClass null, which selects the Null status further down.
            sdkClass = Class.forName("com.chartboost.sdk.Chartboost");
        } catch (Exception ignored) { }

        if (sdkClass != null) {
            try {
                Method method = sdkClass.getMethod("isSdkStarted");
                Object res = method.invoke(null);
                // Boolean.TRUE.equals treats a null or non-Boolean result as not started, so both
                // become Uninitialized.
                if (Boolean.TRUE.equals(res)) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e) {
                sdkStatus = SdkStatus.Uninitialized;
            }

            // The version is read in its own try block, so a failed status probe does not prevent
            // the version from being filled in.
            try {
                Method method = sdkClass.getMethod("getSDKVersion");
                Object res = method.invoke(null);
                // A result that is not a String throws ClassCastException, which is swallowed and
                // leaves sdkVersion as it was.
                sdkVersion = (String) res;
            } catch (Exception ignored) {
            }
        } else {
            sdkStatus = SdkStatus.Null;
        }
    }

    /**
     * Rebuilds the row through the Parcel constructor, which only restores state and does not
     * probe the SDK again.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemChartboost> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemChartboost>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemChartboost createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemChartboost(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemChartboost[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemChartboost[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemChartboost(Parcel in) {
        super(in);
    }


    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // Extends the base permission list with one extra entry rather than replacing it.
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> arrayList = super.permissions();
        arrayList.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", "android.permission.ACCESS_NETWORK_STATE"));
        return arrayList;
    }


    @Override
    public String getNetworkName() {
        return "Chartboost";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.chartboost.Yodo1MasChartboostAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.google.ads.mediation.chartboost.ChartboostMediationAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.ChartboostMediationAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.chartboost.ChartboostAdapter";
    }

}
