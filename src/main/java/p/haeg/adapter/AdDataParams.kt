package p.haeg.adapter

/** AdRequest3 under the name WebViewExtractor uses for an extraction's request params. */
typealias AdDataParams = AdRequest3
