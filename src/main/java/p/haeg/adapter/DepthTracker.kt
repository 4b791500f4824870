package p.haeg.adapter

/**
 * The deepest level a recursive view-tree walk reached, shared by every step of the walk.
 */
class DepthTracker(var maxLevel: Int)
