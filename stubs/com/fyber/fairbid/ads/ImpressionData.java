// Stand-in for the Fyber FairBid SDK's ImpressionData: what the SDK tells about an impression. The project's code
// only passes it on; the stand-in's impressions carry nothing.
package com.fyber.fairbid.ads;

public class ImpressionData {
}
