// Stand-in for the AppLovin MAX SDK's MaxError: why an ad failed to load or to show. The project's code only hands
// it on, so it has no members.
package com.applovin.mediation;

public interface MaxError {
}
