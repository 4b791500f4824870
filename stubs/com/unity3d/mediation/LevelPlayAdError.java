// Stand-in for the Unity LevelPlay SDK's LevelPlayAdError: why an ad failed to load or to show. The project's code
// only hands it on, so it has no members.
package com.unity3d.mediation;

public class LevelPlayAdError {
}
