// Stand-in for the Mintegral SDK's MBridgeIds: the ids of the ad unit that an event of a handler is about.
package com.mbridge.msdk.out;

public class MBridgeIds {
    private final String unitId;

    public MBridgeIds(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }
}
