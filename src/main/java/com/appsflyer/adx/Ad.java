package com.appsflyer.adx;

/**
 * The network and its placement id of an ad, handed to the OnAdViewListener.
 */
public class Ad {
    private String network;
    private String placementId;

    /**
     * The second argument becomes placementId. Nothing checks either value, so both may be null.
     */
    public Ad(String network, String networkPlacementId) {
        this.network = network;
        this.placementId = networkPlacementId;
    }

    public String getNetwork() {
        return network;
    }

    public String getPlacementId() {
        return placementId;
    }
}
