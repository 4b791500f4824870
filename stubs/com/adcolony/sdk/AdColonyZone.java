// Stand-in for the AdColony SDK's AdColonyZone: the zone that an ad request was for. The project's code only hands it
// on, so it has no members.
package com.adcolony.sdk;

public class AdColonyZone {
}
