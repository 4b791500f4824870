package p.haeg.adapter

/** AdType under the name the RBU report gives the type of its failure report. */
typealias LogCategory = AdType
