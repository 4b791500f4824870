/*
 * Pulls the first bid out of an IronSource banner ad object. It formats the configured key with
 * the placement id, extracts a JSON string through a reflection lookup, URL-decodes its adMarkup
 * field and reads seatbid.bid[0]. It keeps the raw response, that bid and its creative id. Parsing
 * happens at most once until clearData resets the fields; refreshAdapter reloads the banner config
 * from the registry.
 */
package p.haeg.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class IronSourceBidParser extends AdContentBase<Object> {

    public final AdSdk sdk;
    public final AdFormat format;
    public final String placementId;

    public IronSourceBannerConfig bannerAd;

    public JSONObject bid;
    public String responseJson = null;
    public String creativeId = null;

    public IronSourceBidParser(IronSourceBannerConfig bannerAd, AdSdk sdk, AdFormat format, String placementId) {
        this.bannerAd = bannerAd;
        this.sdk = sdk;
        this.format = format;
        this.placementId = placementId;
    }


    @Override
    public void parseBid(@NonNull WeakReference<Object> adReference) {

        // A parsed bid short-circuits later calls, so clearData is needed to force a fresh parse.
        if (bid != null) return;

        try {
            var bannerDetails = bannerAd.getBannerDetails();
            // The configured key is a format string whose placeholder receives the placement id.
            String key = String.format(bannerDetails.getKey(), placementId);

            ReflectionResult<String> result = AdapterLookup.extract(AdObjectType.IRONSOURCE_BANNER_OBJECT,
                    adReference.get(), key, 28);

            // A null result means nothing was extracted, and all fields stay unchanged.
            if (result == null) {
                return;
            }

            // Kept before any early return below, so responseJson can be set while bid stays null.
            this.responseJson = result.getObject();
            JSONObject jsonObject = new JSONObject(result.getObject());

            String adMarkup = jsonObject.optString("adMarkup");

            // optString yields an empty string for a missing adMarkup, which decodes to empty and
            // stops at the next check.
            adMarkup = URLDecoder.decode(adMarkup, "utf-8");

            if (TextUtils.isEmpty(adMarkup)) return;

            jsonObject = new JSONObject(adMarkup);

            if (!jsonObject.has("seatbid")) return;
            if (!jsonObject.getJSONObject("seatbid").has("bid")) return;

            JSONArray bidArray = jsonObject.getJSONObject("seatbid").getJSONArray("bid");
            if (bidArray.length() <= 0) return;

            // Only the first bid is used; creativeId is preferred, and crid is read when it is
            // absent.
            bid = bidArray.getJSONObject(0);

            String creativeIdKey;

            // Older bid responses carry the creative id under "crid"
            if (!bid.has("creativeId")) {
                creativeIdKey = "crid";
            } else {
                creativeIdKey = "creativeId";
            }

            this.creativeId = bid.optString(creativeIdKey);

        } catch (Exception e) {
            // JSON and decoding errors are logged, and any fields already set stay in place.
            ErrorLogger.log(e);
        }
    }

    @Override
    @NonNull
    public String getCreativeId() {
        // Returns an empty string rather than null until a creative id has been parsed.
        return creativeId != null ? creativeId : "";
    }

    @Override
    public void refreshAdapter() {
        loadBannerAdapter();
    }

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public void clearData() {
        bid = null;
        responseJson = null;
        creativeId = null;
    }

    public final void loadBannerAdapter() {
        bannerAd = (IronSourceBannerConfig) AdRegistry.getInstance().getConfig(AdSdk.IRONSOURCE, AdFormat.BANNER);
    }
}
