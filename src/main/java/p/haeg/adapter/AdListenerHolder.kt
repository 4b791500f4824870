package p.haeg.adapter

/** AdFilterData (the ad's filter data, AdController.getAdInfoHolder) under the name MediatedAdBlocker returns it by. */
typealias AdListenerHolder = AdFilterData
