package p.haeg.adapter

/** PrebidMediationRewardedVastAdNetwork under the name the UAN factory builds Prebid rewarded VAST ads by. */
internal typealias RewardedVastAdapter = PrebidMediationRewardedVastAdNetwork
