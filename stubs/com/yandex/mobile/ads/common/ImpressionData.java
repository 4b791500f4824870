// Stand-in for the Yandex Mobile Ads SDK's ImpressionData: what the SDK tells about an impression. The project's
// code only passes it on; the stand-in's impressions carry nothing.
package com.yandex.mobile.ads.common;

public class ImpressionData {
}
