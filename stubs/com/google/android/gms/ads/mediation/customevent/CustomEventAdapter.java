// Stand-in for the Google Mobile Ads SDK's CustomEventAdapter: the adapter that runs a publisher's custom event. The
// project's code only looks for objects of this type, so it has no members.
package com.google.android.gms.ads.mediation.customevent;

public class CustomEventAdapter {
}
