package com.moloco.sdk.publisher

/** The mediation platform the SDK runs under; its [name] goes into the SDK's user-agent header. */
data class MediationInfo(val name: String)
