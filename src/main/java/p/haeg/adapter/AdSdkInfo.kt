package p.haeg.adapter

/** AdRequest3 under the name VitalsFlow uses for a report's request params. */
typealias AdSdkInfo = AdRequest3
