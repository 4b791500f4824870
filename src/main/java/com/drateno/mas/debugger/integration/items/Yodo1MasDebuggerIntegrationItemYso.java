/*
 * Reports whether the YSO Network SDK is bundled and initialized, and its version, for a debugger
 * integration list, using reflection on its entry class. The status comes from the static
 * isInitialize method, and the version comes from the public SDK_VERSION field. Each is read in
 * its own try, so a failure reading one does not change the other. Parcel restoration and the
 * adapter names follow the other integration items.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;

public class Yodo1MasDebuggerIntegrationItemYso extends Yodo1MasDebuggerIntegrationItem {
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemYso> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemYso>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemYso createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemYso(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemYso[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemYso[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemYso(Context context) {
        super(context);

        Class<?> adNetworkClass = null;
        try {
            adNetworkClass = Class.forName("com.ysocorp.ysonetwork.YsoNetwork");
        } catch (Exception e) {
        }
        if (adNetworkClass != null) {
            try {
                // The method name isInitialize is used as it stands; if no such public method
                // exists, getMethod throws and the status becomes Uninitialized.
                Method initializedMethod = adNetworkClass.getMethod("isInitialize");
                Object initialized = initializedMethod.invoke(adNetworkClass);
                if (Boolean.TRUE.equals(initialized)) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e) {
                sdkStatus = SdkStatus.Uninitialized;
            }
            try {
                // For a static field, get ignores the Class object passed as owner. The cast
                // requires a String value.
                sdkVersion = (String) adNetworkClass.getField("SDK_VERSION").get(adNetworkClass);
            } catch (Exception e) {
                // A missing or non-String SDK_VERSION keeps the status already found and only
                // leaves sdkVersion unset.
            }
        } else {
            sdkStatus = SdkStatus.Null;
        }
    }

    public Yodo1MasDebuggerIntegrationItemYso(Parcel in) {
        super(in);
    }

    @Override
    public String getNetworkName() {
        return "YSO Network";
    }

    @Override
    public String adapterNameOfAdMob() {
        return null;
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.YsoNetworkMediationAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return null;
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.yso.Yodo1MasYsoAdapter";
    }
}
