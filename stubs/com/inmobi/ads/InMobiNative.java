// Stand-in for the InMobi SDK's InMobiNative: a native ad. Its assets are left out: the project's code passes the ad
// on without reading it. It serves no ads from anywhere.
package com.inmobi.ads;

public class InMobiNative {
}
