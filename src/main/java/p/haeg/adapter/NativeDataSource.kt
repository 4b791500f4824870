package p.haeg.adapter

/** AdDataHolder under the name the native adapter factory gives the sources of native ads. */
typealias NativeDataSource = AdDataHolder
