// Stand-in for the Unity LevelPlay SDK's LevelPlay: the ad formats and the app's impression-data listeners. The
// stand-in serves no ads, so it makes no impressions; it only keeps the listeners.
package com.unity3d.mediation;

import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LevelPlay {
    private static final List<LevelPlayImpressionDataListener> impressionDataListeners =
            new CopyOnWriteArrayList<>();

    private LevelPlay() {
    }

    public static void addImpressionDataListener(LevelPlayImpressionDataListener listener) {
        impressionDataListeners.add(listener);
    }

    public static void removeImpressionDataListener(LevelPlayImpressionDataListener listener) {
        impressionDataListeners.remove(listener);
    }

    public enum AdFormat {
        INTERSTITIAL,
        REWARDED
    }
}
