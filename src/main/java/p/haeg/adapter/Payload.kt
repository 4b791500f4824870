package p.haeg.adapter

/**
 * A value that the ad's page sent back, such as the tag it read.
 */
class Payload<T>(val value: T)
