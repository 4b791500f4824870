package p.haeg.adapter

/** AdConfigWrapper under the name the myTarget banner holder casts its config to (the ad object's depth, genericConfig). */
typealias MyTargetFormatConfig = AdConfigWrapper
