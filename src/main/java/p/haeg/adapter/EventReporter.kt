package p.haeg.adapter

/** CrashUploader under the name the config loaders report a failed config request with. */
typealias EventReporter = CrashUploader
