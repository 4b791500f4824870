package p.haeg.adapter

/** AdType2 under the name JsonAdData gives the template its content is reported under. */
typealias WrapperType = AdType2
