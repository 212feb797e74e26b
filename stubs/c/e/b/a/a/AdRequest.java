/**
 * Stand-in for the Google Mobile Ads request (com.google.android.gms.ads.AdRequest and its
 * Builder, under the obfuscated name the app uses): carries nothing, since no ad is ever loaded.
 */
package c.e.b.a.a;

public class AdRequest {

    public AdRequest(Builder builder) {
    }

    public static class Builder {
    }
}
