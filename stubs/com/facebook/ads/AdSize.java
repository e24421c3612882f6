package com.facebook.ads;

/**
 * Stand-in for the Facebook audience network's AdSize, an ad service that no reachable registry
 * serves: only the banner size the app asks for.
 */
public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
