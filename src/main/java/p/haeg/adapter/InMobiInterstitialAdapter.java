/*
 * Wraps an interstitial ad so that the SDK's callbacks reach inMobiListener first and are then
 * forwarded to externalListener. onLoadAd builds externalListener through
 * ReflectionUtils.createProxy from the ad object, onShowAd installs inMobiListener on the ad, and
 * detachListener puts externalListener back. On a successful load the adapter builds a cached ad
 * through AdNetworkFactory2. Unless checkAdapter returns true, the adapter then makes that ad the
 * network handler and notifies getListener(). Each callback forwards to externalListener after the
 * adapter's own work, provided that listener is set.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

public class InMobiInterstitialAdapter extends AbstractAdHandler<InMobiInterstitial> {

	public InMobiInterstitialAdapter(@NonNull MediationParams data) {
		super(data);
		runLoadCycle();
	}

	/**
	 * Null until onLoadAd runs and null again after detachListener, which is why every callback
	 * checks it before forwarding.
	 */
	public InterstitialAdEventListener externalListener = null;

	public final InterstitialAdEventListener inMobiListener = new InterstitialAdEventListener() {
		@Override
		public void onAdFetchSuccessful(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
			if (externalListener != null) {
				externalListener.onAdFetchSuccessful(inMobiInterstitial, adMetaInfo);
			}
		}

		@Override
		public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
			resetAndRestart();
			// The network name comes from the bid info's buyerName, and falls back to the default
			// name when the bid info or that key is missing.
			String sdk = adMetaInfo.getBidInfo() != null ? adMetaInfo.getBidInfo().optString("buyerName", AdSdk.INMOBI.getName()) : AdSdk.INMOBI.getName();

			AdCacheHolder wrap = AdNetworkFactory2.INSTANCE
					.createAdapter(createTask(adReference.get(), createAdInfo(adReference.get(), adMetaInfo.getCreativeID(), adMetaInfo), sdk));
			// When this returns true, the load is only forwarded, and both setAdNetworkHandler and
			// the getListener() load notification are skipped.
			if (checkAdapter(wrap, AdFormat.INTERSTITIAL)) {
				// The app hears its ad even when the SDK checks none.
				if (externalListener != null) {
					externalListener.onAdLoadSucceeded(inMobiInterstitial, adMetaInfo);
				}
				return;
			}
			setAdNetworkHandler(wrap.getCachedAd());

			if (getListener() != null) {
				getListener().onAdLoaded(adReference.get());
			}
			if (externalListener != null) {
				externalListener.onAdLoadSucceeded(inMobiInterstitial, adMetaInfo);
			}
		}

		@Override
		public void onAdLoadFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
			if (externalListener != null) {
				externalListener.onAdLoadFailed(inMobiInterstitial, inMobiAdRequestStatus);
			}
		}

		@Override
		public void onAdDisplayFailed(@NonNull InMobiInterstitial inMobiInterstitial) {
			if (externalListener != null) {
				externalListener.onAdDisplayFailed(inMobiInterstitial);
			}
		}

		@Override
		public void onAdWillDisplay(@NonNull InMobiInterstitial inMobiInterstitial) {
			if (externalListener != null) {
				externalListener.onAdWillDisplay(inMobiInterstitial);
			}
		}

		@Override
		public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
			// Callbacks are blocked before the display is reported to getListener().
			callbacks.block();
			if (getListener() != null) {
				getListener().displayAd(adReference.get());
			}
			if (externalListener != null) {
				externalListener.onAdDisplayed(inMobiInterstitial, adMetaInfo);
			}
		}

		@Override
		public void onAdDismissed(@NonNull InMobiInterstitial inMobiInterstitial) {
			if (getListener() != null) {
				// The close is reported before onStop.
				getListener().onAdClosed();
				getListener().onStop();
			}
			if (externalListener != null) {
				externalListener.onAdDismissed(inMobiInterstitial);
			}
		}

		@Override
		public void onAdClicked(@NonNull InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
			if (getListener() != null) {
				getListener().onAdClicked();
			}
			if (externalListener != null) {
				externalListener.onAdClicked(inMobiInterstitial, map);
			}
		}

		@Override
		public void onUserLeftApplication(@NonNull InMobiInterstitial inMobiInterstitial) {
			if (externalListener != null) {
				externalListener.onUserLeftApplication(inMobiInterstitial);
			}
		}

		@Override
		public void onRewardsUnlocked(@NonNull InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
			if (externalListener != null) {
				externalListener.onRewardsUnlocked(inMobiInterstitial, map);
			}
		}

		@Override
		public void onRequestPayloadCreated(byte[] bytes) {
			// Calling super keeps the base listener's own handling of this callback, and of the
			// two below, before forwarding.
			super.onRequestPayloadCreated(bytes);
			if (externalListener != null) {
				externalListener.onRequestPayloadCreated(bytes);
			}
		}

		@Override
		public void onAdImpression(@NonNull InMobiInterstitial inMobiInterstitial) {
			super.onAdImpression(inMobiInterstitial);
			if (externalListener != null) {
				externalListener.onAdImpression(inMobiInterstitial);
			}
		}

		@Override
		public void onRequestPayloadCreationFailed(@NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
			super.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
			if (externalListener != null) {
				externalListener.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
			}
		}
	};

	@Override
	public void onLoadAd() {
		// Rebuilt on each load from the current ad object. It becomes the target of every forward
		// in inMobiListener.
		externalListener = ReflectionUtils.createProxy(AdObjectType.INMOBI_INTERSTITIAL_LISTENER, InterstitialAdEventListener.class, adReference.get(), Integer.valueOf(3));
	}

	@Override
	public void onShowAd() {
		if (adReference != null && adReference.get() != null) {
			// Replaces the ad's listener, so events reach externalListener only through the
			// forwarding in inMobiListener.
			adReference.get().setListener(inMobiListener);
		}
	}

	@Override
	public void detachListener() {
		if (adReference != null && adReference.get() != null) {
			// externalListener has to be put back on the ad before the field is nulled below.
			// Otherwise the ad would be left with a null listener.
			adReference.get().setListener(externalListener);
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
	public MediatorExtraData createAdInfo(InMobiInterstitial ad, String creativeId, Object extraInfo) {
		// Only the SDK, ad, format and creative ID are recorded. extraInfo is not stored.
		MediatorExtraData mediatorExtraData = new MediatorExtraData(AdSdk.INMOBI, ad, AdFormat.INTERSTITIAL);
		mediatorExtraData.setCreativeId(creativeId);
		return mediatorExtraData;
	}
}
