package p.haeg.adapter

/** AdRequest3 under the name the quality adapter gives the request it is asked to handle. */
typealias HandlerParams = AdRequest3
