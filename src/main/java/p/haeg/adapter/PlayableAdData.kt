package p.haeg.adapter

/** The ad's content extractor (AdContentBase) under the name the Unity rewarded VAST controller uses. */
typealias PlayableAdData = AdContentBase<Any>
