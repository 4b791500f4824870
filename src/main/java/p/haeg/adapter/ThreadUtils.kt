package p.haeg.adapter

/** ClassChecker under the name a Kotlin caller uses to post to the main thread. */
typealias ThreadUtils = ClassChecker
