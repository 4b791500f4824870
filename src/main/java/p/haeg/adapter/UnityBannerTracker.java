/*
 * Extracts identifying data from a Unity banner ad. resolveCid reads the CID from the ad object by
 * reflection and derives the banner tag from it with the configured regex. resolveTag finds a raw
 * tag on a request object, strips the configured pattern and caches the result. init reloads the
 * Unity banner config from the registry, replacing the one given to the constructor, and reset
 * clears the CID and banner tag but keeps the cached raw tag.
 */
package p.haeg.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdDataType;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnityBannerTracker extends AdContentBase<Object> {
    public UnityConfig adConfig;
    public String cid = null;
    public String bannerTag = null;
    public String rawTag = null;
    public final AdSdk adSdk;

    public UnityBannerTracker(
            UnityConfig adConfig,
            AdSdk adSdk) {

        this.adConfig = adConfig;
        this.adSdk = adSdk;
    }

    @Override
    public void init() {
        loadConfig();
    }

    @Override
    public void resolveCid(@NonNull WeakReference<Object> adReference) {
        // The CID is looked up only while it is null; a failed lookup leaves it null, so the next
        // call tries again.
        if (cid == null){
            ReflectionResult<String> foundValue = AdapterLookup.find(
                    AdObjectType.UNITY_BANNER_CID,
                    ObjectFieldExtractor.extract(adReference.get(), adConfig.getAdObjectDetails().getActualMd(adSdk, AdFormat.BANNER)),
                    adConfig.getCidDetails().getKey(),
                    false,
                    adConfig.getCidDetails().getMl(),
                    adConfig.getCidDetails().getActualMd(adSdk, AdFormat.BANNER));

            this.cid = foundValue != null ? foundValue.getObject() : null;
        }

        // Without a CID, parseValue returns null, so the tag is retried on a later call.
        if (bannerTag == null ) {
            bannerTag = parseValue(cid);
        }
    }

    @Override
    public String resolveTag(Object requestObject){
        // A cached non-empty raw tag is returned without another lookup.
        if (!TextUtils.isEmpty(rawTag)){
            return rawTag;
        }
        ReflectionResult<String> foundValue = AdapterLookup.find(
                AdObjectType.UNITY_BANNER_TAG,
                requestObject,
                adConfig.getTagDetails().getKey(),
                false,
                adConfig.getTagDetails().getMl(),
                adConfig.getTagDetails().getActualMd(adSdk, AdFormat.BANNER));
        if (foundValue == null){
            return null;
        }
        // Only the first match of the configured regex is removed, e.g. a pattern "^x-" turns
        // "x-abc" into "abc".
        rawTag = foundValue.getObject().replaceFirst(adConfig.getTagDetails().getReg(),"");
        return rawTag;
    }

    public final void loadConfig() {
        adConfig = (UnityConfig) AdRegistry.getInstance().getConfig(
                AdSdk.UNITY,
                AdFormat.BANNER);
    }

    @Nullable
    public final String parseValue(@Nullable String cid) {
        if (cid == null) {
            return null;
        }

        String regexPattern = adConfig.getCidDetails().getReg();

        // The pattern is compiled afresh on every call.
        Pattern pattern = Pattern.compile(regexPattern);
        Matcher matcher = pattern.matcher(cid);

        // Only the first match is used, e.g. a match of id=42 yields 42.
        if (matcher.find()) {
            String matchedGroup = matcher.group(0);
            if (matchedGroup != null) {
                String[] parts = matchedGroup.split("=");
                // Returns the text after the first '='; a match with no '=' or an empty value
                // gives null.
                return parts.length > 1 ? parts[1] : null;
            }
        }

        return null;
    }

    @Override
    public void reset() {
        // rawTag survives reset, so resolveTag keeps returning it.
        cid = null;
        bannerTag = null;
    }

    @NonNull
    @Override
    public AdDataType getAdDataType() {
        // The data type is fixed to MRAID for this tracker.
        return AdDataType.MRAID;
    }

    @Override
    public String getBannerTag() {
        return bannerTag;
    }

    @Override
    public Object getData() {
        // No data or load result is exposed for Unity banners; both getters return null.
        return null;
    }

    @Override
    public @Nullable HeaderBiddingProperties getLoadResult() {
        return null;
    }


}
