package priledor.videomaker.vidfactory;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The application class. It holds the one interstitial that the home buttons try before opening
 * a tool, and loads it as soon as the process starts.
 */
public class InterstitalAdLoader extends Application {

    public static InterstitialAd interstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        loadAd();
    }

    /**
     * Replaces the static interstitial with a new one and starts loading it.
     */
    public void loadAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Called once an ad was closed, so the next tool gets a fresh one.
     */
    public void reloadAd() {
        loadAd();
    }
}
