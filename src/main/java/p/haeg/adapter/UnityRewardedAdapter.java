/*
 * Reads Unity rewarded ad details by reflection, driven by the Unity rewarded config. loadData
 * extracts an object from the ad and passes it to fetchCids, which looks up the cid in that set;
 * parseId then takes an id from the cid. resolveTag finds a tag string on demand and strips a
 * config pattern from it. Tag, cid and parsed id stay cached until reset. refresh only reloads the
 * config.
 */
package p.haeg.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnityRewardedAdapter extends AdContentBase<Object> {

    public final AdSdk sdk;
    /**
     * Unity rewarded config from the registry; its details give the key, search values and regex
     * for each lookup.
     */
    public UnityRewardedConfig adCache;
    public String parsedId;
    public String tagValue = null;
    public String cidValue = null;

    public UnityRewardedAdapter(AdSdk adSdk) {
        this.sdk = adSdk;
        init();
    }

    /**
     * Receives the object extracted from the ad and searches it for the cid using the cid details;
     * the result goes to setCidFromResult.
     */
    private void fetchCids(Set loadedAdRef) {
        AdapterLookup.findInSet(
                AdObjectType.UNITY_REWARDED_CID,
                loadedAdRef,
                adCache.getCidDetails().getKey(),
                adCache.getCidDetails().getMl(),
                adCache.getCidDetails().getActualMd(sdk, AdFormat.REWARDED),
                this::setCidFromResult
        );
    }

    @Override
    public String resolveTag(Object adObject) {
        // A cached non-empty tag is returned without another lookup; an empty cached tag does not
        // count, so the lookup runs again.
        if (!TextUtils.isEmpty(tagValue)) {
            return AdUtils.INSTANCE.nullIfEmpty(tagValue);
        }

        ReflectionResult<String> tagResult = AdapterLookup.findInObject(
                AdObjectType.UNITY_REWARDED_TAG,
                adObject,
                adCache.getTagDetails().getKey(),
                false,
                adCache.getTagDetails().getMl(),
                adCache.getTagDetails().getActualMd(sdk, AdFormat.REWARDED)
        );

        if (tagResult == null) return null;
        // Removes the first match of the config regex and caches the rest; if nothing is left, the
        // result is reported as null.
        tagValue = tagResult.getObject().replaceFirst(adCache.getTagDetails().getReg(), "");
        return AdUtils.INSTANCE.nullIfEmpty(tagValue);
    }

    @Override
    public String getParsedId() {
        return parsedId;
    }

    @Override
    public Object getData() {
        return cidValue;
    }

    @Override
    public void reset() {
        // tagValue is cleared here, so a cached tag does not outlive reset.
        tagValue = null;
        cidValue = null;
        parsedId = null;
    }

    public final void init() {
        this.adCache = (UnityRewardedConfig) AdConfigRegistry.getInstance().getConfig(AdSdk.UNITY, AdFormat.REWARDED);
    }

    @Override
    public void loadData(@NonNull WeakReference<Object> loadedAdRef) {
        // Extraction runs only while no cid is known, so once a cid is set later loads skip it.
        if (cidValue == null) {
            ObjectFieldExtractor.extract(
                    loadedAdRef.get(),
                    adCache.getAdObjectDetails().getActualMd(sdk, AdFormat.REWARDED),
                    this::fetchCids
            );
        }

        if (parsedId == null) {
            // Uses cidValue as it stands after extraction; if it is still null, parsedId stays
            // null and the next loadData tries again.
            parsedId = parseId(cidValue);
        }
    }

    private void setCidFromResult(ReflectionResult<String> result) {
        // A null result clears any cid found before.
        this.cidValue = result != null ? result.getObject() : null;
    }

    @Nullable
    public final String parseId(@Nullable String cid) {
        if (cid == null) return null;

        // The pattern is compiled from the config on each call, so a reloaded config takes effect
        // at once.
        Pattern pattern = Pattern.compile(adCache.getCidDetails().getReg());
        Matcher matcher = pattern.matcher(cid);

        if (matcher.find()) {
            if (matcher.group(0) != null) {
                // Takes the text after the first "="; for a match "id=42" this returns "42". A
                // match with no "=" or an empty value gives null.
                String[] splitData = matcher.group(0).split("=");
                return splitData.length > 1 ? splitData[1] : null;
            }
        }
        return null;
    }

    @Override
    public void refresh() {
        // Only reloads the config; cached tag, cid and id stay until reset.
        init();
    }
}
