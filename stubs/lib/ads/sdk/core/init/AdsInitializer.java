/**
 * Stand-in for the ads SDK's start-up call (MobileAds.initialize, under the name the app uses):
 * there are no ads here, so there is nothing to start.
 */
package lib.ads.sdk.core.init;

import android.content.Context;

public class AdsInitializer {

    public AdsInitializer(Context context) {
    }
}
