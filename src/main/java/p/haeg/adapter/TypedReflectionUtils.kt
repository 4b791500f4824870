package p.haeg.adapter

/** ReflectionUtils under the name a Kotlin caller uses for its typed lookups. */
typealias TypedReflectionUtils = ReflectionUtils
