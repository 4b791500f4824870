package p.haeg.adapter

/** AppLovinHelper under the name the banner adapter reads MAX bid responses with. */
internal typealias MaxBidDataExtractor = AppLovinHelper
