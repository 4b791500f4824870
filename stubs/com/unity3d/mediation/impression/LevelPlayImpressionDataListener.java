// Stand-in for the Unity LevelPlay SDK's LevelPlayImpressionDataListener: hears the data of each ad impression.
package com.unity3d.mediation.impression;

public interface LevelPlayImpressionDataListener {
    void onImpressionSuccess(LevelPlayImpressionData impressionData);
}
