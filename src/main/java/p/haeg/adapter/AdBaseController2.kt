package p.haeg.adapter

/** AdBaseController under the name the OpenWrap interstitial adapter extends it. */
typealias AdBaseController2 = AdBaseController
