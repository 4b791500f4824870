// Stand-in for the AppLovin SDK's AppLovinSdkSettings: the app-wide settings of the SDK. The stand-in's ads play no
// sound; the mute setting is only kept.
package com.applovin.sdk;

public final class AppLovinSdkSettings {
    private boolean muted;

    AppLovinSdkSettings() {
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
