/**
 * Stand-in for the Google Mobile Ads listener (com.google.android.gms.ads.AdListener): the app
 * overrides onAdOpened() and onAdClosed(); no ad is ever shown, so the stand-in never calls them.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
