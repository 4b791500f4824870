package p.haeg.adapter

/** AdRegistry under the name the Pangle rewarded adapter uses. */
typealias PangleAdapterFactory = AdRegistry
