/*
 * Empty abstract base type with no members or behavior.
 */
package com.drateno.mas.deviceprofile;

public abstract class DeviceProfileBase {
}
