package p.haeg.adapter

/** JsonModelParser under the name a Kotlin caller gives it. */
typealias JsonDeserializer<T> = JsonModelParser<T>
