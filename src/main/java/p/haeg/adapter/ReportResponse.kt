package p.haeg.adapter

/** ServerResponse under the name the RBU report names what it expects back. */
typealias ReportResponse = ServerResponse
