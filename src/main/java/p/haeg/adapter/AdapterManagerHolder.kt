package p.haeg.adapter

/** MibeFenInternal, which holds the ad network adapters that the app registered, under the name the Viber Exchange descriptor uses. */
typealias AdapterManagerHolder = MibeFenInternal
