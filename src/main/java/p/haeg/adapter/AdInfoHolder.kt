package p.haeg.adapter

/** AdFilterData under the name BaseAdBlocker gives the ad's filter data. */
typealias AdInfoHolder = AdFilterData
