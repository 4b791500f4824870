package com.moloco.sdk.internal.services.usertracker

/** The app-scoped user id of this install (crash reports carry it as idfv). */
interface UserTracker {
    /**
     * Returns at once; unlike trackUser it does not suspend.
     */
    fun userId(): String

    /** Records the current user with the SDK's backend. */
    suspend fun trackUser()
}
