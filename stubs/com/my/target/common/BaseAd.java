// Stand-in for the myTarget SDK's BaseAd: what the SDK's ads of every format share, here the name of the source
// (the network) that served the ad. The stand-in loads no ad, so it has no source.
package com.my.target.common;

public abstract class BaseAd {
    public String getAdSource() {
        return null;
    }
}
