// Stand-in for the ironSource SDK's BaseAdAdapter: the base class of a network's ad adapter. The project's code only
// looks for objects of this type, so it has no members.
package com.ironsource.mediationsdk.adunit.adapter.internal;

public abstract class BaseAdAdapter {
}
