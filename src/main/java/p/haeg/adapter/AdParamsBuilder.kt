package p.haeg.adapter

/** AdVerificationTracker under the name the UAN factory gives the verification of native params. */
typealias AdParamsBuilder = AdVerificationTracker
