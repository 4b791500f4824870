package p.haeg.adapter

/** The factory of RewardedVideoInterceptor (the reward interceptor of ironSource's rewarded-video listener, which LevelPlay ads report through) under the name the LevelPlay rewarded handler makes its interceptor with. */
typealias AdBlockRegistry = RewardedVideoInterceptor.InterceptorFactory
