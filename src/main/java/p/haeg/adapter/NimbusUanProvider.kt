package p.haeg.adapter

/** NimbusAdapter under the name the UAN factory builds the Nimbus provider by. */
typealias NimbusUanProvider = NimbusAdapter
