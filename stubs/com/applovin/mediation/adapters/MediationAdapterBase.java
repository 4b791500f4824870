// Stand-in for the AppLovin MAX SDK's MediationAdapterBase: the base class of a network adapter. The project's code
// only looks for objects of this type, so it has no members.
package com.applovin.mediation.adapters;

public abstract class MediationAdapterBase {
}
