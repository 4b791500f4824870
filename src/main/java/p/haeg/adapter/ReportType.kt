package p.haeg.adapter

/** AdType under the name the config loaders give the type of the report they send. */
typealias ReportType = AdType
