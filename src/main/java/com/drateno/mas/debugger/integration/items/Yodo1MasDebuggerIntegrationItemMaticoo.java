/*
 * Builds one debugger row for the Maticoo SDK when created from a Context. The SDK class is looked
 * up by name; if it is missing the status is Null. Otherwise isInit chooses Initialized or
 * Uninitialized, and getSDKVersion supplies the version inside the same try block. The remaining
 * methods return adapter class names, with null where none is given.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;

public class Yodo1MasDebuggerIntegrationItemMaticoo extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemMaticoo(Context context) {
        super(context);

        Class<?> sdkClass = null;
        try {
            sdkClass = Class.forName("com.maticoo.sdk.core.MaticooAds");
        } catch (Exception ignored) { }

        if (sdkClass != null) {
            try {
                Method method = sdkClass.getMethod("isInit");
                Object res = method.invoke(null);
                // Boolean.TRUE.equals maps a null or non-Boolean result to Uninitialized.
                if (Boolean.TRUE.equals(res)) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }
                // The version is read in the same try as the status, so if this call or the String
                // cast throws, the status is reset to Uninitialized even after isInit returned
                // true.
                method = sdkClass.getMethod("getSDKVersion");
                res = method.invoke(null);
                sdkVersion = (String) res;
            } catch (Exception e) {
                sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            sdkStatus = SdkStatus.Null;
        }
    }

    /**
     * Rebuilds the row from a Parcel without probing the SDK again.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMaticoo> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMaticoo>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemMaticoo createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemMaticoo(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemMaticoo[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemMaticoo[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemMaticoo(Parcel in) {
        super(in);
    }

    @Override
    public String getNetworkName() {
        return "Maticoo";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.maticoo.Yodo1MasMaticooAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        // A null return means no adapter class name is given for this mediation layer.
        return null;
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.maticoo.sdk.MaticooMediationAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.moloco.MolocoAdapter";
    }

}
