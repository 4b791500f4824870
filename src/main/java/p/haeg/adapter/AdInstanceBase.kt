package p.haeg.adapter

/**
 * Base of the ad wrappers (AdController) of banner and web ads, which watch no display activity of
 * their own: a BaseAdBlocker without activity class names or event bus.
 */
abstract class AdInstanceBase : BaseAdBlocker(null, null)
