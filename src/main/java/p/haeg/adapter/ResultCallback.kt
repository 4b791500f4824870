package p.haeg.adapter

/** AdResultListener under the name the config loaders give the callback of a request's result. */
typealias ResultCallback<T> = AdResultListener<T>
