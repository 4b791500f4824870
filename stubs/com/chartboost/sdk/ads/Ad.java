// Stand-in for the Chartboost SDK's Ad: what every ad of the SDK is. The project's code only looks for objects of
// this type, so it has no members.
package com.chartboost.sdk.ads;

public interface Ad {
}
