package p.haeg.adapter

/** PrebidAdData under the name the Prebid native banner adapter casts the params' data extractor to. */
typealias PrebidAdDataExtractor = PrebidAdData
