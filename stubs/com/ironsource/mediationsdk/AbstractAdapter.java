// Stand-in for the ironSource SDK's AbstractAdapter: the base class of a network adapter of the older kind. The
// project's code only looks for objects of this type, so it has no members.
package com.ironsource.mediationsdk;

public abstract class AbstractAdapter {
}
