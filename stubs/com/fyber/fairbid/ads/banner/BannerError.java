// Stand-in for the Fyber FairBid SDK's BannerError: why a banner of a placement failed; the project's code passes it
// on without reading it.
package com.fyber.fairbid.ads.banner;

public class BannerError {
}
