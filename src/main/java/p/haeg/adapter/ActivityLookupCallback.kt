package p.haeg.adapter

/** ActivityLookupListener under the name a Kotlin caller gives it. */
typealias ActivityLookupCallback = ActivityLookupListener
