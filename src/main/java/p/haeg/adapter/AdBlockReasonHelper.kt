package p.haeg.adapter

/** AdBlockChecker under the name MediationRewardInterceptor uses. */
internal typealias AdBlockReasonHelper = AdBlockChecker
