/*
 * Holds everything known about one ad impression and turns it into the JSON parameter sets sent
 * for bids, samples, re-reports, events and data reports. Identity comes from a random or supplied
 * UUID. initConfigData pulls the config fields from the AdConfigHolder and AHConfig singletons.
 * Per-ad fields are filled through setters such as setBlockInfo, setAdMetadata and setHbData
 * before any builder runs. Most builders start from buildImpJson, which nests buildMetaJson, and
 * then add request-specific keys. copy and the copy constructors produce separate instances for
 * reuse across requests.
 */
package p.haeg.adapter;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdDataType;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.features.clickthreshold.ClickThresholdData;
import com.mibefen.unity.mediation.AHUnityMediators;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Cloneable so copy can use Object.clone; without it super.clone throws
 * CloneNotSupportedException, which copy catches and answers with the copy-constructor fallback.
 */
public class AdRequest3 implements Cloneable {

    /**
     * Fixed at construction and sent as "imp". copy keeps it, so a copy reports as the same
     * impression unless a copy constructor is given a new id.
     */
    public final UUID requestId;
    /**
     * apiKey, userAgent, site, clientVersion, configVersion, unityVersion, jwVersion, genCid,
     * bidTimestamp, atType and cdn are all overwritten from config each time initConfigData runs.
     */
    public String apiKey;
    public String site;
    public String userAgent;
    public Integer width;
    public Integer height;
    public AdFormat adFormat;
    public AdFormat pairedAdFormat;
    public AdType2 adFormatCategory;
    public AdSdk mediationSdk;
    public AdSdk adNetwork;
    public String tag;
    public String html;
    public String clientVersion;
    public String configVersion;
    public String unityVersion;
    public String jwVersion;
    /**
     * When it holds a "ge_vast_content" entry, builders send that entry as "vast_content" instead
     * of the whole object as "content".
     */
    public org.json.JSONObject contentJson;
    public String adUnitId;
    /**
     * Synchronized so setters and getValidClickUrls can reach it from different threads. Iteration
     * still has to lock on the set itself, as getValidClickUrls and copySet do. The copy
     * constructor shares this same instance with its source.
     */
    public Set<String> clickUrls = Collections.synchronizedSet(new HashSet<String>());
    /**
     * A single URL sent as "clickUrl" only when non-empty, separate from the clickUrls set that
     * goes out as "urls".
     */
    public String clickUrl = null;
    public String genCid;
    public String lineItemId;
    public String queryId;
    public String location;
    /**
     * Transient, like processed, only affects Java serialization. copy's Object.clone still
     * carries both over, while the copy constructors start them at UNKNOWN and false.
     */
    public transient AdDataType dataType = AdDataType.UNKNOWN;
    public AdType adType;
    public String customId;
    public String blockDomainName;
    public Integer renderDataType;
    public String responseType;
    public String blockVersion;
    /**
     * Assigned only by setBlockInfo, and only when the report mode is not NORMAL. While it is
     * null, formatBlVersion leaves the version untouched.
     */
    public Integer overrideState;
    public String bidCreativeId;
    /**
     * Read from the config key "accountType" and sent as "at". It is distinct from the accountType
     * field below, which setAdMetadata fills from the advertiser id.
     */
    public String atType;
    public String cdn;
    public String accountType;
    public String destination;
    public String adUid;
    public String orderId;
    public String customImp;
    public String customParam1;
    public String customParam2;
    public String customParam3;
    public Long bidTimestamp;
    public boolean bidding;
    public String biddingId;
    public boolean biddingExtraction;
    public String eventValue;
    public String dataPayload;
    public transient boolean processed = false;

    // Header bidding fields
    public String hbBidder;
    public String hbVendor;
    public Double hbCpm;
    public String hbCurrency;
    public String hbCid;

    public boolean afcEnabled;
    /**
     * ebdaEnabled is sent as "isEBDA" in both the imp and meta JSON, while isEbda goes out
     * separately as "is_ebda".
     */
    public boolean ebdaEnabled;
    public boolean isEbda;
    /**
     * Sent as meta "ygIds" only when non-null.
     */
    public org.json.JSONArray yieldGroupIds;

    public org.json.JSONObject extraData;

    public org.json.JSONObject rawParams;

    /**
     * Set through setBlockInfo, which also copies its values into the flat block fields;
     * buildParams reads its block reason to detect security blocks.
     */
    public AdCustomData blockInfo;

    /**
     * The sdkTest fields are filled only while the tertiary store reports test mode. Otherwise
     * they keep whatever an earlier initConfigData call left, which is null on a fresh instance.
     * Every builder sends them.
     */
    public String sdkTestId;
    public String sdkTestGroup;
    public Long sdkTestAgeInHours;
    public Long sdkTestStartTimestamp;
    public Long sdkLastTimeRequest;

    /**
     * Gets a fresh random id and loads config immediately, so only per-ad setters remain before
     * building.
     */
    public AdRequest3(@Nullable String adUnitId, @Nullable AdSdk network) {
        this.requestId = UUID.randomUUID();
        this.adUnitId = adUnitId;
        this.adNetwork = network;

        initConfigData();
    }

    /**
     * Carries over identity, format, network, bidding, content and header bidding fields. Block
     * info, metadata fields, dataPayload, extraData, clickUrl and yieldGroupIds start unset, and
     * config fields are re-read rather than copied. clickUrls and contentJson are shared with
     * other, so a click URL added to one is seen by both.
     */
    public AdRequest3(@NonNull AdRequest3 other, UUID newRequestId) {
        this.requestId = newRequestId;
        this.customId = other.customId;
        this.adUnitId = other.adUnitId;
        this.queryId = other.getQueryId();
        this.width = other.width;
        this.height = other.height;
        this.adFormat = other.adFormat;
        this.pairedAdFormat = other.pairedAdFormat;
        this.adFormatCategory = other.adFormatCategory;
        this.mediationSdk = other.mediationSdk;
        this.adNetwork = other.adNetwork;
        this.biddingId = other.biddingId;
        this.biddingExtraction = other.biddingExtraction;
        this.bidding = other.bidding;
        this.tag = other.tag;
        this.html = other.html;
        this.contentJson = other.contentJson;
        this.clickUrls = other.clickUrls;
        this.location = other.location;
        this.hbBidder = other.hbBidder;
        this.hbVendor = other.hbVendor;
        this.hbCpm = other.hbCpm;
        this.hbCurrency = other.hbCurrency;
        this.hbCid = other.hbCid;
        initConfigData();
    }

    /**
     * Same as above with a new random id, so the result reports as a separate impression.
     */
    public AdRequest3(@NonNull AdRequest3 other) {
        this(other, UUID.randomUUID());
    }

    /**
     * With forceInit false no config is read, leaving apiKey, userAgent and the other config
     * fields null until refresh or initConfigData runs.
     */
    public AdRequest3(boolean forceInit) {
        this.requestId = UUID.randomUUID();
        if (forceInit) {
            initConfigData();
        }
    }

    /**
     * Re-reads only the config-derived fields; requestId and per-ad fields stay as they are.
     */
    public void refresh() {
        initConfigData();
    }

    @NonNull
    public AdRequest3 copy() {
        try {
            // Object.clone copies every field, including requestId and the transient ones. The
            // mutable containers are then replaced so the copy can change without touching this
            // instance; other references such as enums and strings stay shared.
            AdRequest3 copy = (AdRequest3) super.clone();
            copy.rawParams = cloneJsonObject(rawParams);
            copy.contentJson = cloneJsonObject(contentJson);
            copy.extraData = cloneJsonObject(extraData);
            copy.yieldGroupIds = cloneJsonArray(yieldGroupIds);
            copy.clickUrls = copySet(clickUrls);
            // blockInfo is duplicated through its own copy method; null stays null.
            copy.blockInfo = blockInfo != null ? blockInfo.copy() : null;
            return copy;
        } catch (Throwable t) {
            // Any failure, including CloneNotSupportedException, falls back to the copy
            // constructor with the same requestId. That result lacks the fields the constructor
            // does not carry.
            ErrorReporter.report(t);
        }
        return new AdRequest3(this, requestId);
    }

    @Nullable
    public static org.json.JSONObject cloneJsonObject(@Nullable org.json.JSONObject source) {
        if (source == null) {
            return null;
        }
        try {
            return new org.json.JSONObject(source.toString());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return source;
    }

    @Nullable
    public static org.json.JSONArray cloneJsonArray(@Nullable org.json.JSONArray source) {
        if (source == null) {
            return null;
        }
        try {
            return new org.json.JSONArray(source.toString());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return source;
    }

    @Nullable
    public static Set<String> copySet(@Nullable Set<String> source) {
        if (source == null) {
            return null;
        }
        // Iterating a Collections.synchronizedSet requires holding its lock, and the HashSet
        // constructor iterates, so the lock covers the whole copy. The result is a new
        // synchronized set that does not share state with source.
        synchronized (source) {
            return Collections.synchronizedSet(new HashSet<>(source));
        }
    }

    /**
     * Returns "" for a null sdk despite the annotation; otherwise it returns what the AdRegistry
     * singleton holds for it, which builders send as "mv" or "manv".
     */
    public final String resolveSdkVersion(@NonNull AdSdk sdk) {
        if (sdk == null) {
            return "";
        }
        String sdkVersion = AdRegistry.getInstance().getVersion(sdk);
        return sdkVersion;
    }

    /**
     * May run any number of times. Every field below is overwritten on each run except the sdkTest
     * fields, which change only while test mode is on.
     */
    public final void initConfigData() {
        AdConfigHolder configHolder = AdConfigHolder.instance;
        apiKey = configHolder.getApiKey();
        AHConfig configHolderService = AHConfig.instance;
        bidTimestamp = configHolderService.getServiceHolder().getLongOrZero("bdTs");
        atType = configHolderService.getServiceHolder().getStringOrEmpty("accountType");
        cdn = configHolderService.getServiceHolder().getStringOrEmpty("cdn");
        userAgent = configHolder.getUserAgent();
        site = configHolder.getHostname();
        clientVersion = configHolder.getClientVersion();
        genCid = configHolderService.getSecondaryHolder().getStringOrEmpty("gen_cid");
        configVersion = configHolderService.getSecondaryHolder().getStringOrEmpty("config_js");
        // The version is read only when the check on that class name passes; otherwise
        // unityVersion is null.
        unityVersion = ClassChecker.isClassAvailable("com.mibefen.unity.mediation.AHUnityMediators") ? AHUnityMediators.getUnityVersion() : null;
        jwVersion = configHolder.getJwVersion();
        // The null check must come first because isSdkTestMode is called on the same store.
        if (configHolderService.getTertiaryStore() != null && configHolderService.getTertiaryStore().isSdkTestMode()) {
            sdkTestId = configHolderService.getTertiaryStore().getSdkTestId();
            sdkTestGroup = configHolderService.getTertiaryStore().getSdkTestGroup();
            sdkTestAgeInHours = configHolderService.getTertiaryStore().getSdkTestAgeInHours();
            sdkTestStartTimestamp = configHolderService.getTertiaryStore().getSdkTestStartTimestamp();
            sdkLastTimeRequest = configHolderService.getTertiaryStore().getSdkLastTimeRequest();
        }
    }

    public void setAdNetwork(@Nullable AdSdk network) {
        adNetwork = network;
    }

    public void setBlockInfo(@Nullable AdCustomData blockInfo) {
        // A null argument is ignored and earlier block data is kept. The copied values feed
        // buildParams' "bdmn", "bcid", "blVer", "rdType" and "r" keys.
        if (blockInfo != null) {
            this.blockInfo = blockInfo;
            this.blockDomainName = blockInfo.getBlockDomainName();
            this.bidCreativeId = blockInfo.bidCreativeId;
            this.blockVersion = blockInfo.blockVersion;
            this.renderDataType = blockInfo.renderType;
            this.responseType = blockInfo.responseType;
            // This method never clears overrideState, so a later NORMAL block info leaves an
            // earlier override in place.
            if (blockInfo.getReportMode() != ReportMode.NORMAL) {
                this.overrideState = Integer.valueOf(blockInfo.getReportMode().getCode());
            }
        }
    }

    public void setAdType(@NonNull AdType adType) {
        this.adType = adType;
    }

    /**
     * Null is ignored. setAdMetadata also overwrites width and height, so whichever of the two
     * runs last wins.
     */
    public void setFormatInfo(@Nullable AdFormatInfo format) {
        if (format == null) return;
        this.width = format.getWidth();
        this.height = format.getHeight();
    }

    public void setBiddingId(@Nullable String biddingId) {
        this.biddingId = biddingId;
    }

    public void setBiddingExtraction(boolean biddingExtraction) {
        this.biddingExtraction = biddingExtraction;
    }

    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }

    /**
     * Null is ignored. buildImpJson sends these only when hbBidder is non-empty, and buildMetaJson
     * uses hbBidder for "adv" and "dn" when accountType is empty.
     */
    public void setHbData(@Nullable HeaderBiddingProperties hbData) {
        if (hbData == null) return;
        this.hbBidder = hbData.getBiddingName();
        this.hbVendor = hbData.getVendorName();
        this.hbCpm = hbData.getCpm();
        this.hbCurrency = hbData.getCurrency();
        this.hbCid = hbData.getCreativeId();
    }

    public void setAdFormat(@NonNull AdFormat format) {
        this.adFormat = format;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setLocation(@Nullable String location) {
        this.location = location;
    }

    public void setPairedAdFormat(@NonNull AdFormat format) {
        this.pairedAdFormat = format;
    }

    public void setAdFormatCategory(@Nullable AdType2 adFormatCategory) {
        this.adFormatCategory = adFormatCategory;
    }

    public void setDataType(AdDataType dataType) {
        this.dataType = dataType;
    }

    public void setMediationSdk(@Nullable AdSdk mediationSdk) {
        this.mediationSdk = mediationSdk;
    }

    public AdFormat getAdFormat() {
        return adFormat;
    }

    public UUID getRequestId() {
        return requestId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    @Nullable
    public String getNullableAdUnitId() {
        return adUnitId;
    }

    public AdSdk getAdNetwork() {
        return adNetwork;
    }

    public AdFormat getPairedAdFormat() {
        return pairedAdFormat;
    }

    public AdDataType getDataType() {
        return dataType;
    }

    public AdSdk getMediationSdk() {
        return mediationSdk;
    }

    public void setTag(@Nullable String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    @Nullable
    public String getHtml() {
        return html;
    }

    @Nullable
    public AdType2 getAdFormatCategory() {
        return adFormatCategory;
    }

    public void setHtml(@Nullable String html) {
        this.html = html;
    }

    public void setContentJson(org.json.JSONObject contentJson) {
        this.contentJson = contentJson;
    }

    public org.json.JSONObject getContentJson() {
        return contentJson;
    }

    public void setCustomId(@Nullable String customId) {
        this.customId = customId;
    }

    @NonNull
    public String getCreativeId() {
        // customId wins whenever it is non-empty; it can come from setCustomId or setAdMetadata.
        if (!TextUtils.isEmpty(customId)) {
            return customId;
        }

        String cid = "";
        // Without a network there is nothing to derive from, so "" is returned.
        if (adNetwork == null) {
            return cid;
        } else {
            // Otherwise the result is "AH" followed by ClassChecker.hashString of the network's
            // string form, adUnitId (or ""), genCid and site joined as text. By Java string
            // concatenation, a null genCid or site joins as "null". The value goes out as "cid"
            // and as meta "dcid".
            cid = "AH" + ClassChecker.hashString(
                    String.valueOf(adNetwork) +
                            (adUnitId != null ? adUnitId : "") +
                            genCid +
                            site);
        }
        return cid;
    }

    @NonNull
    public String getCustomId() {
        // Returns a single space, not an empty string, when customId is null, so callers always
        // get non-null text.
        return customId != null ? customId : " ";
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setQueryId(@Nullable String queryId) {
        this.queryId = queryId;
    }

    @Nullable
    public String getQueryId() {
        return queryId;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public void setData(@Nullable String data) {
        int maxDataSize = 400 * 1024;
        this.dataPayload = data;
        // Example: a 500,000-character payload exceeds 409,600 and is cut to its first 358,400
        // characters, while one of exactly 409,600 is kept whole. Lengths count Java chars, not
        // bytes. The result goes out as meta "data".
        if (this.dataPayload != null && this.dataPayload.length() > maxDataSize) {
            // 50 KB is left for the rest of the body, which HttpRequestTask refuses at 400 KB.
            this.dataPayload = ClassChecker.safeSubstring(this.dataPayload, 0, maxDataSize - 50 * 1024);
        }
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public void addClickUrls(@NonNull Set<String> urls) {
        // Null entries are dropped and duplicates collapse because clickUrls is a set; urls itself
        // must not be null.
        if (clickUrls == null) clickUrls = new HashSet<>();
        for (String url : urls) {
            if (url != null) clickUrls.add(url);
        }
    }

    public final JSONArray getValidClickUrls() {
        // Always returns an array, which is empty when nothing is stored or nothing passes.
        JSONArray result = new JSONArray();
        if (clickUrls != null && !clickUrls.isEmpty()) {
            synchronized (clickUrls) {
                for (String url : clickUrls) {
                    if (url == null) continue;
                    try {
                        Uri uri = Uri.parse(url);
                        String scheme = uri.getScheme();
                        String host = uri.getHost();
                        if (scheme != null && host != null && !"file:/".startsWith(scheme) && !TextUtils.isEmpty(host)) {
                            result.put(url);
                        }
                    } catch (Exception e) {
                        // A parse error is reported and skips only that one URL.
                        ErrorReporter.report(e);
                    }
                }
            }
        }
        return result;
    }

    public void setAdMetadata(AdFilterData adMetaData) {
        // Null is ignored. Overwrites width, height and customId, so the creative id from metadata
        // replaces the derived "AH" value in getCreativeId. accountType here is the advertiser id
        // that buildMetaJson prefers for "adv" and "dn".
        if (adMetaData == null) return;
        this.accountType = adMetaData.getAdvertiserId();
        this.adUid = adMetaData.getAdUnitId();
        this.width = adMetaData.getWidth();
        this.height = adMetaData.getHeight();
        this.lineItemId = adMetaData.getLineItemId();
        this.customId = adMetaData.getCreativeId();
        this.orderId = adMetaData.getOrderId();
        this.customImp = adMetaData.getCustImp();
        this.customParam1 = adMetaData.getCust1();
        this.customParam2 = adMetaData.getCust2();
        this.customParam3 = adMetaData.getCust3();
    }

    public void setExtraData(@Nullable org.json.JSONObject extraData) {
        this.extraData = extraData;
    }

    @NonNull
    public JsonParams buildImpOrEmpty() {
        JsonParams impContent = new JsonParams(true, true);
        try {
            // On a JSONException the error is reported and the empty params created above are
            // returned, so callers never get null.
            impContent = buildImpJson();
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return impContent;
    }

    @NonNull
    public JsonParams buildTypeParams() {
        JsonParams typeParams = new JsonParams(true, true);
        try {
            if (mediationSdk != null) {
                typeParams.put("mt", mediationSdk.getId());
                typeParams.put("mv", resolveSdkVersion(mediationSdk));
            }
            if (adNetwork != null) {
                typeParams.put("man", adNetwork.getId());
                typeParams.put("manv", resolveSdkVersion(adNetwork));
            }
            if (adFormat != null)
                typeParams.put("adf", adFormat.getId());
            if (pairedAdFormat != null)
                typeParams.put("padf", pairedAdFormat.getId());
            if (adFormatCategory != null)
                typeParams.put("adfc", adFormatCategory.getId());
            // adType must be set first: a null adType throws NullPointerException, which the
            // JSONException handler below does not catch.
            typeParams.put("type", adType.name().toLowerCase(Locale.US));
            typeParams.put("ua", userAgent);
            // The timestamp is taken when the params are built, not when the request object was
            // created.
            typeParams.put("ts", System.currentTimeMillis());
            typeParams.put("c_ver", "2.41.0");
            typeParams.put("u_ver", unityVersion);
            typeParams.put("jw_ver", jwVersion);
            typeParams.put("key", apiKey);
            typeParams.put("s_ver", "2.41.0");
            typeParams.put("w_type", "android-sdk");
            typeParams.put("meta", buildMetaJson());
            typeParams.put("imp", requestId);
            typeParams.put("at", atType);
            typeParams.put("site", site);
            typeParams.put("loc", location);
            typeParams.put("cdn", cdn);
            typeParams.put("qid", queryId);
            typeParams.put("isc", AHConfig.instance.getCacheStore().getEnabledFlag().get());
            typeParams.put("bdTs", bidTimestamp);
            typeParams.put("sdkTestId", sdkTestId);
            typeParams.put("sdkTestGroup", sdkTestGroup);
            typeParams.put("sdkTestAgeInHours", sdkTestAgeInHours);
            typeParams.put("sdkTestStartTimestamp", sdkTestStartTimestamp);
            typeParams.put("sdkLastTimeRequest", sdkLastTimeRequest);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return typeParams;
    }

    public JsonParams buildSessionParams() {
        JsonParams sessionParams = new JsonParams(true, true);
        try {
            // Unlike the type and imp builders, "c_ver" here carries clientVersion from config
            // rather than the fixed SDK string. Any exception is reported and the keys put so far
            // are returned.
            sessionParams.put("ua", userAgent);
            sessionParams.put("key", apiKey);
            sessionParams.put("wrapper_type", "android-sdk");
            sessionParams.put("hostname", site);
            sessionParams.put("s_ver", "2.41.0");
            sessionParams.put("c_ver", clientVersion);
            sessionParams.put("sdkTestId", sdkTestId);
            sessionParams.put("sdkTestGroup", sdkTestGroup);
            sessionParams.put("sdkTestAgeInHours", sdkTestAgeInHours);
            sessionParams.put("sdkTestStartTimestamp", sdkTestStartTimestamp);
            sessionParams.put("sdkLastTimeRequest", sdkLastTimeRequest);
            sessionParams.put("abt_ver", 1);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return sessionParams;
    }


    @NonNull
    public JsonParams buildRbuParams(@NonNull String rbuCode, boolean freshHtml) {
        JsonParams rbuParams = new JsonParams(true, true);
        try {
            // Built as a non-bid, non-sample request, so the base follows buildParams' rules for
            // that case, including the security-block tag rule.
            rbuParams = buildParams(false, false, freshHtml);
            // Unlike buildParams, a fresh-HTML re-report always sends a tag, using html when tag
            // is empty.
            if (freshHtml) {
                if (TextUtils.isEmpty(tag)) {
                    rbuParams.put("tag", html);
                } else {
                    rbuParams.put("tag", tag);
                }
            }
            // urls likewise go out whenever any are stored, not only for samples or security
            // blocks.
            if (clickUrls != null && !clickUrls.isEmpty()) {
                rbuParams.put("urls", getValidClickUrls());
            }
            rbuParams.put("rbu", true);
            rbuParams.put("b", false);
            rbuParams.put("rbuc", rbuCode);
            // Runs last so the html that buildParams may have put is then marked null.
            rbuParams.putNull("html");
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return rbuParams;
    }

    public JsonParams buildDataReport(boolean includePimp, boolean includeImpId, boolean includeCreativeId, String dataStructureType, JSONObject data) throws JSONException {
        // Unlike the other builders, this one lets JSONException reach the caller. The three flags
        // choose whether "pimp", "imp_id" and "creative_id" are added, and creative_id may be
        // customId or the derived "AH" value.
        JsonParams dataParams = new JsonParams(true, true);
        dataParams.put("key", apiKey);
        dataParams.put("platform", "android-sdk");
        dataParams.put("adup", adUnitId);
        dataParams.put("ua", userAgent);
        if (includePimp) {
            dataParams.put("pimp", AdConfigHolder.instance.getPimpData());
        }
        if (includeImpId) {
            dataParams.put("imp_id", requestId);
        }
        if (includeCreativeId) {
            dataParams.put("creative_id", getCreativeId());
        }
        dataParams.put("hostname", site);
        dataParams.put("client_ver", clientVersion);
        dataParams.put("sdk_ver", "2.41.0");
        dataParams.put("u_ver", unityVersion);
        dataParams.put("jw_ver", jwVersion);
        dataParams.put("config_ver", configVersion);
        dataParams.put("w", width);
        dataParams.put("h", height);
        if (adFormat != null)
            dataParams.put("adf", adFormat.getId());
        if (pairedAdFormat != null)
            dataParams.put("padf", pairedAdFormat.getId());
        if (adFormatCategory != null)
            dataParams.put("adfc", adFormatCategory.getId());
        if (mediationSdk != null) {
            dataParams.put("mt", mediationSdk.getId());
            dataParams.put("mv", resolveSdkVersion(mediationSdk));
        }
        if (adNetwork != null) {
            dataParams.put("man", adNetwork.getId());
            dataParams.put("manv", resolveSdkVersion(adNetwork));
        }
        dataParams.put("sdkTestId", sdkTestId);
        dataParams.put("sdkTestGroup", sdkTestGroup);
        dataParams.put("sdkTestAgeInHours", sdkTestAgeInHours);
        dataParams.put("sdkTestStartTimestamp", sdkTestStartTimestamp);
        dataParams.put("sdkLastTimeRequest", sdkLastTimeRequest);
        dataParams.put("data_schema_ver", "1.2.0");
        dataParams.put("data_structure_type", dataStructureType);
        dataParams.put("data", data);
        return dataParams;
    }

    @NonNull
    public JsonParams buildBidParams(boolean isBid, boolean isSample, boolean freshHtml) {

        JsonParams bidParams = new JsonParams(true, true);
        try {
            // The base params follow buildParams' isBid, isSample and freshHtml rules, and "b"
            // then records isBid. If buildParams throws, the empty params created above are
            // returned.
            bidParams = buildParams(isBid, isSample, freshHtml);
            bidParams.put("b", isBid);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return bidParams;
    }

    public JsonParams buildAdvParams() {
        JsonParams advParams = new JsonParams(true, true);
        try {
            advParams.put("key", apiKey);
            advParams.put("pimp", AdConfigHolder.instance.getPimpData());
            advParams.put("adv", accountType);
            advParams.put("w_type", "android-sdk");
            advParams.put("c_ver", "2.41.0");
            // pairedAdFormat and adFormat must be set. A null pairedAdFormat throws before either
            // format key is added, and the catch returns only the keys above.
            advParams.put("padf", pairedAdFormat.getId());
            advParams.put("adf", adFormat.getId());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return advParams;
    }

    @NonNull
    public JsonParams buildAutoplayEvent() {
        JsonParams jsonParams = new JsonParams(true, true);
        try {
            jsonParams = buildImpJson();
            // addCommonParams adds tag, html, urls and content on top of the imp JSON.
            addCommonParams(jsonParams);
            jsonParams.put("eventType", FeatureFlag.AUTOPLAY_SOUND.getCode());
            // eventValue is optional here and is left out when empty.
            if (!TextUtils.isEmpty(this.eventValue)) {
                jsonParams.put("eventValue", this.eventValue);
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return jsonParams;
    }

    @NonNull
    public JsonParams buildHighCpmEvent(HighCpmTracker.HighCpmIncidentInfo info) {
        JsonParams jsonParams = new JsonParams(true, true);
        try {
            // Starts from the time-limit event with the timeout as its value, so eventType is the
            // interstitial or rewarded time-limit code. eventValue is then replaced by the object
            // built below, and "hc" marks the event.
            jsonParams = buildTimeLimitEvent(info.getTimeout());
            if (pairedAdFormat != null) {
                boolean extInterSilent = MibeFenInternal.instance.getStateTracker().isFormatSilent(pairedAdFormat);
                if (extInterSilent) {
                    jsonParams.put("isSilent", AHConfig.instance.getTertiaryStore().isSilent());
                } else {
                    jsonParams.put("isSilent", false);
                }
            }
            org.json.JSONObject eventValueJson = new org.json.JSONObject();
            eventValueJson.put("timeout", info.getTimeout());
            eventValueJson.put("highCpmThreshold", info.getHighCpmLimit());
            eventValueJson.put("revenue", info.getRevenue());
            eventValueJson.put("currency", info.getCurrency());
            jsonParams.put("eventValue", eventValueJson);
            jsonParams.put("b", false);
            jsonParams.put("hc", true);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return jsonParams;
    }




    @NonNull
    public JsonParams buildClickThresholdEvent(ClickThresholdData.ClickThresholdItem item) {
        JsonParams jsonParams = new JsonParams(true, true);
        try {
            jsonParams = buildImpJson();
            addCommonParams(jsonParams);
            if (pairedAdFormat != null) {
                // Only INTERSTITIAL and REWARDED get an eventType; any other paired format is sent
                // without one but still with isSilent.
                switch (pairedAdFormat) {
                    case INTERSTITIAL:
                        jsonParams.put("eventType", FeatureFlag.INTERSTITIAL_CLICKS_THRESHOLD_BLOCKING.getCode());
                        break;
                    case REWARDED:
                        jsonParams.put("eventType", FeatureFlag.REWARDED_CLICKS_THRESHOLD_BLOCKING.getCode());
                        break;
                }
                // Silence here comes from the click threshold manager, not the state tracker used
                // by the time-limit events. For a silent format the tertiary store's isSilent
                // value is sent, otherwise false.
                boolean extInterSilent = MibeFenInternal.instance.getClickThresholdManager().isFormatSilent(pairedAdFormat);
                if (extInterSilent) {
                    jsonParams.put("isSilent", AHConfig.instance.getTertiaryStore().isSilent());
                } else {
                    jsonParams.put("isSilent", false);
                }
            }

            org.json.JSONObject eventValueJson = new org.json.JSONObject();
            eventValueJson.put("clicks", item.getNumberOfUserClicks());
            eventValueJson.put("minDisplayTime", item.getMinDisplayTime());
            eventValueJson.put("actualNumberOfClicks", item.getActualNumberOfClicks());
            jsonParams.put("eventValue", eventValueJson);

            // For AdSdk.UNITY, the tag and html just added by addCommonParams are set to null.
            if (adNetwork != null && adNetwork == AdSdk.UNITY ) {
                jsonParams.putNull("html");
                jsonParams.putNull("tag");
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return jsonParams;
    }


    @NonNull
    public JsonParams buildTimeLimitEvent(long eventValue) {
        JsonParams jsonParams = new JsonParams(true, true);
        try {
            jsonParams = buildImpJson();
            addCommonParams(jsonParams);
            // Without a paired format, neither eventType nor isSilent is added.
            if (pairedAdFormat != null) {
                switch (pairedAdFormat) {
                    case INTERSTITIAL:
                        jsonParams.put("eventType", FeatureFlag.INTERSTITIAL_TIME_LIMIT.getCode());
                        break;
                    case REWARDED:
                        jsonParams.put("eventType", FeatureFlag.REWARDED_TIME_LIMIT.getCode());
                        break;
                }
                boolean extInterSilent = MibeFenInternal.instance.getStateTracker().isFormatSilent(pairedAdFormat);
                if (extInterSilent) {
                    jsonParams.put("isSilent", AHConfig.instance.getTertiaryStore().isSilent());
                } else {
                    jsonParams.put("isSilent", false);
                }
            }

            // The caller's number is sent as-is; buildHighCpmEvent passes the timeout here and
            // later replaces it.
            jsonParams.put("eventValue", eventValue);
            if (adNetwork != null && adNetwork == AdSdk.UNITY ) {
                jsonParams.putNull("html");
                jsonParams.putNull("tag");
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return jsonParams;
    }

    public final void addCommonParams(@NonNull JsonParams jsonParams) throws JSONException {
        jsonParams.put("tag", tag);
        jsonParams.put("html", html);
        // urls is always added, as an empty array when nothing valid is stored.
        jsonParams.put("urls", getValidClickUrls());
        if (!TextUtils.isEmpty(clickUrl)) {
            jsonParams.put("clickUrl", clickUrl);
        }
        // A VAST entry in contentJson replaces the whole content object; with no contentJson at
        // all, "content" is put with null.
        if (contentJson != null && contentJson.has("ge_vast_content")) {
            jsonParams.put("vast_content", contentJson.get("ge_vast_content"));
        } else {
            jsonParams.put("content", contentJson);
        }
    }

    public final String formatBlVersion(@Nullable String blockVersion, boolean isBidItem, boolean isSample, @Nullable AdCustomData blockInfo) {
        // Null or empty versions and missing block info are returned unchanged; the substring
        // below needs at least one character.
        if (TextUtils.isEmpty(blockVersion) || blockInfo == null) {
            return blockVersion;
        }
        if (isBidItem || isSample) {
            return blockVersion;
        }
        // The first character becomes "0" when an override other than NORMAL is set, except for a
        // security block under SECURITY_ONLY. Example: "3.1" with a non-NORMAL override on a
        // non-security block returns "0.1". On a security block it stays "3.1" only if the
        // override is SECURITY_ONLY.
        if (null != overrideState && overrideState.intValue() != ReportMode.NORMAL.getCode()
                && (blockInfo.getBlockReason() != AdBlockReason.BLOCKLIST_TYPE_SECURITY
                || overrideState.intValue() != ReportMode.SECURITY_ONLY.getCode())) {
            return "0" + blockVersion.substring(1);
        }

        return blockVersion;
    }

    public final JsonParams buildImpJson() throws JSONException {
        JsonParams impContent = new JsonParams(true, true);
        impContent.put("key", apiKey);
        impContent.put("imp", requestId);
        impContent.put("w_type", "android-sdk");
        impContent.put("s_ver", "2.41.0");
        impContent.put("u_ver", unityVersion);
        impContent.put("jw_ver", jwVersion);
        impContent.put("at", atType);
        impContent.put("site", site);
        impContent.put("loc", location);
        impContent.put("cdn", cdn);
        // isc and pimp are read from the singletons at build time, so two builds of the same
        // request can differ.
        impContent.put("isc", AHConfig.instance.getCacheStore().getEnabledFlag().get());
        impContent.put("pimp", AdConfigHolder.instance.getPimpData());
        impContent.put("meta", buildMetaJson());
        impContent.put("ts", System.currentTimeMillis());
        impContent.put("qid", queryId);
        impContent.put("c_ver", "2.41.0");
        impContent.put("cid", getCreativeId());
        impContent.put("li", lineItemId);
        impContent.put("isEBDA", ebdaEnabled);
        impContent.put("is_ebda", isEbda);
        impContent.put("bdTs", bidTimestamp);
        impContent.put("ord", orderId);
        // The header bidding keys are added all together or not at all, depending on whether
        // hbBidder is non-empty.
        if (!TextUtils.isEmpty(hbBidder)) {
            impContent.put("hbBidder", hbBidder);
            impContent.put("hbVendor", hbVendor);
            impContent.put("hbCid", hbCid);
            impContent.put("hbCpm", hbCpm);
            impContent.put("hbCurrency", hbCurrency);
        }
        // mt/mv and man/manv are added only for non-null SDKs, and each version goes through
        // resolveSdkVersion.
        if (mediationSdk != null) {
            impContent.put("mt", mediationSdk.getId());
            impContent.put("mv", resolveSdkVersion(mediationSdk));
        }
        if (adNetwork != null) {
            impContent.put("man", adNetwork.getId());
            impContent.put("manv", resolveSdkVersion(adNetwork));
        }
        if (adFormat != null)
            impContent.put("adf", adFormat.getId());
        if (pairedAdFormat != null)
            impContent.put("padf", pairedAdFormat.getId());
        if (adFormatCategory != null)
            impContent.put("adfc", adFormatCategory.getId());
        impContent.put("sdkTestId", sdkTestId);
        impContent.put("sdkTestGroup", sdkTestGroup);
        impContent.put("sdkTestAgeInHours", sdkTestAgeInHours);
        impContent.put("sdkTestStartTimestamp", sdkTestStartTimestamp);
        impContent.put("sdkLastTimeRequest", sdkLastTimeRequest);
        return impContent;
    }

    public final JsonParams buildParams(boolean isBid, boolean isSample, boolean freshHtml) throws JSONException {
        // sendHtml is false only for a non-bid sample.
        boolean sendHtml = (isBid || !isSample);
        boolean securityBlock = (null != blockInfo && blockInfo.getBlockReason() == AdBlockReason.BLOCKLIST_TYPE_SECURITY);

        // Tag and URLs are sent for samples and for security blocks
        boolean sendTag = (sendHtml && securityBlock) || isSample;

        // With freshHtml set, a non-bid sample gives sendHtml false and sendTag true, so tag and
        // urls go out but not html. A non-sample security block gives both true and sends tag,
        // html and urls. Any other non-sample sends html only.
        JsonParams params = buildImpJson();
        // With freshHtml false, neither tag nor html is sent here; content or VAST content goes
        // instead.
        if (freshHtml) {
            if (sendTag) {
                if (TextUtils.isEmpty(tag)) {
                    params.put("tag", html);
                } else {
                    params.put("tag", tag);
                }
            }
            // 409600 is 400 × 1024, the same limit setData checks. Larger html is left out
            // entirely rather than cut.
            if (!isSample && sendHtml && html != null && html.length() < 409600) {
                params.put("html", html);
            }
        } else {
            if (contentJson != null && contentJson.has("ge_vast_content")) {
                params.put("vast_content", contentJson.get("ge_vast_content"));
            } else {
                params.put("content", contentJson);
            }
        }

        // Samples carry "r" = "sample" and no block fields. All other requests send the block
        // data, with blVer passed through formatBlVersion as a non-sample.
        if (isSample) {
            params.put("r", "sample");
        } else {
            params.put("bdmn", blockDomainName);
            params.put("bcid", bidCreativeId);
            params.put("blVer", formatBlVersion(blockVersion, isBid, false, blockInfo));
            params.put("rdType", renderDataType);
            params.put("r", responseType);
            params.put("override_state", overrideState);
        }

        params.put("is", isSample);

        // urls follow the same rule as the tag: samples and security blocks only.
        if (sendTag && clickUrls != null && !clickUrls.isEmpty()) {
            params.put("urls", getValidClickUrls());
        }

        if (!TextUtils.isEmpty(clickUrl)) {
            params.put("clickUrl", clickUrl);
        }

        return params;
    }

    @Nullable
    public String getLocation() {
        return location;
    }

    public final JSONObject buildMetaJson() throws JSONException {
        // A plain org.json object, where putting a null value removes the key, so unset fields
        // such as a null adUnitId or width are simply absent.
        JSONObject metaObject = new JSONObject();

        metaObject.put("adup", adUnitId);
        metaObject.put("w", width);
        metaObject.put("h", height);
        metaObject.put("ua", userAgent);
        metaObject.put("isEBDA", ebdaEnabled);
        metaObject.put("isAfc", afcEnabled);
        metaObject.put("dcid", getCreativeId());
        metaObject.put("dest", destination);
        if (yieldGroupIds != null) {
            metaObject.put("ygIds", yieldGroupIds);
        }
        if (mediationSdk != null) {
            metaObject.put("mt", mediationSdk.getId());
            metaObject.put("mv", resolveSdkVersion(mediationSdk));
        }
        if (adNetwork != null) {
            metaObject.put("man", adNetwork.getId());
            metaObject.put("manv", resolveSdkVersion(adNetwork));
            // adv and dn share one value chosen in this order: accountType from setAdMetadata,
            // then the upper-cased network name when there is no header bidder, then hbBidder.
            // Example: with no accountType and hbBidder "x" both become "x".
            if (!TextUtils.isEmpty(accountType)) {
                metaObject.put("adv", accountType);
                metaObject.put("dn", accountType);
            } else if (TextUtils.isEmpty(hbBidder)) {
                metaObject.put("adv", adNetwork.getName().toUpperCase(Locale.US));
                metaObject.put("dn", adNetwork.getName().toUpperCase(Locale.US));
            } else {
                metaObject.put("adv", hbBidder);
                metaObject.put("dn", hbBidder);
            }
            metaObject.put("target_sdk", adNetwork.getDisplayName());
        }
        if (!TextUtils.isEmpty(adUid)) {
            metaObject.put("aduid", adUid);
        }
        metaObject.put("custom_imp", customImp);
        metaObject.put("cust1", customParam1);
        metaObject.put("cust2", customParam2);
        metaObject.put("cust3", customParam3);
        if (adFormat != null)
            metaObject.put("adf", adFormat.getId());
        if (pairedAdFormat != null)
            metaObject.put("padf", pairedAdFormat.getId());
        if (adFormatCategory != null)
            metaObject.put("adfc", adFormatCategory.getId());
        metaObject.put("i", AdConfigHolder.instance.getPimpData());
        metaObject.put("l", site);
        metaObject.put("p_ver", clientVersion);
        metaObject.put("data", dataPayload);
        // The three monitoring keys are added only when an SDK configuration exists.
        if (MibeFenInternal.instance.getSdkConfiguration() != null) {
            // An empty monitored list is sent as the text "[ALL]"; otherwise Arrays.toString gives
            // a form such as "[A, B]".
            String monitoredAdNetworks = MibeFenInternal.instance.getSdkConfiguration()
                    .getMonitoredAdNetworks().length == 0 ? "[ALL]" : Arrays.toString(MibeFenInternal.instance.getSdkConfiguration().getMonitoredAdNetworks());
            metaObject.put("monitoredAdNetworks", monitoredAdNetworks);
            metaObject.put("monitoredSpecificAdNetworks", MibeFenInternal.instance.getSdkConfiguration().getMonitoredSpecificAdNetworks());
            metaObject.put("debugMode", MibeFenInternal.instance.getSdkConfiguration().getDebugMode());
        }
        metaObject.put("config_ver", configVersion);
        metaObject.put("biddingId", biddingId);
        metaObject.put("isBiddingExtraction", biddingExtraction);
        metaObject.put("isBidding", bidding);
        return metaObject;
    }

}
