// Stand-in for the Mintegral adapter for Google Mobile Ads' AdmobNewRewardVideoAdapter: the adapter through which
// AdMob mediation shows Mintegral's rewarded videos. The project's code only looks for objects of this type, so it has
// no members.
package com.mbrg.adapter.custom.rewardbetaadapter;

import com.google.android.gms.ads.mediation.Adapter;

public class AdmobNewRewardVideoAdapter extends Adapter {
}
