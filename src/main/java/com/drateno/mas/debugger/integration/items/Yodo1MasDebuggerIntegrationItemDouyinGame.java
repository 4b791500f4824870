/*
 * Builds one debugger row for the Douyin game SDK when created from a Context. It first checks
 * that the common SDK class exists, then creates an instance, fetches the ad service from it and
 * calls isAdAvailable to choose Initialized or Uninitialized. If the class is missing the status
 * is Null. The version is always read from the mediation module's BuildConfig. Only a Drateno
 * adapter name is given; the other three mediation layers return null.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.utils.Yodo1MasUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemDouyinGame extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemDouyinGame(Context context) {
        super(context);

        Class<?> clazz = null;
        try {
            // If the class cannot be found, the stack trace is printed and clazz stays null, which
            // selects the Null status.
            clazz = Class.forName("com.bytedance.ttgame.tob.common.host.api.GBCommonSDK");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clazz != null) {
            try {
                Class<?> gbCommonSDK = Class.forName("com.bytedance.ttgame.tob.common.host.api.GBCommonSDK");
                Class<?> iAdServiceClass = Class.forName("com.bytedance.ttgame.tob.optional.ad.api.IAdService");
                // newInstance needs an accessible no-argument constructor; if there is none, it
                // throws and the status becomes Uninitialized.
                Object mGBCommonSDK = gbCommonSDK.newInstance();
                Method getService = gbCommonSDK.getMethod("getService", Class.class);
                Object iAdService = getService.invoke(mGBCommonSDK, iAdServiceClass);
                Method isAdAvailable = iAdServiceClass.getMethod("isAdAvailable");
                // The result is cast to boolean and unboxed, so a null return throws
                // NullPointerException, which is caught and gives Uninitialized.
                boolean res = (boolean) isAdAvailable.invoke(iAdService);
                if (res) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e ) {
                e.printStackTrace();
                sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            sdkStatus = SdkStatus.Null;
        }

        // This call runs outside the status branches, so the version is looked up even when the
        // SDK class is absent.
        sdkVersion = Yodo1MasUtils.getNetworkSDKVersion("com.drateno.mas.mediation.douyingame.BuildConfig");

    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemDouyinGame> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemDouyinGame>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemDouyinGame createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemDouyinGame(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemDouyinGame[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemDouyinGame[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemDouyinGame(Parcel in) {
        super(in);
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // Returns the base list unchanged; this network adds no permissions of its own.
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> arrayList = super.permissions();
        return arrayList;
    }

    @Override
    public String getNetworkName() {
        return "douyingame";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.douyingame.Yodo1MasDouyinGameAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        // A null here, and in the next two methods, means no adapter class name is given for that
        // mediation layer.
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

}
