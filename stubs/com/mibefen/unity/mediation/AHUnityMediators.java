// Stand-in for the ad-quality SDK's Unity plugin, a separate package that a Unity game may carry beside the
// SDK: the SDK looks for this class by name and, when it is there, puts the Unity version the plugin
// reports into its requests and debug screens. The plugin learns that version from the game engine, which
// is not rebuilt here (see com.unity3d.player.UnityPlayer), so it reports none.
package com.mibefen.unity.mediation;

public final class AHUnityMediators {
    private AHUnityMediators() {
    }

    /** The Unity version of the game's engine; null while no engine has told it. */
    public static String getUnityVersion() {
        return null;
    }
}
