package p.haeg.adapter

/** AdRequest2 under the name BaseConfigLoader extends: the request that AdLoadManager sends. */
typealias ConfigRequest<T> = AdRequest2<T>
