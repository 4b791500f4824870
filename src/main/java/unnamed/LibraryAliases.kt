package unnamed

/** The player library's device info (stand-in ik1), which the player listener's callbacks carry. */
typealias DeviceInfo = ik1
