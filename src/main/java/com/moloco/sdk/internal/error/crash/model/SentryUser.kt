package com.moloco.sdk.internal.error.crash.model

/**
 * The "user" part of a crash payload. [name] goes out as its ip_address; the default
 * "{{auto}}" lets the endpoint fill in the sender's address. Equality by value: the payload
 * serializer leaves out a user equal to `SentryUser()`.
 */
data class SentryUser(val name: String = "{{auto}}")
