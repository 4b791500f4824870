package p.haeg.adapter

/** AdController under the name MediatedAdBlocker implements it. */
typealias MediatedAdController = AdController
