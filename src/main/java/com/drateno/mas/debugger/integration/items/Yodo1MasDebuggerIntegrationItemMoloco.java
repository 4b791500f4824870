/*
 * Builds one debugger row for the Moloco SDK when created from a Context. Unlike the by-name
 * lookups used for other networks, it references the SDK class directly and reads its INSTANCE
 * field. It then calls isInitialized reflectively to choose Initialized or Uninitialized, and
 * reads the version through the base class helper from the SDK's BuildConfig field. The remaining
 * methods return the adapter class name for each mediation layer.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.moloco.sdk.publisher.Moloco;

import java.lang.reflect.Method;

public class Yodo1MasDebuggerIntegrationItemMoloco extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemMoloco(Context context) {
        super(context);

        Class<?> sdkClass = null;
        try {
            sdkClass = Moloco.class;
            // Reading INSTANCE runs the class's static initialisation at this point; the local
            // variable is not used afterwards.
            Moloco instance = Moloco.INSTANCE;
        } catch (Exception e) {
            sdkClass = null;
        }

        if (sdkClass != null) {
            try {
                Method method = sdkClass.getMethod("isInitialized");
                // The method is invoked with a null receiver, so if isInitialized is not static
                // the call throws and the catch sets Uninitialized.
                Object res = method.invoke(null);
                if (Boolean.TRUE.equals(res)) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e) {
                sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            sdkStatus = SdkStatus.Null;
        }

        // Runs after both status branches, so the version is requested even when the status is
        // Null.
        sdkVersion = getSDKVersion("com.moloco.sdk.BuildConfig", "SDK_VERSION_NAME");
    }

    /**
     * Rebuilds the row through the Parcel constructor, which restores state without probing the
     * SDK.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMoloco> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMoloco>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemMoloco createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemMoloco(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemMoloco[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemMoloco[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemMoloco(Parcel in) {
        super(in);
    }

    @Override
    public String getNetworkName() {
        return "Moloco";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.moloco.Yodo1MasMolocoAdapter";

    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.google.ads.mediation.moloco.MolocoMediationAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.MolocoMediationAdapter";

    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.moloco.MolocoAdapter";

    }

}
