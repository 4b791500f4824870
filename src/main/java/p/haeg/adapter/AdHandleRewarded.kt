package p.haeg.adapter

/** The ad's content extractor (AdContentBase) under the name the Yandex rewarded controller uses. */
typealias AdHandleRewarded = AdContentBase<Any>
