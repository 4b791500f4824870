// Stand-in for the InMobi SDK's InMobiAdRequestStatus: why an ad request failed. The project's code only hands it
// on, so it has no members.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
}
