package p.haeg.adapter

/** AdDataProvider under the name the UAN factory gives the Nimbus, Prebid and Amazon providers. */
typealias UanProvider = AdDataProvider
