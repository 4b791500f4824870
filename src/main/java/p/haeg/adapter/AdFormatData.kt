package p.haeg.adapter

/** AdFormatInfo under the name the Nimbus banner adapter gives an ad's format and size. */
typealias AdFormatData = AdFormatInfo
