package com.moloco.sdk.acm

/** A timed operational metric [name], e.g. how long the SDK's initialisation took. */
class TimerEvent(val name: String)

/** The suspend tasks' name for [TimerEvent]. */
typealias h = TimerEvent
