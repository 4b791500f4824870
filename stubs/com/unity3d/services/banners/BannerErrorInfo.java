// Stand-in for the Unity Ads SDK's BannerErrorInfo: why a banner failed to load. The project's code only hands it
// on, so it has no members.
package com.unity3d.services.banners;

public class BannerErrorInfo {
}
