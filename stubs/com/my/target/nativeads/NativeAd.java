// Stand-in for the myTarget SDK's NativeAd: a native ad of a slot, whose parts the app lays out itself. The project's
// code reads only its source (BaseAd).
package com.my.target.nativeads;

import com.my.target.common.BaseAd;

public class NativeAd extends BaseAd {
}
