package p.haeg.adapter

/** AdConfigWrapper under the name the myTarget rewarded player handler takes its config by (ExoPlayerAdHandler's config). */
typealias PlayerHandlerConfig = AdConfigWrapper
