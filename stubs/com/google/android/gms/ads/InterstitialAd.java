/**
 * Stand-in for the Google Mobile Ads interstitial (com.google.android.gms.ads.InterstitialAd): it
 * never has an ad, so isLoaded() is always false and show() shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /** Loads an ad: the stand-in has none, so nothing is loaded. */
    public void loadAd(AdRequest adRequest) {
    }

    /** Whether an ad is loaded: never. */
    public boolean isLoaded() {
        return false;
    }

    /** Sets the listener told about the ad's events; none ever happen. */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Shows the loaded ad: there is none to show. */
    public void show() {
    }
}
