package p.haeg.adapter

/** CrashUploader under the name the quality banner logs its debug reports with. */
typealias SdkLogger = CrashUploader
