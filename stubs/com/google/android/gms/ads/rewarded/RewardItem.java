// Stand-in for the Google Mobile Ads SDK's RewardItem: the reward that a rewarded ad gives. The project's code only
// passes it on, so it carries nothing (its type and amount are left out).
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
