package p.haeg.adapter;

import com.mibefen.sdk.engine.adformat.AdDataType;

import java.lang.ref.WeakReference;

/**
 * Reads an ad's content out of the ad object of one network and format: the ad is handed in weakly
 * through {@link #setAdReference}, and the extractor then answers with the ad's data, creative id,
 * creative type, data type, template, markup and VAST; {@link #reset} drops what was read,
 * {@link #release} lets go of the rest and {@link #refresh} reloads the extractor's config.
 * <p>
 * The extractors of the networks give each of these hooks one of several names. Within a hook,
 * each name hands on to the next, down to the last, which holds the default: a call under the first
 * name, which is the one the SDK uses, reaches whichever name the extractor implements. An
 * extractor implements one name of a hook.
 * <p>
 * Written in Java so that the extractors of either language can keep a field or property of the
 * same name beside a hook (creativeId beside {@link #getCreativeId()}) and choose the nullability
 * of the types they take and return.
 */
public abstract class AdContentBase<T> implements AdViewHolder2<T> {

    // ---------------------------------------------------------------------------------------------
    // The ad

    /**
     * Reads the ad's content out of the ad object that the reference holds.
     */
    public void setAdReference(WeakReference<Object> adView) {
        // This is the first name of the hook. Every later name in the chain passes to the next, so
        // an override anywhere below is reached from here.
        loadData(adView);
    }

    /**
     * The same, as an ad's extractor ({@link AdViewHolder2}) is handed its ad.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setAdView(WeakReference<T> adView) {
        // The cast through WeakReference<?> lets a typed reference pass as WeakReference<Object>.
        // Generics are erased, so the referent's type is not checked.
        setAdReference((WeakReference<Object>) (WeakReference<?>) adView);
    }

    /**
     * These aliases are final, so they always enter at setAdReference and run the chain from its
     * start.
     */
    public final void setAdRef(WeakReference<Object> adView) {
        setAdReference(adView);
    }

    public final void setAdViewReference(WeakReference<Object> adView) {
        setAdReference(adView);
    }

    public final void showAdView(WeakReference<Object> adView) {
        setAdReference(adView);
    }

    public final void extract(WeakReference<Object> adView) {
        setAdReference(adView);
    }

    public final void attach(WeakReference<Object> adView) {
        setAdReference(adView);
    }

    public final void attachAdView(WeakReference<Object> adView) {
        setAdReference(adView);
    }

    /**
     * Overriding a link without calling super cuts off every later link, so an override further
     * down is then never reached.
     */
    public void loadData(WeakReference<Object> adView) {
        resolveClickUrl(adView);
    }

    public void resolveClickUrl(WeakReference<Object> adView) {
        loadFromAdView(adView);
    }

    public void loadFromAdView(WeakReference<Object> adView) {
        parseAdView(adView);
    }

    public void parseAdView(WeakReference<Object> adView) {
        parseBid(adView);
    }

    public void parseBid(WeakReference<Object> adView) {
        bindAdView(adView);
    }

    public void bindAdView(WeakReference<Object> adView) {
        bind(adView);
    }

    public void bind(WeakReference<Object> adView) {
        loadAd(adView);
    }

    public void loadAd(WeakReference<Object> adView) {
        extractData(adView);
    }

    public void extractData(WeakReference<Object> adView) {
        loadAdData(adView);
    }

    public void loadAdData(WeakReference<Object> adView) {
        resolveCid(adView);
    }

    public void resolveCid(WeakReference<Object> adView) {
        onAdView(adView);
    }

    public void onAdView(WeakReference<Object> adView) {
        collectAdData(adView);
    }

    /**
     * The AdColony collector overrides this link. Calls under earlier names reach it, and the
     * links after it no longer run.
     */
    public void collectAdData(WeakReference<Object> adView) {
        populateCreative(adView);
    }

    public void populateCreative(WeakReference<Object> adView) {
        bindView(adView);
    }

    public void bindView(WeakReference<Object> adView) {
        trackAdView(adView);
    }

    public void trackAdView(WeakReference<Object> adView) {
        loadFromView(adView);
    }

    public void loadFromView(WeakReference<Object> adView) {
        parseAdMarkup(adView);
    }

    public void parseAdMarkup(WeakReference<Object> adView) {
        extractAdData(adView);
    }

    /**
     * The last name of the hook: an extractor that reads nothing from the ad object leaves it.
     */
    public void extractAdData(WeakReference<Object> adView) {
    }

    // ---------------------------------------------------------------------------------------------
    // What was read

    /**
     * The content read, in the form the extractor keeps it (a JSONObject for JSON ads); null before
     * the ad was read or when the extractor keeps none.
     */
    public abstract T getData();

    /**
     * The content as the text it came in; null when the extractor keeps no such text.
     */
    public String getDataString() {
        return null;
    }

    /**
     * The creative id; empty when none was found.
     */
    public String getCreativeId() {
        return getAdCreativeId();
    }

    /**
     * This final alias ends at getCreativeId like the other names.
     */
    public final String j() {
        return getCreativeId();
    }

    public final String findCreativeId() {
        return getCreativeId();
    }

    /**
     * The AdColony collector overrides this link, so getCreativeId reaches it and
     * getCreativeIdValue onward is bypassed.
     */
    public String getAdCreativeId() {
        return getCreativeIdValue();
    }

    public String getCreativeIdValue() {
        return creativeId();
    }

    public String creativeId() {
        return getParsedId();
    }

    public String getParsedId() {
        return getAuctionId();
    }

    public String getAuctionId() {
        return getCt();
    }

    public String getCt() {
        // The default is empty, not null, so every creative-id name gives a string.
        return "";
    }

    /**
     * The creative id found by searching the given object, which may be another object of the ad
     * than the one read; empty when none is found there.
     */
    public String getCreativeId(Object objectToSearchIn) {
        // This overload has its own chain, so overriding getCreativeId() does not change what this
        // returns.
        return searchCreativeId(objectToSearchIn);
    }

    public String searchCreativeId(Object objectToSearchIn) {
        return extractContent(objectToSearchIn);
    }

    public String extractContent(Object objectToSearchIn) {
        return "";
    }

    /**
     * The ad's own id, beside its creative id; null when the network gives none.
     */
    public String getAdId() {
        return null;
    }

    public final String adId() {
        return getAdId();
    }

    /**
     * The id of the request that brought the ad; null when unknown.
     */
    public String getResponseId() {
        return getRequestId();
    }

    public String getRequestId() {
        return null;
    }

    public CreativeType getCreativeType() {
        return creativeType();
    }

    public final CreativeType e() {
        return getCreativeType();
    }

    public CreativeType creativeType() {
        return getContentType();
    }

    public CreativeType getContentType() {
        return getRenderType();
    }

    public CreativeType getRenderType() {
        return getMediaType();
    }

    public CreativeType getMediaType() {
        // UNKNOWN is returned when no link of the hook is overridden.
        return CreativeType.UNKNOWN;
    }

    /**
     * Whether the content is JSON, VAST or MRAID; UNKNOWN until that is known.
     */
    public AdDataType getDataType() {
        return getAdDataType();
    }

    public AdDataType getAdDataType() {
        return adDataType();
    }

    public AdDataType adDataType() {
        return dataType();
    }

    public AdDataType dataType() {
        // UNKNOWN is returned until an extractor overrides a link.
        return AdDataType.UNKNOWN;
    }

    /**
     * The template the content is reported under (e.g. INTERSTITIAL_AD_JSON, NATIVE_AD); null
     * when it has none.
     */
    public AdType2 getAdType() {
        return getTemplateType();
    }

    public final AdType2 g() {
        return getAdType();
    }

    public final AdType2 getType() {
        return getAdType();
    }

    public final AdType2 getResponseData() {
        return getAdType();
    }

    public AdType2 getTemplateType() {
        return getAdJsonType();
    }

    public AdType2 getAdJsonType() {
        return getFormat();
    }

    public AdType2 getFormat() {
        return getFormatType();
    }

    public AdType2 getFormatType() {
        return getNativeAdType();
    }

    public AdType2 getNativeAdType() {
        return wrapperType();
    }

    public AdType2 wrapperType() {
        return getAdFormat();
    }

    public AdType2 getAdFormat() {
        // With no override, no template is reported.
        return null;
    }

    /**
     * The ad's markup (HTML or MRAID); null when there is none.
     */
    public String getHtml() {
        return getHtmlContent();
    }

    public String getHtmlContent() {
        return getAdMarkup();
    }

    public final String getContentString() {
        return getHtml();
    }

    public final String getAdContent() {
        return getHtml();
    }

    public String getAdMarkup() {
        return adMarkup();
    }

    public String adMarkup() {
        return getMarkup();
    }

    public String getMarkup() {
        return getWrappedHtml();
    }

    public String getWrappedHtml() {
        return getNormalizedContent();
    }

    public String getNormalizedContent() {
        return resolveHtmlMarkup();
    }

    public String resolveHtmlMarkup() {
        return getContent();
    }

    public String getContent() {
        return sanitizeValue();
    }

    public String sanitizeValue() {
        return getImageHtml();
    }

    public String getImageHtml() {
        // With no override, no markup is reported.
        return null;
    }

    /**
     * The markup found in the given object; null when there is none.
     */
    public String getMarkup(Object adView) {
        // This overload searches the given object and does not go through the markup chain of
        // getHtml.
        return getHtmlFor(adView);
    }

    public String getHtmlFor(Object adView) {
        return getCachedHtml(adView);
    }

    public String getCachedHtml(Object adView) {
        return resolveMarkup(adView);
    }

    public String resolveMarkup(Object adView) {
        return null;
    }

    /**
     * The ad's VAST document; null when the ad is no video or none was found.
     */
    public String getVastXml() {
        return getVastContent();
    }

    public String getVastContent() {
        return getVast();
    }

    public String getVast() {
        return getVideoMarkup();
    }

    public String getVideoMarkup() {
        return getVideoContent();
    }

    public String getVideoContent() {
        return getVideoLink();
    }

    public String getVideoLink() {
        return null;
    }

    /**
     * A value the extractor takes from a native ad's assets; empty when none was found.
     */
    public String getExtractedValue() {
        return getAdValue();
    }

    public String getAdValue() {
        // The default is empty, not null.
        return "";
    }

    /**
     * The ad's landing or click URL; null when none was found.
     */
    public String getAdUrl() {
        return null;
    }

    /**
     * The header-bidding data of the winning bid; null for an ad that came without.
     */
    public HeaderBiddingProperties getBidInfo() {
        return getLoadResult();
    }

    public HeaderBiddingProperties getLoadResult() {
        return null;
    }

    /**
     * The bid that the ad names for another network to serve; null when it names none.
     */
    public AdError2 bidder() {
        return getCachedAd();
    }

    public AdError2 getCachedAd() {
        return null;
    }

    /**
     * The tag that the extractor read; null when none.
     */
    public String getTag() {
        return getBannerTag();
    }

    public String getBannerTag() {
        return null;
    }

    /**
     * Reads the tag out of the given request or ad object; null when there is none.
     */
    public String resolveTag(Object adObject) {
        // This method has no chain, so only an override gives a result.
        return null;
    }

    /**
     * The key under which the ad is found when its own id is missing; null when there is none.
     */
    public String getFallbackKey() {
        return getKey();
    }

    public String getKey() {
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Life

    /**
     * Sets the extractor up once it is attached where it is needed.
     */
    public void initialize() {
        // This chain ends at prepare, which does nothing unless overridden.
        init();
    }

    public void init() {
        prepare();
    }

    public void prepare() {
    }

    /**
     * Drops what was read, so the extractor can read the next ad.
     */
    public void reset() {
        // Both reset and the final detach lead to clearData, where the AdColony collector clears
        // its id.
        clear();
    }

    public final void detach() {
        reset();
    }

    public void clear() {
        clearData();
    }

    public void clearData() {
        clearMarkup();
    }

    public void clearMarkup() {
        clearHtml();
    }

    public void clearHtml() {
        clearAdMarkup();
    }

    public void clearAdMarkup() {
    }

    /**
     * Lets go of what the extractor holds beyond the content read.
     */
    public void release() {
        // An extractor that overrides release without calling super, as the AdColony collector
        // does, never reaches destroy or the links after it through release.
        destroy();
    }

    public void destroy() {
        onRelease();
    }

    public void onRelease() {
        onDataReleased();
    }

    public void onDataReleased() {
        releaseResources();
    }

    public void releaseResources() {
    }

    /**
     * Reloads the extractor's config, which may have changed since it was made.
     */
    public void refresh() {
        // This chain ends at onRefresh, which does nothing unless overridden.
        reload();
    }

    public void reload() {
        reloadConfig();
    }

    public void reloadConfig() {
        refreshAdapter();
    }

    public void refreshAdapter() {
        reinitController();
    }

    public void reinitController() {
        reloadAdNetwork();
    }

    public void reloadAdNetwork() {
        onRefresh();
    }

    public void onRefresh() {
    }
}
