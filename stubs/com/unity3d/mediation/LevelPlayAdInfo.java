// Stand-in for the Unity LevelPlay SDK's LevelPlayAdInfo: what the SDK tells about a loaded ad (its ad and ad unit,
// the network instance that served it, the auction). Its text form lists the values as "name: value" pairs joined by
// ", ", which the project's code reads back.
package com.unity3d.mediation;

public class LevelPlayAdInfo {
    private final String adId;
    private final String adUnitId;
    private final String adNetwork;
    private final String instanceName;
    private final String instanceId;
    private final String auctionId;

    public LevelPlayAdInfo(String adId, String adUnitId, String adNetwork, String instanceName, String instanceId,
                           String auctionId) {
        this.adId = adId;
        this.adUnitId = adUnitId;
        this.adNetwork = adNetwork;
        this.instanceName = instanceName;
        this.instanceId = instanceId;
        this.auctionId = auctionId;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getAuctionId() {
        return auctionId;
    }

    @Override
    public String toString() {
        return "adId: " + adId
                + ", adUnitId: " + adUnitId
                + ", adNetwork: " + adNetwork
                + ", instanceName: " + instanceName
                + ", instanceId: " + instanceId
                + ", auctionId: " + auctionId;
    }
}
