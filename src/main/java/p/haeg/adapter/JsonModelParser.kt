package p.haeg.adapter

/** JsonParsable under the name the feature settings' parsers implement. */
typealias JsonModelParser<T> = JsonParsable<T>
