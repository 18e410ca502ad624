/*
 * Stand-in for the ad library's network names (com.facebook.adx, an ad service that is not
 * rebuilt here).
 */
package com.facebook.adx.ads;

public enum AdNetwork {
    APPLOVIN, POLLFISH;

    /** The network named (any case), or null for one this app does not know. */
    public static AdNetwork getAdNetwork(String name) {
        for (AdNetwork network : values()) {
            if (network.name().equalsIgnoreCase(name)) {
                return network;
            }
        }
        return null;
    }
}
