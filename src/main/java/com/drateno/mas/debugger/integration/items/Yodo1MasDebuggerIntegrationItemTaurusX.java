/*
 * Reports whether the TaurusX SDK is bundled and initialized, and its version, for a debugger
 * integration list, by reaching its entry class through reflection so there is no compile-time
 * dependency. The Context constructor sets sdkStatus and sdkVersion. The Parcel constructor and
 * CREATOR rebuild an item through the superclass. The adapter-name methods give the mediation
 * adapter class per platform, or null where there is none.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;

public class Yodo1MasDebuggerIntegrationItemTaurusX extends Yodo1MasDebuggerIntegrationItem {
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemTaurusX> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemTaurusX>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemTaurusX createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemTaurusX(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemTaurusX[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemTaurusX[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemTaurusX(Context context) {
        super(context);

        Class<?> adNetworkClass = null;
        try {
            adNetworkClass = Class.forName("com.taurusx.tax.api.TaurusXAds");
        } catch (Exception e) {
        }
        if (adNetworkClass != null) {
            try {
                Method initializedMethod = adNetworkClass.getMethod("isInitialized");
                // The Class object is passed as receiver, which works only for a static method; a
                // non-static one throws, and the catch reports Uninitialized.
                Object initialized = initializedMethod.invoke(adNetworkClass);
                // A null or non-Boolean result counts as Uninitialized.
                if (Boolean.TRUE.equals(initialized)) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }
                Method getSdkVersionMethod = adNetworkClass.getMethod("getSdkVersion");
                sdkVersion = (String) getSdkVersionMethod.invoke(adNetworkClass);
            } catch (Exception e) {
                // Version and status share this try, so if isInitialized returns true but
                // getSdkVersion is missing or returns a non-String, the status is overwritten to
                // Uninitialized and sdkVersion stays unset.
                sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            sdkStatus = SdkStatus.Null;
        }
    }

    public Yodo1MasDebuggerIntegrationItemTaurusX(Parcel in) {
        super(in);
    }

    @Override
    public String getNetworkName() {
        return "TaurusX";
    }

    @Override
    public String adapterNameOfAdMob() {
        return null;
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.TaurusXMediationAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return null;
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.taurusx.Yodo1MasTaurusXAdapter";
    }
}
