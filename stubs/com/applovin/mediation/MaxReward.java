// Stand-in for the AppLovin MAX SDK's MaxReward: the reward that a rewarded ad grants. The project's code only finds
// and hands it on, so it has no members.
package com.applovin.mediation;

public interface MaxReward {
}
