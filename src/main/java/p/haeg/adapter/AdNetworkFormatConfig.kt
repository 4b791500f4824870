package p.haeg.adapter

/** BaseConfigModel under the name of the configs that read one format's section of a network config. */
typealias AdNetworkFormatConfig = BaseConfigModel
