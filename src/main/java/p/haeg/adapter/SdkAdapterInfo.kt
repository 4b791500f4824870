package p.haeg.adapter

/** AdapterBase2 under the name a Kotlin caller gives the base of an SDK's adapter. */
typealias SdkAdapterInfo = AdapterBase2
