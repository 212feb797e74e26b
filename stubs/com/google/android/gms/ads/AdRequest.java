/**
 * Stand-in for the Google Mobile Ads request (com.google.android.gms.ads.AdRequest and its
 * Builder): carries nothing, since no ad is ever loaded.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
