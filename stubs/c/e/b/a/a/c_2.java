/**
 * Stand-in for the Google Mobile Ads listener (com.google.android.gms.ads.AdListener, under the
 * obfuscated name the app uses): the app overrides C() and m(); no ad is ever shown, so the
 * stand-in never calls them.
 */
package c.e.b.a.a;

public abstract class c_2 {

    public void C() {
    }

    public void m() {
    }
}
