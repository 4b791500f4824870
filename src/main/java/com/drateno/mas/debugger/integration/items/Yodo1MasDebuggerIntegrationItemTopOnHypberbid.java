/*
 * Reports whether the MCSDK class is present, a status and an SDK version for a debugger
 * integration list. The status is Null when the class cannot be loaded; otherwise it is
 * Initialized or Uninitialized. The version is read by reflection from getSDKVersionName after the
 * status branch. Only the Drateno adapter name is given; the other platforms return null.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.helper.Yodo1MasHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Reports the TopOn Hyperbid SDK; the initialized state comes from the Drateno helper rather than
 * from the network SDK.
 */
public class Yodo1MasDebuggerIntegrationItemTopOnHypberbid extends Yodo1MasDebuggerIntegrationItem {
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemTopOnHypberbid> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemTopOnHypberbid>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemTopOnHypberbid createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemTopOnHypberbid(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemTopOnHypberbid[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemTopOnHypberbid[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemTopOnHypberbid(Context context) {
        super(context);

        Class<?> adNetworkClass = null;
        try {
            adNetworkClass = Class.forName("com.mcsdk.core.api.MCSDK");
        } catch (Exception e) {
        }
        if (adNetworkClass != null) {
            // The status follows Yodo1MasHelper.isInit(), so it says whether the Drateno SDK is
            // initialized, not whether MCSDK itself is.
            if (Yodo1MasHelper.getInstance().isInit()) {
                sdkStatus = SdkStatus.Initialized;
            } else {
                sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            sdkStatus = SdkStatus.Null;
        }

        // This block also runs when the class was not found: calling getMethod on the null
        // reference throws NullPointerException, which is swallowed, so sdkVersion stays unset.
        try {
            Method getSDKPropertiesMethod = adNetworkClass.getMethod("getSDKVersionName");
            // The static method is invoked with the Class as a receiver, which is ignored. A
            // non-String result fails the cast and is also swallowed.
            sdkVersion = (String) getSDKPropertiesMethod.invoke(adNetworkClass);
        } catch (Exception e) {
        }
    }

    public Yodo1MasDebuggerIntegrationItemTopOnHypberbid(Parcel in) {
        super(in);
    }

    @Override
    public String getNetworkName() {
        return "TopOn Hypberbid";
    }

    @Override
    public String adapterNameOfAdMob() {
        return null;
    }

    @Override
    public String adapterNameOfApplovin() {
        return null;
    }

    @Override
    public String adapterNameOfIronSource() {
        return null;
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.topon.Yodo1MasTopOnHyperbidAdapter";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // Returns the inherited permission list unchanged.
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> items = super.permissions();
        return items;
    }
}
