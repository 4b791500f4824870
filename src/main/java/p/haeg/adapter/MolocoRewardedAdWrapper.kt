package p.haeg.adapter

/** MediatedAdBlocker under the name the Moloco rewarded MRAID controller uses. */
typealias MolocoRewardedAdWrapper = MediatedAdBlocker
