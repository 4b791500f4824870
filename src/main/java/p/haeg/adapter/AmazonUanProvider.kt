package p.haeg.adapter

/** AmazonUanAdapter under the name the UAN factory builds the Amazon provider by. */
typealias AmazonUanProvider = AmazonUanAdapter
