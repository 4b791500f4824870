package com.drateno.mas.analytics

/**
 * Groups of shared properties that an event carries (see Yodo1MasPropertyGroupResolver). The declaration order is the
 * order in which the groups fill an event, so an earlier group wins a key that two groups set.
 */
enum class Yodo1MasPropertyGroup {
    /**
     * Moving a constant changes which group wins a key that two groups share.
     */
    SESSION_FORMAT,
    MEDIATION,
    NETWORK,
    DEVELOPER,
    USER_IDENTITY,
    CONSENT,
    UMP,
    REVENUE,
    DEVICE_DYNAMIC
}
