package p.haeg.adapter

/** CoroutineScopes under the name the Vungle metadata extractor uses. */
typealias ScopeProvider = CoroutineScopes
