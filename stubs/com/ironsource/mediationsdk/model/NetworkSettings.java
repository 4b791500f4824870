// Stand-in for the ironSource SDK's NetworkSettings: the settings of one mediated network. The project's code only
// looks for objects of this type, so it has no members.
package com.ironsource.mediationsdk.model;

public class NetworkSettings {
}
