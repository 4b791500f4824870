// Stand-in for the Unity LevelPlay SDK's LevelPlayReward: the reward that a rewarded ad grants. The project's code
// only hands it on, so it has no members.
package com.unity3d.mediation.rewarded;

public class LevelPlayReward {
}
