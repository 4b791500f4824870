package p.haeg.adapter

/**
 * SdkConfigStore under the name AHConfig gives its second store: the SDK config ("sdk_c.json").
 */
typealias SecondaryStore = SdkConfigStore
