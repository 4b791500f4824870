package p.haeg.adapter

/**
 * The name under which some network adapters take the mediation data of an ad.
 */
typealias JsonSerializableExtra = MediatorExtraData
