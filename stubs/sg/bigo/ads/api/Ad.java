// Stand-in for the Bigo Ads SDK's Ad: what every ad of the SDK is, an ad with the id of its creative.
package sg.bigo.ads.api;

public interface Ad {
    /** Null when the creative has no id. */
    String getCreativeId();
}
