// Stand-in for the Google Mobile Ads SDK's mediation Adapter: the base class of a mediated network's adapter. The
// project's code only looks for objects of this type, so it has no members.
package com.google.android.gms.ads.mediation;

public abstract class Adapter {
}
