package p.haeg.adapter

/** AdNetworkFactory3 under the name the UAN factory casts a provider's result to. */
internal typealias AdapterProvider = AdNetworkFactory3
