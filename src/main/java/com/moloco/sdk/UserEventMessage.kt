package com.moloco.sdk

/**
 * A user event message that a suspended recordUserEvent call keeps across its suspension
 * (UserEventServiceAContinuation's saved fields); nothing reads members of it.
 */
class UserEventMessage
