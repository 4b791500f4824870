/*
 * Applies the same listener interception to a handler-based interstitial. onLoadAd builds
 * externalListener through ReflectionUtils.createProxy, onShowAd installs mintegralListener on the
 * handler, and detachListener restores externalListener. Each callback does the adapter's own work
 * first and then forwards to externalListener when it is set.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mbridge.msdk.out.InterstitialListener;
import com.mbridge.msdk.out.MBInterstitialHandler;
import com.mbridge.msdk.out.MBridgeIds;

public class MintegralInterstitialAdapter extends AbstractAdHandler<MBInterstitialHandler> {

	public MintegralInterstitialAdapter(@NonNull MediationParams data) {
		super(data);
		runLoadCycle();
	}

	public InterstitialListener externalListener = null;

	public final InterstitialListener mintegralListener = new InterstitialListener() {
		@Override
		public void onInterstitialLoadSuccess(MBridgeIds mBridgeIds) {
			resetAndRestart();
			// No creative ID or extra info is available at this point, so createAdInfo gets nulls.
			// loadAd fills currentRequest, which checkAdapter then reads.
			loadAd(adReference.get(), createAdInfo(adReference.get(), null, null), AdSdk.MINTEGRAL.name());
			// getListener() and externalListener are notified whatever checkAdapter returns. Only
			// the setAdNetworkHandler call depends on it.
			if (!checkAdapter(currentRequest, AdFormat.INTERSTITIAL)) {
				setAdNetworkHandler(currentRequest.getCachedAd());
			}

			if (getListener() != null) {
				getListener().onAdLoaded(adReference.get());
			}
			if (externalListener != null) {
				externalListener.onInterstitialLoadSuccess(mBridgeIds);
			}
		}

		@Override
		public void onInterstitialLoadFail(MBridgeIds mBridgeIds, String s) {
			if (externalListener != null) {
				externalListener.onInterstitialLoadFail(mBridgeIds, s);
			}
		}

		@Override
		public void onInterstitialShowSuccess(MBridgeIds mBridgeIds) {
			if (getListener() != null) {
				// The listener receives the callback's MBridgeIds here, not the handler object.
				getListener().displayAd(mBridgeIds);
			}
			if (externalListener != null) {
				externalListener.onInterstitialShowSuccess(mBridgeIds);
			}
		}

		@Override
		public void onInterstitialShowFail(MBridgeIds mBridgeIds, String s) {
			if (externalListener != null) {
				externalListener.onInterstitialShowFail(mBridgeIds, s);
			}
		}

		@Override
		public void onInterstitialClosed(MBridgeIds mBridgeIds) {
			if (getListener() != null) {
				// A close is reported only through onAdClosed. No onStop call follows.
				getListener().onAdClosed();
			}
			if (externalListener != null) {
				externalListener.onInterstitialClosed(mBridgeIds);
			}
		}

		@Override
		public void onInterstitialAdClick(MBridgeIds mBridgeIds) {

			if (getListener() != null) {
				getListener().onAdClicked();
			}
			if (externalListener != null) {
				externalListener.onInterstitialAdClick(mBridgeIds);
			}
		}
	};

	@Override
	public void onLoadAd() {
		// Rebuilt on each load from the current handler. It becomes the target of every forward in
		// mintegralListener.
		externalListener = ReflectionUtils.createProxy(ListenerKey.MINTEGRAL_INTERSTITIAL_LISTENER_OBJECT, InterstitialListener.class, adReference.get(), 3);
	}

	@Override
	public void onShowAd() {
		if (adReference != null && adReference.get() != null) {
			// Replaces the handler's listener, so events reach externalListener only through the
			// forwarding in mintegralListener.
			adReference.get().setInterstitialListener(mintegralListener);
		}
	}

	@Override
	public void detachListener() {
		if (adReference != null && adReference.get() != null) {
			// externalListener has to go back on the handler before the field is nulled below.
			// Otherwise the handler would be left with a null listener.
			adReference.get().setInterstitialListener(externalListener);
		}
		super.detachListener();
		externalListener = null;
	}

	@Nullable
	@Override
	public Object createAdObject() {
		return null;
	}

	@Override
	public void registerListeners() {

	}

	@NonNull
	public MediatorExtraData createAdInfo(MBInterstitialHandler ad, String creativeId, Object extraInfo) {
		MediatorExtraData mediatorExtraData = new MediatorExtraData(AdSdk.MINTEGRAL, ad, AdFormat.INTERSTITIAL);
		// creativeId can be null here, because the load callback passes none.
		mediatorExtraData.setCreativeId(creativeId);
		return mediatorExtraData;
	}
}
