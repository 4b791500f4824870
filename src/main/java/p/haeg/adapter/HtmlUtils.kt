package p.haeg.adapter

/** StringUtils under the name a Kotlin caller uses for its markup. */
typealias HtmlUtils = StringUtils
