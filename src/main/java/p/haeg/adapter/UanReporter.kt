/*
 * Records and uploads UAN failure events. reportUanFailure and its wrappers turn numeric SDK and
 * format ids into a UANData carrying adapter versions and SDK state, and addUan stores it
 * asynchronously on the shared coroutine scope. sendUan later fetches every stored event and sends
 * them in one request. UanSendCoroutine deletes them once that request succeeds.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.features.uan.UANData
import com.mibefen.sdk.engine.features.uan.UANDataHandler
import com.mibefen.sdk.engine.features.uan.UANFailureReason
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object UanReporter {

    /**
     * -1 marks an absent format, mediation or network id. Ids are mapped to AdSdk values only when
     * present, so an absent network leaves its version and support range as empty strings.
     */
    @JvmStatic
    fun reportUanFailure(
        failureReason: UANFailureReason,
        description: String = "",
        adFormat: Int = -1,
        mediation: Int = -1,
        adNetwork: Int = -1,
        ahSDKSupportRange: String = ""
    ) {
        val networkSdk = if (adNetwork != -1) AdSdk.valueFrom(adNetwork) else null
        val mediationSdk = if (mediation != -1) AdSdk.valueFrom(mediation) else null
        val networkAdapter = networkSdk?.let { AdapterRegistry.getAdapters()[it] as AdapterBase2? }
        val mediationAdapter = mediationSdk?.let { AdapterRegistry.getAdapters()[it] as AdapterBase2? }

        val networkSdkVersion = networkAdapter?.getSdkVersion() ?: ""
        val mediationSdkVersion = mediationAdapter?.getSdkVersion() ?: ""
        // A range passed by the caller wins; an empty one falls back to the network adapter's
        // supportedVersionRange.
        val resolvedSupportRange = ahSDKSupportRange.ifEmpty {
            networkAdapter?.supportedVersionRange ?: ""
        }
        val sdkCore = SdkCore
        // These SDK-state flags are read at report time, not when the event is later sent.
        val isBlacklistExists = sdkCore.isBlacklistExists()
        val isInitializationSucceeded = sdkCore.getInitState() == InitStatus.InitializationSucceeded
        val isConfigOrFallbackAvailable = sdkCore.getSdkConfiguration() != null

        val uan = UANData(
            failureReason = failureReason,
            description = description,
            mediation = mediation,
            mediationVersion = mediationSdkVersion,
            adNetwork = adNetwork,
            adNetworkVersion = networkSdkVersion,
            ahSDKSupportRange = resolvedSupportRange,
            isFreshInstall = isBlacklistExists,
            isInitDone = isInitializationSucceeded,
            isConfigLoaded = isConfigOrFallbackAvailable,
            adFormat = adFormat,
            presentationAdFormat = adFormat
        )

        // The returned Job is dropped, so this returns before the event is stored.
        addUan(uan)
    }

    /**
     * [reportUanFailure] under the argument names the adapter factory (AdNetworkFactory2) gives.
     */
    @JvmStatic
    fun report(reason: UANFailureReason, desc: String, adFormat: Int = -1, mediationSdk: Int = -1, adSdk: Int = -1) =
        reportUanFailure(reason, desc, adFormat, mediationSdk, adSdk)

    @JvmStatic
    fun addUan(
        uan: UANData
    ): Job {
        // Each call launches its own coroutine, so two reports made in quick succession may be
        // stored in either order.
        return CoroutineScopes.getScope().launch {
            UANDataHandler.createOrUpdateUAN(uan)
        }
    }

    /**
     * Reads the version and supported range from the network's adapter, builds the mismatch
     * description from them and reports with no mediation id.
     */
    @JvmStatic
    fun reportVersionMismatch(adNetwork: AdSdk, adFormat: AdFormat) {
        val networkAdapter = AdapterRegistry.getAdapters()[adNetwork] as AdapterBase2?
        val ahSdkSupportRange = networkAdapter?.supportedVersionRange ?: ""
        val adNetworkVersion = networkAdapter?.getSdkVersion() ?: ""
        reportUanFailure(
            failureReason = UANFailureReason.VERSION_MISMATCH,
            description = UANFailureReason.VERSION_MISMATCH
                .getDescription(adNetwork.displayName, adNetworkVersion, ahSdkSupportRange),
            adFormat = adFormat.id,
            adNetwork = adNetwork.id,
            ahSDKSupportRange = ahSdkSupportRange
        )
    }

    @JvmStatic
    fun sendUan(): Job {
        return CoroutineScopes.getScope().launch {
            val uanEvents = UANDataHandler.fetchAllUANEvents()
            // With nothing stored, the current pimp value is saved as "prev_pimp" and no request
            // is made.
            if (uanEvents.isEmpty()) {
                AdConfigHolder.getCurrentPimp().toString().let {
                    Analytics.getInstance().putString("prev_pimp", it)
                }
                return@launch
            } else {
                // The fetched list is passed along, so only those events are removed on success.
                // Events added in the meantime remain stored. The answer comes after this coroutine
                // has ended, so the removal runs in a scope of its own.
                AdRequestUtils.loadWithCallback(UanEventList(uanEvents)) { result, endpoint, requestBody ->
                    UanSendCoroutine.onSendResult(CoroutineScopes.getScope(), uanEvents, result, endpoint, requestBody)
                }
            }
        }
    }
}
