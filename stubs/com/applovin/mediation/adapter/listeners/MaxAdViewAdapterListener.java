// Stand-in for the AppLovin MAX SDK's MaxAdViewAdapterListener: how a network adapter tells MAX about its banner.
// The project's code only looks for objects of this type, so it has no members.
package com.applovin.mediation.adapter.listeners;

public interface MaxAdViewAdapterListener {
}
