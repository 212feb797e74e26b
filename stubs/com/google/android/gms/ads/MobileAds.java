/**
 * Stand-in for the Google Mobile Ads start-up call (com.google.android.gms.ads.MobileAds): there
 * are no ads here, so there is nothing to start.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }
}
