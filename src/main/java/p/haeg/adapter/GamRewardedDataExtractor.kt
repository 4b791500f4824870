package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * The controller of a Google full-screen ad (GAM rewarded, rewarded interstitial) whose content is
 * read with the format's Google config: the ad's MediatedAdBlocker, with a MediationDataLoader of
 * that config and reference id as the ad's content handle.
 */
class GamRewardedDataExtractor(
    adObject: Any,
    classNameList: List<String>?,
    mediatorExtraData: MediatorExtraData,
    config: GamAdConfig?,
    adFormat: AdFormat,
    refId: AdObjectType,
    eventBus: EventBus,
) : AdController by MediatedAdBlocker(
    adObject,
    classNameList,
    adFormat,
    mediatorExtraData,
    MediationDataLoader(config, mediatorExtraData.mediationSdk, adFormat, refId),
    eventBus,
)
