package p.haeg.adapter

/** AdapterBase2 under the name the Vungle SDK descriptor uses. */
typealias SdkAdapterBase = AdapterBase2
