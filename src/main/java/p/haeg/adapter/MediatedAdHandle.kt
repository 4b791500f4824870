package p.haeg.adapter

/** The content extractor (AdContentBase) under the name the OpenWrap rewarded adapter reads the params' ad handle as. */
typealias MediatedAdHandle = AdContentBase<Any>
