// Stand-in for the Mintegral SDK's MBBidRewardVideoHandler: a rewarded video ad loaded from a bid. The project's code
// only looks for objects of this type, so it has no members.
package com.mbridge.msdk.out;

public class MBBidRewardVideoHandler {
}
