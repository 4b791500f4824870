package p.haeg.adapter

/**
 * Thrown when an ad's format, or the mediation it comes from, has no handler.
 */
class AdFormatException(message: String) : Exception(message)
