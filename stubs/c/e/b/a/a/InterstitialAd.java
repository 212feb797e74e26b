/**
 * Stand-in for the Google Mobile Ads interstitial (com.google.android.gms.ads.InterstitialAd,
 * under the obfuscated names the app uses): it never has an ad, so a() is always false and g()
 * shows nothing.
 */
package c.e.b.a.a;

import android.content.Context;

public class InterstitialAd {

    private c_2 listener;

    public InterstitialAd(Context context) {
    }

    /** Loads an ad: the stand-in has none, so nothing is loaded. */
    public void b(AdRequest adRequest) {
    }

    /** Whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Sets the listener told about the ad's events; none ever happen. */
    public void d(c_2 listener) {
        this.listener = listener;
    }

    /** Shows the loaded ad: there is none to show. */
    public void g() {
    }
}
