package p.haeg.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.json.JSONObject;

/**
 * What a mediation handler knows about one loaded ad: the mediation SDK that served it, the ad
 * object, its format and ad unit id, and what the mediation's load callback adds later (creative
 * id, network placement, network credentials, revenue data, size).
 * <p>
 * The ad SDK, the network behind the ad, starts NONE, so that the network factory resolves it from
 * the mediation's adapter; it is set once known (or set back to NONE to resolve it again). The
 * mediation SDK stays as constructed.
 */
public class MediatorExtraData {

    /**
     * Final, and every alias getter below returns it. setAdSdk changes only adSdk, so getSdk and
     * getMediationType never show the network.
     */
    @NonNull
    private final AdSdk mediationSdk;
    @NonNull
    private AdSdk adSdk;
    /**
     * Not final, so release can drop it. The format and ad unit id are final and keep their values
     * after release.
     */
    @Nullable
    private Object adObject;
    @NonNull
    private final AdFormat adFormat;
    @Nullable
    private final String adUnitId;
    @Nullable
    private String creativeId;
    @Nullable
    private String adId;
    @Nullable
    private String placementId;
    @Nullable
    private Bundle extras;
    @Nullable
    private JSONObject revenueData;
    @Nullable
    private AdFormatInfo formatInfo;
    /**
     * Both flags start false, and only their setters change them.
     */
    private boolean ready;
    private boolean bidding;

    /**
     * Without an ad unit id, getAdUnitId and all its aliases give null.
     */
    public MediatorExtraData(@NonNull AdSdk adSdk, Object adObject, @NonNull AdFormat adFormat) {
        this(adSdk, adObject, adFormat, null);
    }

    public MediatorExtraData(@NonNull AdSdk adSdk, Object adObject, @NonNull AdFormat adFormat,
                             @Nullable String adUnitId) {
        this.mediationSdk = adSdk;
        // The constructor's adSdk parameter is the mediation; the network behind the ad is not
        // known yet.
        this.adSdk = AdSdk.NONE;
        this.adObject = adObject;
        this.adFormat = adFormat;
        this.adUnitId = adUnitId;
    }

    /**
     * The mediation SDK given at construction.
     */
    @NonNull
    public AdSdk getMediationSdk() {
        return mediationSdk;
    }

    /**
     * Same as {@link #getMediationSdk()}.
     */
    @NonNull
    public AdSdk getMediatorSdk() {
        return mediationSdk;
    }

    /**
     * Same as {@link #getMediationSdk()}.
     */
    @NonNull
    public AdSdk mediatorSdk() {
        return mediationSdk;
    }

    /**
     * Same as {@link #getMediationSdk()}.
     */
    @NonNull
    public AdSdk mediationSdk() {
        return mediationSdk;
    }

    /**
     * Same as {@link #getMediationSdk()}.
     */
    @NonNull
    public AdSdk getSdk() {
        return mediationSdk;
    }

    /**
     * Same as {@link #getMediationSdk()}.
     */
    @NonNull
    public AdSdk getMediationType() {
        return mediationSdk;
    }

    /**
     * The SDK of the network behind the ad; the mediation SDK until it is set.
     */
    @NonNull
    public AdSdk getAdSdk() {
        return adSdk;
    }

    /**
     * NonNull: to unset it, pass NONE, not null.
     */
    public void setAdSdk(@NonNull AdSdk adSdk) {
        this.adSdk = adSdk;
    }

    /**
     * The ad object; null after {@link #release()}.
     */
    public Object getAdObject() {
        return adObject;
    }

    /**
     * Same as {@link #getAdObject()}: for banners the ad object is the ad's view.
     */
    public Object getAdView() {
        return adObject;
    }

    /**
     * Same as {@link #getAdObject()}: for banners the ad object is the ad's container view.
     */
    public Object getContainer() {
        return adObject;
    }

    @NonNull
    public AdFormat getAdFormat() {
        return adFormat;
    }

    /**
     * Same as {@link #getAdObject()} and {@link #getAdFormat()}, under the names the report-by-user flow calls.
     */
    public Object adObject() {
        return adObject;
    }

    @NonNull
    public AdFormat adFormat() {
        return adFormat;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Same as {@link #getAdUnitId()}.
     */
    public String adUnitId() {
        return adUnitId;
    }

    /**
     * Same as {@link #getAdUnitId()}: the mediation's ad unit id.
     */
    public String getMediationAdUnitId() {
        return adUnitId;
    }

    /**
     * Same as {@link #getAdUnitId()}.
     */
    public String getMediationData() {
        return adUnitId;
    }

    /**
     * Same as {@link #getAdUnitId()}.
     */
    public String getMediationInfo() {
        return adUnitId;
    }

    @Nullable
    public String getCreativeId() {
        return creativeId;
    }

    /**
     * No check is made here. An empty string is kept, and getAdapterValue returns it as it is,
     * whereas MediatorCreativeIdProvider treats an empty id as none.
     */
    public void setCreativeId(@Nullable String creativeId) {
        this.creativeId = creativeId;
    }

    /**
     * The id of the ad's bid, which callers send as the request's bidding id; null while no
     * mediation handler has set one.
     */
    @Nullable
    public String getAdId() {
        return adId;
    }

    /**
     * The creative id that the mediation reports for the ad of a network: MAX reports it for the
     * ads of every network it serves; for the other mediations null, and callers read the id from
     * the ad itself.
     */
    @Nullable
    public String getAdapterValue(@NonNull AdSdk mediationSdk, @NonNull AdSdk adSdk) {
        // adSdk is not read, so for MAX every network gets the same creative id, which may be
        // empty or null.
        return mediationSdk == AdSdk.MAX ? creativeId : null;
    }

    /**
     * The network's placement id, as the mediation reports it for the loaded ad.
     */
    @Nullable
    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(@Nullable String placementId) {
        this.placementId = placementId;
    }

    /**
     * Same as {@link #getPlacementId()}.
     */
    @Nullable
    public String getPlacement() {
        return placementId;
    }

    /**
     * Same as {@link #getPlacementId()}.
     */
    @Nullable
    public String getNetworkPlacementId() {
        return placementId;
    }

    /**
     * The credentials of the network that filled the ad, as set by
     * {@link #setNetworkCredentials(Bundle)}; null after {@link #release()}.
     */
    @Nullable
    public Bundle getExtras() {
        return extras;
    }

    /**
     * Stored without a copy, so later changes to the Bundle show in getExtras.
     */
    public void setNetworkCredentials(@Nullable Bundle credentials) {
        this.extras = credentials;
    }

    @Nullable
    public JSONObject getRevenueData() {
        return revenueData;
    }

    /**
     * Stored without a copy, so later changes to the JSONObject show in getRevenueData.
     */
    public void setRevenueData(@Nullable JSONObject revenueData) {
        this.revenueData = revenueData;
    }

    /**
     * The size that was set for the ad, or a format-only info of the given format when none was
     * set.
     */
    @NonNull
    public AdFormatInfo getAdFormatInfo(@NonNull AdFormat adFormat) {
        // When none is set, each call makes a new AdFormatInfo, so two calls never return the same
        // object. After release this is the format-only info again.
        return formatInfo != null ? formatInfo : new AdFormatInfo(adFormat);
    }

    /**
     * Same as {@link #getAdFormatInfo(AdFormat)}.
     */
    @NonNull
    public AdFormatInfo getFormatInfo(@NonNull AdFormat adFormat) {
        return getAdFormatInfo(adFormat);
    }

    public void setFormatInfo(@Nullable AdFormatInfo formatInfo) {
        this.formatInfo = formatInfo;
    }

    /**
     * Set to true once the ad's data has been found in the mediation's response.
     */
    public void setFlag(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Whether the ad came with a bid response.
     */
    public boolean isBidding() {
        return bidding;
    }

    public void setHasBidResponse(boolean hasBidResponse) {
        this.bidding = hasBidResponse;
    }

    /**
     * Drops the references to the ad object and to the objects the mediation handed over.
     */
    public void release() {
        // Only references are dropped. The SDKs, ids, placement, creative id and the ready and
        // bidding flags stay, so the data still describes the ad after release.
        adObject = null;
        extras = null;
        revenueData = null;
        formatInfo = null;
    }

    /**
     * Same as {@link #release()}.
     */
    public void clear() {
        release();
    }
}
