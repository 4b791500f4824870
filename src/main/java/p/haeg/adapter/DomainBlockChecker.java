/*
 * Matches ad and publisher URLs against remotely configured JSON rule trees and returns an
 * AdCustomData describing the first hit. checkUrlAgainstConfig tries, in order, debug overrides,
 * store app ids, and then the host's dotted suffixes from longest to shortest. Each suffix is
 * looked up under its reversed spelling. A string value is a direct hit; a nested object holds
 * substring, wildcard or whole-domain rules that matchWildcardRules resolves. Every URL hit is
 * stored in domainCache, and matchesRecord compares against the stored record, so a result can
 * tell whether it differs from the last one stored under that key. The bidder and SDK placement
 * checks read two-level config objects and bypass the cache.
 */
package p.haeg.adapter;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainBlockChecker  {

    /**
     * Captures the value right after "?id=" up to the first character outside letters, digits,
     * dot, underscore and dash. For "details?id=a.b_c&x=1" it captures "a.b_c".
     */
    public static final Pattern idPattern = Pattern.compile("\\?id=([a-zA-Z0-9\\._-]+)");
    /**
     * Last BlockRecord stored per key, usually the checked URL; the debug branches use a reversed
     * fixed domain as the key.
     */
    public final Map<String, BlockRecord> domainCache;
    public JSONObject config;

    public DomainBlockChecker() {
        this.domainCache = new HashMap<>();
        this.config = new JSONObject();
    }

    @NonNull
    public final AdCustomData checkUrlAgainstConfig(@NonNull String publisherUrl, @NonNull JSONObject blockConfig) {
        AdCustomData result = new AdCustomData(false);
        Uri uri = Uri.parse(publisherUrl);
        String host = uri.getHost();

        // Debug overrides win over every config rule.
        AdCustomData adCustomData = checkDebugDomain(publisherUrl, host);
        if (adCustomData != null) {
            return adCustomData;
        }

        if (host != null) {
            AdCustomData gpResult = checkPlayStoreUrl(publisherUrl, blockConfig);
            if (gpResult.isFound()) {
                return gpResult;
            }

            // For host "a.b.example.com", reversedSuffixes becomes ["moc.elpmaxe.b.a",
            // "moc.elpmaxe.b", "moc.elpmaxe"], so the loop tries the most specific suffix first. A
            // single-label host yields no suffixes and no hit.
            List<String> domainSuffixes = buildDomainSuffixes(host);
            List<String> reversedSuffixes = reverseAll(domainSuffixes);

            for (int i = 0; i < reversedSuffixes.size(); i++) {
                String suffix = reversedSuffixes.get(i);
                if (blockConfig.has(suffix)) {
                    Object possibleNestedObject = blockConfig.optJSONObject(suffix);

                    if (possibleNestedObject != null) {
                        // A nested object triggers a search of every suffix's rules, shortest
                        // first, for example ["moc.elpmaxe", "moc.elpmaxe.b", "moc.elpmaxe.b.a"].
                        // If nothing matches, the loop moves on to the next suffix.
                        List<String> ordering = new ArrayList<>(reversedSuffixes);
                        Collections.reverse(ordering);
                        AdCustomData checkForWildcard = matchWildcardRules(publisherUrl, suffix, ordering, blockConfig);
                        if (checkForWildcard != null) {
                            return checkForWildcard;
                        }
                    } else {
                        // optString returns "" for a missing or empty value, and then this suffix
                        // is skipped.
                        String subConfigValue = blockConfig.optString(suffix);
                        if (!TextUtils.isEmpty(subConfigValue)) {
                            // Only this suffix and the shorter ones are searched for rules,
                            // shortest first. At i = 1 above, the order is ["moc.elpmaxe",
                            // "moc.elpmaxe.b"].
                            List<String> ordering = new ArrayList<>(reversedSuffixes.subList(i, reversedSuffixes.size()));
                            Collections.reverse(ordering);
                            AdCustomData checkForWildcard = matchWildcardRules(publisherUrl, suffix, ordering, blockConfig);
                            if (checkForWildcard != null) {
                                return checkForWildcard;
                            }

                            // With no rule match, the plain string value is the hit; the
                            // two-argument record gives it an empty subKey.
                            BlockRecord newRecord = new BlockRecord(suffix, subConfigValue);
                            boolean wasNewRecord = !matchesRecord(publisherUrl, newRecord);
                            result = new AdCustomData(true, publisherUrl, suffix, subConfigValue, wasNewRecord);
                            storeRecord(publisherUrl, newRecord);
                            return result;
                        }
                    }
                }
            }
        }
        return result;
    }

    @Nullable
    public final AdCustomData matchWildcardRules(@NonNull String publisherUrl, @NonNull String suffix, @NonNull List<String> ordering, @NonNull JSONObject config) {
        // An empty ordering list yields null, meaning no rule matched.
        if (ordering.isEmpty()) {
            return null;
        }
        for (String orderedEntry : ordering) {
            JSONObject nestedObject = config.optJSONObject(orderedEntry);
            if (nestedObject == null) {
                continue;
            }
            JSONArray names = nestedObject.names();
            if (names == null) {
                continue;
            }

            for (int j = 0; j < names.length(); j++) {
                String key = names.optString(j);
                String value = nestedObject.optString(key);

                // A key containing "*" is a wildcard matched against the whole URL. It hits even
                // when its value is empty, unlike plain keys.
                if (key.contains("*")) {
                    String elements = wildcardToRegex(key);
                    if (publisherUrl.matches(elements)) {
                        BlockRecord newRecord = new BlockRecord(suffix, key, value);
                        boolean wasNewRecord = !matchesRecord(publisherUrl, newRecord);
                        AdCustomData result = new AdCustomData(true, publisherUrl, orderedEntry, value, key, wasNewRecord);
                        storeRecord(publisherUrl, newRecord);
                        return result;
                    }
                } else if (publisherUrl.contains(key)
                        && !key.isEmpty()
                        && !TextUtils.isEmpty(value)) {
                    BlockRecord newRecord = new BlockRecord(suffix, key, value);
                    boolean wasNewRecord = !matchesRecord(publisherUrl, newRecord);
                    AdCustomData result = new AdCustomData(true, publisherUrl, orderedEntry, value, key, wasNewRecord);
                    storeRecord(publisherUrl, newRecord);
                    return result;
                }
            }

            // An empty key holds the value for the whole domain
            if (nestedObject.has("")) {
                String value = nestedObject.optString("");
                // The record stores the caller's suffix, while the result names the config entry
                // that actually held the rule.
                BlockRecord newRecord = new BlockRecord(suffix, value);
                boolean wasNewRecord = !matchesRecord(publisherUrl, newRecord);
                AdCustomData result = new AdCustomData(true, publisherUrl, orderedEntry, value, wasNewRecord);
                storeRecord(publisherUrl, newRecord);
                return result;
            }
        }
        return null;
    }

    @Nullable
    public final AdCustomData checkDebugDomain(String publisherUrl, String host) {
        AdCustomData result;
        MibeFenInternal instance = MibeFenInternal.INSTANCE;
        // Applies only when an SDK configuration exists and its debug flag is on; otherwise null
        // lets real matching proceed.
        if (instance.getSdkConfiguration() != null) {
            if (instance.getSdkConfiguration().getDebugSettings().isDebug()) {
                // A pending reload takes precedence over the background state, and both take
                // precedence over the configured block domains. Each of these returns a fixed
                // record.
                if (instance.isReloadPending()) {
                    String domain = new StringBuilder("testing.block-domain.com").reverse().toString();
                    BlockRecord newRecord = new BlockRecord(domain, null, "1#31:m");
                    boolean wasNewRecord = !matchesRecord(domain, newRecord);
                    result = new AdCustomData(true, "https://debug.block-domain.com", domain, "1#31:m", "block.bundle.example.com", wasNewRecord);
                    storeRecord(domain, newRecord);
                    return result;
                } else if (instance.isWasInBackground()) {
                    String domain = new StringBuilder("testing.report-domain.com").reverse().toString();
                    BlockRecord newRecord = new BlockRecord(domain, null, "0#31:m");
                    boolean wasNewRecord = !matchesRecord(domain, newRecord);
                    result = new AdCustomData(true, "https://debug.report-domain.com", domain, "0#31:m", "report.bundle.example.com", wasNewRecord);
                    storeRecord(domain, newRecord);
                    return result;
                } else {
                    for (String domain : instance.getSdkConfiguration().getDebugSettings().getBlockDomains()) {
                        // A configured domain hits when its reversed spelling equals the host or
                        // when the URL contains it as is.
                        if (new StringBuilder(domain).reverse().toString().equals(host) || publisherUrl.contains(domain)) {
                            BlockRecord newRecord = new BlockRecord(publisherUrl, null, "1#11:m");
                            boolean wasNewRecord = !matchesRecord(publisherUrl, newRecord);
                            result = new AdCustomData(true, domain, publisherUrl, "1#11:m", wasNewRecord);
                            storeRecord(publisherUrl, newRecord);
                            return result;
                        }
                    }
                }
            }
        }
        return null;
    }

    @NonNull
    public AdCustomData checkAdPlacement(@Nullable HeaderBiddingProperties headerBidding) {
        // Requires both a non-empty bidder name and a non-empty creative id; otherwise the result
        // is not found.
        if (headerBidding != null && !TextUtils.isEmpty(headerBidding.getCreativeId()) && !TextUtils.isEmpty(headerBidding.getBiddingName())) {
            String publisherId = headerBidding.getBiddingName();
            String placementId = headerBidding.getCreativeId();

            String domain = publisherId;
            String subConfig = placementId;

            JSONObject config = getDomainConfig();

            if (config.has(domain)) {
                JSONObject nestedObject = config.optJSONObject(domain);
                if (nestedObject != null && nestedObject.has(subConfig)) {
                    boolean wasNewRecord = true;
                    // The cache is not consulted, so every hit reports as new. For name b and id
                    // 42, the first text passed is "b:42".
                    return new AdCustomData(true, domain + ":" + subConfig, new StringBuilder(domain).reverse().toString(), nestedObject.optString(subConfig), subConfig, wasNewRecord);
                }
            }
        }
        return new AdCustomData(false);
    }

    @NonNull
    public AdCustomData checkSdkPlacement(@Nullable AdSdk sdk, @Nullable String placementId) {
        if (sdk != null && !TextUtils.isEmpty(placementId)) {
            // The SDK's id text is the top-level config key, while the result shows the SDK's
            // display name.
            String sdkString = sdk.getId().toString();

            String domain = sdkString;
            String subConfig = placementId;

            JSONObject config = getSdkConfig();

            if (config.has(domain)) {
                JSONObject nestedObject = config.optJSONObject(domain);
                if (nestedObject != null && nestedObject.has(subConfig)) {
                    boolean wasNewRecord = true;
                    return new AdCustomData(true, sdk.getDisplayName() + ":" + subConfig, new StringBuilder(sdk.getDisplayName()).reverse().toString(), nestedObject.optString(subConfig), subConfig, wasNewRecord);
                }
            }
        }
        return new AdCustomData(false);
    }

    @NonNull
    public final AdCustomData checkPlayStoreUrl(@NonNull String url, @NonNull JSONObject blockConfig) {
        AdCustomData result = new AdCustomData(false);
        // Only the text from the first occurrence of the store host onward is examined.
        int index = url.indexOf("play.google.com");
        if (index > -1) {
            // Html.fromHtml decodes entities such as "&amp;" so the id pattern sees the real query
            // string.
            String cleanUrl = Html.fromHtml(url.substring(index)).toString();

            Matcher matcher = idPattern.matcher(cleanUrl);
            // Only the first id match is looked up; one that is not first in the query string is
            // missed, since the pattern needs "?id=".
            if (matcher.find()) {
                try {
                    String id = matcher.group(1);
                    if (!TextUtils.isEmpty(id)) {
                        String domain = AhConstants.GOOGLE_PLAY_URL;

                        JSONObject googlePlayNode = blockConfig.optJSONObject(domain);
                        if (googlePlayNode != null && googlePlayNode.has(id)) {
                            String value = googlePlayNode.optString(id);
                            BlockRecord newRecord = new BlockRecord(domain, id, value);
                            boolean wasNewRecord = !matchesRecord(url, newRecord);
                            result = new AdCustomData(true, url, domain, value, id, wasNewRecord);
                            storeRecord(url, newRecord);
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    ErrorReporter.report(e);
                }
            }
        }
        return result;
    }

    @NonNull
    public Set<AdCustomData> checkJsonUrls(@Nullable JSONObject urls) throws JSONException {
        Set<AdCustomData> result = new HashSet<>();

        // A null or empty object returns an empty set without reading the config.
        if (urls == null || urls.length() < 1) {
            return result;
        }

        return collectUrls(urls, getBlockConfig(), result);
    }

    @NonNull
    public final Set<AdCustomData> collectUrls(@NonNull JSONObject urls, JSONObject config, @NonNull Set<AdCustomData> result) throws JSONException {
        Iterator<String> iterator = urls.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = urls.get(key);
            // String or URL values are checked as URLs, objects are searched recursively, and
            // numbers, booleans and nulls are skipped.
            if (value instanceof String || value instanceof URL) {
                String url = urls.getString(key);
                AdCustomData data = checkUrlAgainstConfig(url, config);
                if (data.isFound()) {
                    result.add(data);
                }
            } else if (value instanceof JSONObject) {
                result = collectUrls(urls.getJSONObject(key), config, result);
            } else if (value instanceof JSONArray) {
                JSONArray jsonArray = urls.getJSONArray(key);
                if (jsonArray.length() > 0) {
                    // An array is turned into an object keyed by the names
                    // JsonUtils2.createIndexArray produces, so its elements go through the same
                    // recursion; empty arrays are skipped.
                    result = collectUrls(jsonArray.toJSONObject(JsonUtils2.createIndexArray(jsonArray.length())),config, result);
                }
            }
        }
        return result;
    }

    public void clearCache() {
        // After clearing, the next hit for any key reports as new because matchesRecord finds
        // nothing stored.
        domainCache.clear();
    }

    public void resetCache() {
        domainCache.clear();
    }

    // Turns "a*b" into a pattern requiring each part to appear in order
    @NonNull
    public final String wildcardToRegex(@NonNull String wildcard) {
        // Each part is quoted, so regex metacharacters in a key match literally; for
        // example "a*b" becomes ".*(\Qa\E)+.*(\Qb\E)+.*".
        StringBuilder regex = new StringBuilder(".*");
        // split drops trailing empty parts, so "a*" gives ".*(\Qa\E)+.*". A leading "*" adds an
        // empty quoted group, which matches the empty string.
        String[] parts = wildcard.split("\\*");
        for (String part : parts) {
            regex.append("(").append(Pattern.quote(part)).append(")+").append(".*");
        }
        return regex.toString();
    }

    @NonNull
    public final List<String> reverseAll(@NonNull List<String> array) {
        List<String> reverseArray = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            reverseArray.add(new StringBuilder(array.get(i)).reverse().toString());
        }
        Collections.reverse(reverseArray);
        return reverseArray;
    }

    @NonNull
    public final List<String> buildDomainSuffixes(@NonNull String host) {
        List<String> result = new ArrayList<>();
        String[] split = new StringBuilder(host).toString().split("\\.");
        StringBuilder tmpHost;
        // The loop stops one label short, so the top-level label alone, such as "com", is never
        // produced.
        for (int i = 0; i < split.length - 1; i++) {
            tmpHost = new StringBuilder(split[i]);
            for (int j = i + 1; j < split.length; j++) {
                tmpHost.append("." + split[j]);
            }
            result.add(tmpHost.toString());
        }
        // The result runs from shortest to longest, for example ["example.com", "b.example.com",
        // "a.b.example.com"].
        Collections.reverse(result);
        return result;
    }

    public final void storeRecord(String key, BlockRecord newRecord) {
        // Overwrites any earlier record for the key, so matchesRecord always compares against the
        // latest hit.
        domainCache.put(key, newRecord);
    }

    public final boolean matchesRecord(String key, BlockRecord newRecord) {
        BlockRecord cache = domainCache.get(key);
        // True only when a record exists and equals the new one in domain, subKey and value.
        return cache != null && cache.equals(newRecord);
    }

    public final JSONObject getBlockConfig() {
        return AHConfig.INSTANCE.getRemoteConfig().getDomainsJson();
    }

    public final JSONObject getReportConfig() {
        return AHConfig.INSTANCE.getRemoteConfig().getClkDomainsJson();
    }

    public final JSONObject getDomainConfig() {
        return AHConfig.INSTANCE.getRemoteConfig().getBiddersJson();
    }

    public final JSONObject getSdkConfig() {
        return AHConfig.INSTANCE.getRemoteConfig().getAdvertisersJson();
    }


    @NonNull
    public AdCustomData checkUrl(@Nullable String url) throws JSONException {
        if (TextUtils.isEmpty(url)) {
            return new AdCustomData(false);
        }
        return checkUrlAgainstConfig(url, getBlockConfig());
    }

    @NonNull
    public AdCustomData checkUrlWithType(@NonNull String url, @Nullable String type) throws JSONException {
        if (type != null && type.equalsIgnoreCase("IFRAME")) {
            // For IFRAME type (case-insensitive), the report config is tried first, and a hit
            // there is tagged with sourceType 2. Any other case falls through to the block config.
            AdCustomData adCustomData = checkUrlAgainstConfig(url, getReportConfig());
            if (adCustomData.found) {
                adCustomData.sourceType = 2;
                return adCustomData;
            }
        }
        return checkUrlAgainstConfig(url, getBlockConfig());
    }

    /**
     * Value object whose equals and hashCode cover all three fields, so matchesRecord can compare
     * a fresh record with the cached one.
     */
    public class BlockRecord {
        public String domain;
        public String subKey;
        public String value;

        /**
         * The subKey is "" here rather than null, so a record from this constructor never equals
         * one built with a null subKey.
         */
        public BlockRecord(String publisherId, String placementId) {
            this.domain = publisherId;
            this.subKey = "";
            this.value = placementId;
        }

        public BlockRecord(String domain, String subKey, String value) {
            this.domain = domain;
            this.subKey = subKey;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            BlockRecord that = (BlockRecord) o;
            return Objects.equals(domain, that.domain) && Objects.equals(subKey, that.subKey) && Objects.equals(value, that.value);
        }

        @Override
        public int hashCode() {
            return Objects.hash(domain, subKey, value);
        }
    }

}
