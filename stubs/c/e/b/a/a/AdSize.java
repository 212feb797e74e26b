/**
 * Stand-in for the Google Mobile Ads banner size (com.google.android.gms.ads.AdSize, under the
 * obfuscated name the app uses): a width and height in dp.
 */
package c.e.b.a.a;

public class AdSize {

    /** The standard 320x50 banner. */
    public static final AdSize g = new AdSize(320, 50);

    /** No size, used when the screen cannot be measured. */
    public static final AdSize o = new AdSize(0, 0);

    /** Set by the app on the size it computed from the screen; only kept here. */
    public boolean d;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
