package p.haeg.adapter

/** JsonBiFunction under the name the JSON array helpers take their element getter by. */
typealias ThrowingBiFunction<Target, MdConfig, Result> = JsonBiFunction<Target, MdConfig, Result>
