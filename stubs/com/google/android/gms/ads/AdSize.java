/**
 * Stand-in for the Google Mobile Ads banner size (com.google.android.gms.ads.AdSize): a width and
 * height in dp.
 */
package com.google.android.gms.ads;

public class AdSize {

    /** No size, used when the screen cannot be measured. */
    public static final AdSize INVALID = new AdSize(0, 0);

    /** Set by the app on the anchored adaptive size it computed from the screen; only kept here. */
    public boolean isAnchoredAdaptive;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
