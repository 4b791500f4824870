package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * One network in the debugger's integration list: whether the network's SDK is in the app and started, its version,
 * the names of its adapter classes (the layer's own and those of the AdMob, AppLovin and ironSource mediations; null
 * where there is none) and the permissions it needs. Each subclass works out status and version in its constructor;
 * the item travels as a Parcelable (status and version).
 */
public abstract class Yodo1MasDebuggerIntegrationItem implements Parcelable {

    /**
     * Null until a subclass finds the SDK; sdkVersion stays null until a subclass sets it.
     */
    protected SdkStatus sdkStatus = SdkStatus.Null;
    protected String sdkVersion;

    public Yodo1MasDebuggerIntegrationItem(Context context) {
    }

    public Yodo1MasDebuggerIntegrationItem(Parcel in) {
        // Reads in the order writeToParcel writes: status ordinal, then version.
        sdkStatus = SdkStatus.values()[in.readInt()];
        sdkVersion = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sdkStatus.ordinal());
        dest.writeString(sdkVersion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SdkStatus getSdkStatus() {
        return sdkStatus;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    /** Every network needs the internet; subclasses add their own. */
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // A fresh list on each call, so a subclass can add to the list super returns.
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> list = new ArrayList<>();
        list.add(new Yodo1MasDebuggerIntegrationItemPermission("INTERNET", "android.permission.INTERNET"));
        return list;
    }

    public abstract String getNetworkName();

    public abstract String adapterNameOfDrateno();

    public abstract String adapterNameOfAdMob();

    public abstract String adapterNameOfApplovin();

    public abstract String adapterNameOfIronSource();

    /**
     * The value of a static String field of a class (such as an SDK's BuildConfig), or null when the class or the
     * field is absent.
     */
    protected String getSDKVersion(String className, String fieldName) {
        try {
            // getField sees only public fields; a non-public or instance field, like a missing
            // one, ends in null.
            Field field = Class.forName(className).getField(fieldName);
            Object value = field.get(null);
            // A non-String value is turned into text: an int 12 becomes "12".
            return value != null ? value.toString() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
