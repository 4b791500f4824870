package p.haeg.adapter

/** MibeFenInternal under the name the LevelPlay rewarded handler asks for the direct-mediation verify reason. */
typealias DirectMediationManager = MibeFenInternal
