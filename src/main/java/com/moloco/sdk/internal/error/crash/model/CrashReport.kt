package com.moloco.sdk.internal.error.crash.model

/** The payload serializer's name for [SentryEvent], the crash event payload. */
typealias CrashReport = SentryEvent
