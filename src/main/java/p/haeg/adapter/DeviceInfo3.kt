package p.haeg.adapter

/**
 * The device's model and OS version, as the dashboard shows them.
 */
data class DeviceInfo3(
    val model: String,
    val systemVersion: String,
)
