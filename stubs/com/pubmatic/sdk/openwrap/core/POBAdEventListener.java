// Stand-in for the PubMatic OpenWrap SDK's POBAdEventListener: how a rendered ad tells its ad object about its
// events; an ad object keeps one in a field.
package com.pubmatic.sdk.openwrap.core;

public interface POBAdEventListener {
    void onAdClosed();
}
