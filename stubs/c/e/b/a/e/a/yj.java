/**
 * Stand-in for a Google Mobile Ads internal helper (under the obfuscated name the app uses):
 * holds a Handler on the main thread.
 */
package c.e.b.a.e.a;

import android.os.Handler;
import android.os.Looper;

public class yj {

    public static final Handler b = new Handler(Looper.getMainLooper());
}
