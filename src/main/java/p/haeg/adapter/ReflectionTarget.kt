package p.haeg.adapter

/** AdObjectType under the name a Prebid banner adapter gives the key of its WebView lookup. */
typealias ReflectionTarget = AdObjectType
