/*
 * Holds the string names under which device profile values are reported to the server. The private
 * constructor prevents instances. The memory keys carry a gigabyte suffix, so their values are
 * meant in that unit.
 */
package com.drateno.mas.deviceprofile;

/**
 * Keys of the device profile values sent to the server.
 */
public final class Yodo1MasServerDeviceProfileKeys {

    public static final String TOTAL_MEMORY_GB     = "device_total_memory_gb";
    public static final String AVAILABLE_MEMORY_GB = "device_available_memory_gb";
    public static final String CPU_CORES           = "device_cpu_cores";
    public static final String IS_TABLET           = "device_is_tablet";
    public static final String LOW_POWER_MODE      = "device_low_power_mode";
    public static final String LOW_DATA_MODE       = "device_low_data_mode";
    public static final String IS_SIMULATOR        = "device_is_simulator";
    public static final String MODEL               = "device_model";
    public static final String OS_VERSION          = "device_os_version";

    private Yodo1MasServerDeviceProfileKeys() {
    }
}
