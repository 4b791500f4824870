/*
 * Wraps one Mintegral ad and exposes its ids, view, format and display name through the
 * AdInstanceBase and AdDataHolder contracts. The ad is held only weakly. The optional
 * MediatorExtraData supplies the view, ids, format and network data. The optional AdEventHandler
 * receives load and impression events and supplies the creative id, bid token and a fallback name.
 * Each getter returns a fixed default when its source is null, and release tears down all three.
 */
package p.haeg.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class MintegralAdInstance extends AdInstanceBase implements AdDataHolder {
	/**
	 * The reference is weak so this holder never keeps the ad alive, and get() may return null
	 * after collection or after release().
	 */
	public final WeakReference<Object> adRef;
	@Nullable
	public final MediatorExtraData adConfig;
	@Nullable
	public final AdEventHandler eventHandler;

	public MintegralAdInstance(Object ad, @Nullable MediatorExtraData adConfig, AdViewContainer adViewContainer, @Nullable AdEventHandler handler) {
		this.adRef = new WeakReference<>(ad);
		this.adConfig = adConfig;
		this.eventHandler = handler;
	}

	@NonNull
	@Override
	public AdSdk getAdSdk() {
		return AdSdk.MINTEGRAL;
	}

	@Override
	public void onActivityAttached(Activity activity) {

	}

	@Nullable
	@Override
	public ViewGroup getAdView() {
		if (adConfig != null && adConfig.getView() instanceof ViewGroup) {
			return (ViewGroup) adConfig.getView();
		}
		return null;
	}

	@NonNull
	@Override
	public String getAdUnitId() {
		return adConfig != null ? adConfig.getAdUnitId() : "";
	}

	@Nullable
	@Override
	public String getAdRequestId() {
		return adConfig != null ? adConfig.getRequestId() : null;
	}

	@Nullable
	@Override
	public String getLoadedAdId() {
		return null;
	}

	@Nullable
	@Override
	public String getPlacementName() {
		return null;
	}

	@NonNull
	@Override
	public AdFormatInfo getAdFormatInfo() {
		return adConfig != null ? adConfig.getFormatInfo(AdFormat.BANNER) : new AdFormatInfo(AdFormat.BANNER);
	}

	@NonNull
	@Override
	public AdSdk getNetworkSdk() {
		return adConfig != null ? adConfig.getNetworkSdk() : AdSdk.NONE;
	}

	@NonNull
	@Override
	public String resolveDisplayName(@Nullable Object mediatorAdObject) {
		// The config's resolved name is preferred, then the handler's display name when that is
		// null or empty, and "" is returned instead of null to keep the @NonNull contract.
		String name = adConfig != null ? adConfig.resolveNetworkName(getNetworkSdk(), getAdSdk()) : null;
		if (TextUtils.isEmpty(name) && eventHandler != null) {
			name = eventHandler.getDisplayName();
		}
		return TextUtils.isEmpty(name) ? "" : name;
	}

	@Override
	public void release() {
		// The listener is removed before clear(), because afterwards adRef.get() returns null and
		// the view could no longer be reached.
		if (adRef.get() != null && adRef.get() instanceof ViewGroup)
			((ViewGroup) adRef.get()).setOnHierarchyChangeListener(null);
		if (adRef != null) adRef.clear();
		if (eventHandler != null) eventHandler.cleanup();
		if (adConfig != null) adConfig.dispose();
	}

	@Override
	public void onAdLoaded(@Nullable Object ad) {
		if (eventHandler != null) {
			// The handler is given a new weak reference rather than the ad itself.
			eventHandler.onLoaded(new WeakReference<>(ad));
		}
	}

	@Override
	public void notifyImpression() {
		if (eventHandler != null) {
			eventHandler.onImpression();
		}
	}

	@Override
	public void onAdDestroyed() {

	}

	@Nullable
	@Override
	public AdObjectKind getAdType() {
		return AdObjectKind.NATIVE_AD;
	}

	@Nullable
	@Override
	public String getCreativeId() {
		return eventHandler != null ? eventHandler.getCreativeId() : null;
	}

	@Nullable
	@Override
	public String getBidToken() {
		return eventHandler != null ? eventHandler.getBidToken() : null;
	}

	@Nullable
	@Override
	public AdEventSource<?> getEventHandler() {
		return eventHandler;
	}
}
