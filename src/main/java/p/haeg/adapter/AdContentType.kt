package p.haeg.adapter

/** AdType2 under the name a Pangle adapter gives the template of its content. */
typealias AdContentType = AdType2
