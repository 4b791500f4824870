// Stand-in for the Life360 ads SDK's BannerEventHandler: what a banner's primary ad server (e.g. Ad Manager) is
// reached through; a BannerView holds one. The project's code only looks it up in the banner.
package com.life360.ads.rendering.bidding.interfaces;

public interface BannerEventHandler {
}
