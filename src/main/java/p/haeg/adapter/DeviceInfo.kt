/*
 * Value type pairing a device model with its system version string.
 */
package p.haeg.adapter

internal data class DeviceInfo(val model: String, val systemVersion: String)
