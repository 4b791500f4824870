package p.haeg.adapter

/** PangleBannerAdapter3 (the content extractor of Pangle banners) under the name the Pangle banner adapter hands to PangleMediatorData. */
typealias PangleAdDataParser = PangleBannerAdapter3
