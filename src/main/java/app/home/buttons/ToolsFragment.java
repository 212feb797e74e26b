/*
 * Shows six tool buttons, and each tap can first show a full-screen ad before opening a screen. A
 * tap needs both storage permissions. When online, it shows a loading dialog that can't be
 * cancelled and tries to show the app-wide interstitial ad. Afterwards it opens FilePickActivity
 * with a tool tag, or MyProjectsActivity. When offline, it opens the screen at once. Without
 * permission, a custom dialog asks for it, and onRequestPermissionsResult replays the same
 * ad-then-launch flow for the matching request code. The flows share the static interstitial ad,
 * whose listener every flow replaces, and the loadingDialog field, which every online flow
 * overwrites.
 */
package app.home.buttons;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;
import com.google.android.gms.ads.AdListener;

import priledor.videomaker.vidfactory.Activities.FilePickActivity;
import priledor.videomaker.vidfactory.Activities.MyProjectsActivity;
import priledor.videomaker.vidfactory.InterstitalAdLoader;

import java.util.Objects;

public class ToolsFragment extends Fragment {
    /**
     * Request codes 13 to 18 are distinct, so onRequestPermissionsResult can tell which button
     * raised the system prompt. Each permission dialog passes its own button's code, and the
     * result handler matches on it. If two codes were equal, both buttons' results would go to
     * whichever branch comes first in the else-if chain.
     */
    public int fadeRequestCode = 13;
    public int muteRequestCode = 14;
    public int cropRequestCode = 15;
    public int watermarkRequestCode = 16;
    public int audioVideoRequestCode = 17;
    public int myProjectsRequestCode = 18;
    /**
     * Set in onCreateView by casting the application object, so the app's Application class must
     * be an InterstitalAdLoader or the cast throws ClassCastException. It is called to request a
     * new ad after one closes, and it serves as the Context whose main looper runs the delayed
     * fallback.
     */
    public InterstitalAdLoader adLoader;
    /**
     * Bound once in onCreateView. Each view only carries a click listener; no other code here
     * reads these fields.
     */
    public ImageView fadeVideoView, muteVideoView, cropVideoView, watermarkView, audioVideoView, myProjectsView;
    /**
     * Holds only the builder of the most recent loading dialog. It is replaced on every online
     * flow, and nothing reads it after create().
     */
    public AlertDialog.Builder loadingDialogBuilder;
    /**
     * One reference shared by every flow, overwritten each time a new loading dialog is built. The
     * ad listener and the delayed Runnable read this field when they run, not when they were
     * created, so they dismiss whichever dialog was built last.
     */
    public AlertDialog loadingDialog;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them, for example
     * after rotation. No state is set here; all setup happens in onCreateView.
     */
    public ToolsFragment() {

    }

    /**
     * Inflates the layout, binds the six buttons, installs one click listener on each and returns
     * the root view to the fragment manager. requireActivity() is valid here because the fragment
     * is attached by the time its view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        adLoader = (InterstitalAdLoader) requireActivity().getApplicationContext();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Passing the container still lets the root's layout parameters resolve.
        View v = inflater.inflate(priledor.videomaker.vidfactory.R.layout.buttons_fragment3, container, false);


        // All six IDs must exist in buttons_fragment3. A missing one leaves its field null, and
        // the setOnClickListener call below then throws NullPointerException.
        fadeVideoView = v.findViewById(priledor.videomaker.vidfactory.R.id.fadevideoimageviewID);
        muteVideoView = v.findViewById(priledor.videomaker.vidfactory.R.id.mutevideoimageviewID);
        cropVideoView = v.findViewById(priledor.videomaker.vidfactory.R.id.cropvideoimageviewID);
        watermarkView = v.findViewById(priledor.videomaker.vidfactory.R.id.watermarkimageviewID);
        audioVideoView = v.findViewById(priledor.videomaker.vidfactory.R.id.audiovideoimageviewID);
        myProjectsView = v.findViewById(priledor.videomaker.vidfactory.R.id.myprojectsimageviewID);

        // Fade tool. With both permissions granted and a connection, an ad may be shown before
        // FilePickActivity opens with status fade. Offline, it opens immediately. If either
        // permission is missing, the explanation dialog appears and nothing launches until the
        // permission result arrives.
        fadeVideoView.setOnClickListener(view -> {
            // Both permissions must report PERMISSION_GRANTED. If either one reports anything
            // else, the tap goes to the permission dialog branch.
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (isNetworkAvailable()) {

                    // A fresh dialog is built on every online tap, and the field is overwritten,
                    // so any earlier dialog is no longer reachable through loadingDialog.
                    loadingDialogBuilder = new AlertDialog.Builder(requireActivity());
                    // Inflated with a null parent because the dialog supplies its own container
                    // once setView hands it the view.
                    View loadingView = getLayoutInflater().inflate(priledor.videomaker.vidfactory.R.layout.loading_layout, null);
                    TextView loadingTxt = loadingView.findViewById(priledor.videomaker.vidfactory.R.id.loading_textviewID);
                    loadingTxt.setText(getString(priledor.videomaker.vidfactory.R.string.ad_loading));
                    loadingDialogBuilder.setView(loadingView);
                    loadingDialog = loadingDialogBuilder.create();
                    // Back presses and outside touches can't close this dialog. Only onAdOpened,
                    // the dismiss after show(), or the dismiss in the 4000 ms fallback close it.
                    loadingDialog.setCancelable(false);
                    // requireNonNull turns a null window into an immediate NullPointerException
                    // instead of a failure on the next line. The transparent background lets the
                    // inflated layout's own shape show. The animation style is written into the
                    // window attributes before show(), so it is in place when the dialog first
                    // appears.
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                    loadingDialog.getWindow().getAttributes().windowAnimations = priledor.videomaker.vidfactory.R.style.DialogAnimation;
                    loadingDialog.show();
                    // The listener goes on the static ad that the whole app shares, replacing
                    // whatever listener an earlier flow set. It must be attached before any show()
                    // below, or the ad's close event would not reach this tap's launch code.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {

                        // Runs when the user closes the ad. A new ad is requested first so a later
                        // tap may find one ready, then the picker opens with status fade.
                        @Override
                        public void onAdClosed() {
                            // Requested before startActivity, so loading of the next ad starts
                            // while the picker screen opens.
                            adLoader.loadAd();
                            // ToolsFragment.this is needed because plain this inside the anonymous
                            // AdListener refers to the listener, not the fragment.
                            Intent intent = new Intent(ToolsFragment.this.requireActivity(), FilePickActivity.class);
                            intent.putExtra("status", "fade");
                            startActivity(intent);

                        }

                        // Closes the loading dialog once the ad is on screen. When show() is
                        // followed directly by dismiss(), this call finds the dialog already
                        // closed, and a second dismiss of a closed dialog has no effect.
                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                    });
                    // Checked right after the loading dialog appears. When the condition holds,
                    // the dialog is closed at once and the fragment starts no activity here; the
                    // only launch left for this tap is the one inside onAdClosed().
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();
                    } else {
                        // Ad not ready yet, so the code waits 4000 ms on the main looper and
                        // checks once more. The Handler uses the application's main looper, so
                        // run() executes on the UI thread where dialogs and startActivity may be
                        // used. Example: tap at 0 ms and the ad finishes loading at 2500 ms; at
                        // 4000 ms isLoaded() is true, the ad shows, and the picker waits for
                        // onAdClosed. If loading ends at 4500 ms, the picker opens at 4000 ms with
                        // no ad.
                        new Handler(adLoader.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A rotation during the wait detaches this fragment, and its dialog
                                // goes with the old window, so the tap is dropped.
                                if (!isAdded()) return;
                                // Second and final check; there is no further retry. A null ad or
                                // one still loading goes to the direct launch below.
                                if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                    InterstitalAdLoader.interstitialAd.show();
                                    loadingDialog.dismiss();

                                } else {
                                    // Fallback when no ad is ready after the wait. startActivity
                                    // runs before dismiss, so the loading dialog stays up until
                                    // the new screen has been requested.
                                    Intent intent = new Intent(requireActivity(), FilePickActivity.class);
                                    intent.putExtra("status", "fade");
                                    startActivity(intent);
                                    loadingDialog.dismiss();
                                }
                            }
                        }, 4000);
                    }

                } else {
                    // Offline, no ad can load, so the picker opens at once. No loading dialog is
                    // built and the shared ad listener is left untouched.
                    Intent intent = new Intent(requireActivity(), FilePickActivity.class);
                    intent.putExtra("status", "fade");
                    startActivity(intent);
                }
            } else {
                // Explains the storage requirement before the system prompt appears. setCancelable
                // is not called, so the dialog keeps the default and can be closed with back; in
                // that case nothing is requested and the tap ends.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity(), priledor.videomaker.vidfactory.R.style.Theme_AppCompat_Dialog);
                // The layout is inflated through the activity's inflater service and handed to the
                // dialog. It is not attached to the fragment's own view hierarchy.
                LayoutInflater layoutInflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = layoutInflater.inflate(priledor.videomaker.vidfactory.R.layout.permission_layout, null);
                TextView ok_button = layout.findViewById(priledor.videomaker.vidfactory.R.id.ok_buttonID);
                dialogBuilder.setView(layout);
                AlertDialog alertDialog = dialogBuilder.create();
                Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                alertDialog.getWindow().getAttributes().windowAnimations = priledor.videomaker.vidfactory.R.style.DialogAnimation;
                alertDialog.show();
                // The ok view closes the explanation and calls the fragment's own
                // requestPermissions. The outcome therefore arrives in this fragment's
                // onRequestPermissionsResult with fadeRequestCode. WRITE is listed before READ, so
                // index 0 of the result array belongs to the write permission.
                ok_button.setOnClickListener(view2 -> {
                    alertDialog.dismiss();
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, fadeRequestCode);

                });


            }

        });


        // Mute tool, following the fade flow step for step with status mute and muteRequestCode. A
        // change to one button's flow has to be repeated in the other five listeners and in the
        // matching branch of onRequestPermissionsResult.
        muteVideoView.setOnClickListener(view -> {
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                // Only reached with both permissions granted. A false result here skips the ad
                // entirely.
                if (isNetworkAvailable()) {
                    loadingDialogBuilder = new AlertDialog.Builder(requireActivity());
                    View loadingView = getLayoutInflater().inflate(priledor.videomaker.vidfactory.R.layout.loading_layout, null);
                    TextView loadingTxt = loadingView.findViewById(priledor.videomaker.vidfactory.R.id.loading_textviewID);
                    loadingTxt.setText(getString(priledor.videomaker.vidfactory.R.string.ad_loading));
                    loadingDialogBuilder.setView(loadingView);
                    loadingDialog = loadingDialogBuilder.create();
                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                    loadingDialog.getWindow().getAttributes().windowAnimations = priledor.videomaker.vidfactory.R.style.DialogAnimation;
                    loadingDialog.show();
                    // Overwrites the shared ad's listener. If an earlier flow is still waiting for
                    // its ad, that ad's close now opens the mute picker instead, because only the
                    // last listener set is kept.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            adLoader.loadAd();
                            Intent intent = new Intent(ToolsFragment.this.requireActivity(), FilePickActivity.class);
                            intent.putExtra("status", "mute");
                            startActivity(intent);

                        }

                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                    });
                    // Ready ad: it is shown and the loading dialog closes at once. The mute picker
                    // then opens only from onAdClosed.
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();
                    } else {
                        // Same single 4000 ms fallback as the fade button: show the ad if it has
                        // loaded by then, otherwise open the mute picker directly.
                        new Handler(adLoader.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Nothing is launched when the fragment has left its activity
                                // during the wait. requireActivity() below would otherwise throw
                                // IllegalStateException.
                                if (!isAdded()) return;
                                if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                    InterstitalAdLoader.interstitialAd.show();
                                    loadingDialog.dismiss();

                                } else {
                                    Intent intent = new Intent(requireActivity(), FilePickActivity.class);
                                    intent.putExtra("status", "mute");
                                    startActivity(intent);
                                    loadingDialog.dismiss();
                                }
                            }
                        }, 4000);
                    }

                } else {
                    // No connection: the mute picker opens without any ad or loading dialog.
                    Intent intent = new Intent(requireActivity(), FilePickActivity.class);
                    intent.putExtra("status", "mute");
                    startActivity(intent);
                }
            } else {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity(), priledor.videomaker.vidfactory.R.style.Theme_AppCompat_Dialog);
                LayoutInflater layoutInflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = layoutInflater.inflate(priledor.videomaker.vidfactory.R.layout.permission_layout, null);
                TextView ok_button = layout.findViewById(priledor.videomaker.vidfactory.R.id.ok_buttonID);
                dialogBuilder.setView(layout);
                AlertDialog alertDialog = dialogBuilder.create();
                Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                alertDialog.getWindow().getAttributes().windowAnimations = priledor.videomaker.vidfactory.R.style.DialogAnimation;
                alertDialog.show();
                // Same as the fade dialog, but the result comes back with muteRequestCode (14),
                // which the result handler routes to the mute branch.
                ok_button.setOnClickListener(view2 -> {
                    alertDialog.dismiss();
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, muteRequestCode);

                });

            }


        });

        // Crop tool. The same permission, network and ad sequence applies; the picker receives
        // status crop.
        cropVideoView.setOnClickListener(view -> {


            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (isNetworkAvailable()) {
                    loadingDialogBuilder = new AlertDialog.Builder(requireActivity());
                    View loadingView = getLayoutInflater().inflate(priledor.videomaker.vidfactory.R.layout.loading_layout, null);
                    TextView loadingTxt = loadingView.findViewById(priledor.videomaker.vidfactory.R.id.loading_textviewID);
                    loadingTxt.setText(getString(priledor.videomaker.vidfactory.R.string.ad_loading));
                    loadingDialogBuilder.setView(loadingView);
                    loadingDialog = loadingDialogBuilder.create();
                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                    loadingDialog.getWindow().getAttributes().windowAnimations = priledor.videomaker.vidfactory.R.style.DialogAnimation;
                    loadingDialog.show();
                    // Replaces the shared listener, so the crop destination wins over any earlier
                    // flow still waiting on the same ad.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            adLoader.loadAd();
                            Intent intent = new Intent(ToolsFragment.this.requireActivity(), FilePickActivity.class);
                            intent.putExtra("status", "crop");
                            startActivity(intent);

                        }

                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                    });
                    // Ready ad path for crop: show now and close the dialog; the launch is left to
                    // onAdClosed.
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();
                    } else {
                        // The 4000 ms wait gives a loading ad one more chance before crop opens
                        // without one.
                        new Handler(adLoader.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The wait can outlast the fragment's attachment; returning early
                                // avoids using requireActivity() on a detached fragment.
                                if (!isAdded()) return;
                                if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                    InterstitalAdLoader.interstitialAd.show();
                                    loadingDialog.dismiss();

                                } else {
                                    Intent intent = new Intent(requireActivity(), FilePickActivity.class);
                                    intent.putExtra("status", "crop");
                                    startActivity(intent);
                                    loadingDialog.dismiss();
                                }
                            }
                        }, 4000);
                    }

                } else {
                    // Offline crop launch with no ad attempt.
                    Intent intent = new Intent(requireActivity(), FilePickActivity.class);
                    intent.putExtra("status", "crop");
                    startActivity(intent);
                }

            } else {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity(), priledor.videomaker.vidfactory.R.style.Theme_AppCompat_Dialog);
                LayoutInflater layoutInflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = layoutInflater.inflate(priledor.videomaker.vidfactory.R.layout.permission_layout, null);
                TextView ok_button = layout.findViewById(priledor.videomaker.vidfactory.R.id.ok_buttonID);
                dialogBuilder.setView(layout);
                AlertDialog alertDialog = dialogBuilder.create();
                Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                alertDialog.getWindow().getAttributes().windowAnimations = priledor.videomaker.vidfactory.R.style.DialogAnimation;
                alertDialog.show();
                // The system prompt's result returns with cropRequestCode (15). The result handler
                // checks that code after the audiovideo code, which doesn't change the outcome
                // because all six codes differ.
                ok_button.setOnClickListener(view2 -> {
                    alertDialog.dismiss();
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, cropRequestCode);

                });

            }


        });

        // Watermark tool, same sequence as the others; the picker receives status watermark.
        watermarkView.setOnClickListener(view -> {


            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (isNetworkAvailable()) {
                    loadingDialogBuilder = new AlertDialog.Builder(requireActivity());
                    View loadingView = getLayoutInflater().inflate(priledor.videomaker.vidfactory.R.layout.loading_layout, null);
                    TextView loadingTxt = loadingView.findViewById(priledor.videomaker.vidfactory.R.id.loading_textviewID);
                    loadingTxt.setText(getString(priledor.videomaker.vidfactory.R.string.ad_loading));
                    loadingDialogBuilder.setView(loadingView);
                    loadingDialog = loadingDialogBuilder.create();
                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                    loadingDialog.getWindow().getAttributes().windowAnimations = priledor.videomaker.vidfactory.R.style.DialogAnimation;
                    loadingDialog.show();
                    // Replaces the shared ad listener with one that reopens the watermark picker
                    // after the ad closes.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            adLoader.loadAd();
                            Intent intent = new Intent(ToolsFragment.this.requireActivity(), FilePickActivity.class);
                            intent.putExtra("status", "watermark");
                            startActivity(intent);

                        }

                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                    });
                    // Ready ad: the dialog closes immediately after show(), and onAdOpened's
                    // dismiss then has nothing left to close.
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();
                    } else {
                        // Same 4000 ms fallback: show the ad if it loaded in time, otherwise go
                        // straight to the watermark picker.
                        new Handler(adLoader.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // No launch once the fragment has left its activity during the
                                // delay.
                                if (!isAdded()) return;
                                if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                    InterstitalAdLoader.interstitialAd.show();
                                    loadingDialog.dismiss();

                                } else {
                                    Intent intent = new Intent(requireActivity(), FilePickActivity.class);
                                    intent.putExtra("status", "watermark");
                                    startActivity(intent);
                                    loadingDialog.dismiss();
                                }
                            }
                        }, 4000);
                    }

                } else {
                    // Offline watermark launch.
                    Intent intent = new Intent(requireActivity(), FilePickActivity.class);
                    intent.putExtra("status", "watermark");
                    startActivity(intent);
                }

            } else {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity(), priledor.videomaker.vidfactory.R.style.Theme_AppCompat_Dialog);
                LayoutInflater layoutInflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = layoutInflater.inflate(priledor.videomaker.vidfactory.R.layout.permission_layout, null);
                TextView ok_button = layout.findViewById(priledor.videomaker.vidfactory.R.id.ok_buttonID);
                dialogBuilder.setView(layout);
                AlertDialog alertDialog = dialogBuilder.create();
                Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                alertDialog.getWindow().getAttributes().windowAnimations = priledor.videomaker.vidfactory.R.style.DialogAnimation;
                alertDialog.show();
                // Requests the two storage permissions with watermarkRequestCode (16), which the
                // handler matches in its third branch.
                ok_button.setOnClickListener(view2 -> {
                    alertDialog.dismiss();
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, watermarkRequestCode);

                });

            }


        });

        // Audio-and-video tool. The picker receives status audiovideo, written as one word, so the
        // receiving screen must match that exact string.
        audioVideoView.setOnClickListener(view -> {


            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                // Online check; offline taps skip both the loading dialog and the ad.
                if (isNetworkAvailable()) {
                    loadingDialogBuilder = new AlertDialog.Builder(requireActivity());
                    View loadingView = getLayoutInflater().inflate(priledor.videomaker.vidfactory.R.layout.loading_layout, null);
                    TextView loadingTxt = loadingView.findViewById(priledor.videomaker.vidfactory.R.id.loading_textviewID);
                    loadingTxt.setText(getString(priledor.videomaker.vidfactory.R.string.ad_loading));
                    loadingDialogBuilder.setView(loadingView);
                    loadingDialog = loadingDialogBuilder.create();
                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                    loadingDialog.getWindow().getAttributes().windowAnimations = priledor.videomaker.vidfactory.R.style.DialogAnimation;
                    loadingDialog.show();
                    // Replaces the shared listener; closing the ad leads to the audiovideo picker.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            adLoader.loadAd();
                            Intent intent = new Intent(ToolsFragment.this.requireActivity(), FilePickActivity.class);
                            intent.putExtra("status", "audiovideo");
                            startActivity(intent);

                        }

                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                    });
                    // Immediate show when the ad is already loaded; the launch then waits for
                    // onAdClosed.
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();
                    } else {
                        // Single delayed re-check after 4000 ms on the main thread, as for the
                        // other buttons.
                        new Handler(adLoader.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The tap is abandoned if the fragment has left its activity by
                                // the time the delay ends.
                                if (!isAdded()) return;
                                if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                    InterstitalAdLoader.interstitialAd.show();
                                    loadingDialog.dismiss();

                                } else {
                                    Intent intent = new Intent(requireActivity(), FilePickActivity.class);
                                    intent.putExtra("status", "audiovideo");
                                    startActivity(intent);
                                    loadingDialog.dismiss();
                                }
                            }
                        }, 4000);
                    }

                } else {
                    // Offline audiovideo launch, with no ad.
                    Intent intent = new Intent(requireActivity(), FilePickActivity.class);
                    intent.putExtra("status", "audiovideo");
                    startActivity(intent);
                }

            } else {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity(), priledor.videomaker.vidfactory.R.style.Theme_AppCompat_Dialog);
                LayoutInflater layoutInflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = layoutInflater.inflate(priledor.videomaker.vidfactory.R.layout.permission_layout, null);
                TextView ok_button = layout.findViewById(priledor.videomaker.vidfactory.R.id.ok_buttonID);
                dialogBuilder.setView(layout);
                AlertDialog alertDialog = dialogBuilder.create();
                Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                alertDialog.getWindow().getAttributes().windowAnimations = priledor.videomaker.vidfactory.R.style.DialogAnimation;
                alertDialog.show();
                // The result returns with audioVideoRequestCode (17).
                ok_button.setOnClickListener(view2 -> {
                    alertDialog.dismiss();
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, audioVideoRequestCode);

                });

            }


        });

        // My Projects. Unlike the other five buttons, it opens MyProjectsActivity with no status
        // extra, but it is still gated on both storage permissions and the same ad sequence.
        myProjectsView.setOnClickListener(view -> {


            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                // When online, the projects screen may be preceded by an ad; offline it opens
                // directly.
                if (isNetworkAvailable()) {
                    loadingDialogBuilder = new AlertDialog.Builder(requireActivity());
                    View loadingView = getLayoutInflater().inflate(priledor.videomaker.vidfactory.R.layout.loading_layout, null);
                    TextView loadingTxt = loadingView.findViewById(priledor.videomaker.vidfactory.R.id.loading_textviewID);
                    loadingTxt.setText(getString(priledor.videomaker.vidfactory.R.string.ad_loading));
                    loadingDialogBuilder.setView(loadingView);
                    loadingDialog = loadingDialogBuilder.create();
                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                    loadingDialog.getWindow().getAttributes().windowAnimations = priledor.videomaker.vidfactory.R.style.DialogAnimation;
                    loadingDialog.show();
                    // The replacement listener opens MyProjectsActivity after the ad closes and
                    // requests a new ad.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            adLoader.loadAd();
                            Intent intent = new Intent(ToolsFragment.this.requireActivity(), MyProjectsActivity.class);
                            startActivity(intent);

                        }

                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                    });
                    // Ready ad: show and close the dialog now; MyProjectsActivity opens only after
                    // the ad closes.
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();
                    } else {
                        // The same 4000 ms single re-check applies before opening the projects
                        // screen without an ad.
                        new Handler(adLoader.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // No launch if the fragment has left its activity during the wait.
                                if (!isAdded()) return;
                                if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                    InterstitalAdLoader.interstitialAd.show();
                                    loadingDialog.dismiss();

                                } else {
                                    Intent intent = new Intent(requireActivity(), MyProjectsActivity.class);
                                    startActivity(intent);
                                    loadingDialog.dismiss();
                                }
                            }
                        }, 4000);
                    }

                } else {
                    // Offline: the projects screen opens at once.
                    Intent intent = new Intent(requireActivity(), MyProjectsActivity.class);
                    startActivity(intent);
                }

            } else {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity(), priledor.videomaker.vidfactory.R.style.Theme_AppCompat_Dialog);
                LayoutInflater layoutInflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = layoutInflater.inflate(priledor.videomaker.vidfactory.R.layout.permission_layout, null);
                TextView ok_button = layout.findViewById(priledor.videomaker.vidfactory.R.id.ok_buttonID);
                dialogBuilder.setView(layout);
                AlertDialog alertDialog = dialogBuilder.create();
                Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                alertDialog.getWindow().getAttributes().windowAnimations = priledor.videomaker.vidfactory.R.style.DialogAnimation;
                alertDialog.show();
                // Requests permissions with myProjectsRequestCode (18), the last code the result
                // handler checks.
                ok_button.setOnClickListener(view2 -> {
                    alertDialog.dismiss();
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, myProjectsRequestCode);

                });

            }


        });


        // The fragment manager attaches this root view. The listeners set above stay bound to the
        // buttons for the view's lifetime.
        return v;
    }


    /**
     * Receives the results of the six permission dialogs and, when access is granted, replays the
     * matching button's online or offline flow. Codes are tested in the order fade, mute,
     * watermark, audiovideo, crop, projects. A code matching none of them falls through every
     * branch, and nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        if (requestCode == fadeRequestCode) {
            // grantResults is empty when the request was interrupted, and the length check sends
            // that case to the toast. Only index 0 is read, which is the write permission because
            // every dialog lists it first; index 1 is not consulted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // From here to the toast the code repeats the fade click listener's granted
                // branch. Granting at the prompt therefore leads to the same ad-then-picker
                // sequence as a tap with access already held.
                if (isNetworkAvailable()) {
                    loadingDialogBuilder = new AlertDialog.Builder(requireActivity());
                    View loadingView = getLayoutInflater().inflate(priledor.videomaker.vidfactory.R.layout.loading_layout, null);
                    TextView loadingTxt = loadingView.findViewById(priledor.videomaker.vidfactory.R.id.loading_textviewID);
                    loadingTxt.setText(getString(priledor.videomaker.vidfactory.R.string.ad_loading));
                    loadingDialogBuilder.setView(loadingView);
                    loadingDialog = loadingDialogBuilder.create();
                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                    loadingDialog.getWindow().getAttributes().windowAnimations = priledor.videomaker.vidfactory.R.style.DialogAnimation;
                    loadingDialog.show();
                    // The permission result reaches the ad through the same shared static
                    // listener, so this replaces any listener left from an earlier tap.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            adLoader.loadAd();
                            Intent intent = new Intent(ToolsFragment.this.requireActivity(), FilePickActivity.class);
                            intent.putExtra("status", "fade");
                            startActivity(intent);

                        }

                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                    });
                    // Ready ad after the grant: show now, and let onAdClosed open the fade picker.
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();
                    } else {
                        // The same 4000 ms wait on the main looper, then either the ad or a direct
                        // fade launch.
                        new Handler(adLoader.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The callback may run after the fragment has left its activity;
                                // returning here avoids a requireActivity() failure.
                                if (!isAdded()) return;
                                if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                    InterstitalAdLoader.interstitialAd.show();
                                    loadingDialog.dismiss();

                                } else {
                                    Intent intent = new Intent(requireActivity(), FilePickActivity.class);
                                    intent.putExtra("status", "fade");
                                    startActivity(intent);
                                    loadingDialog.dismiss();
                                }
                            }
                        }, 4000);
                    }

                } else {
                    // Granted but offline: the fade picker opens with no ad.
                    Intent intent = new Intent(requireActivity(), FilePickActivity.class);
                    intent.putExtra("status", "fade");

                    startActivity(intent);
                }
            } else {
                // Denied or interrupted: a long toast with fixed English text, and nothing
                // launches. A later tap on the button shows the explanation dialog again.
                Toast.makeText(requireActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == muteRequestCode) {
            // Mute result, using the same index-0 rule as the fade branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isNetworkAvailable()) {
                    loadingDialogBuilder = new AlertDialog.Builder(requireActivity());
                    View loadingView = getLayoutInflater().inflate(priledor.videomaker.vidfactory.R.layout.loading_layout, null);
                    TextView loadingTxt = loadingView.findViewById(priledor.videomaker.vidfactory.R.id.loading_textviewID);
                    loadingTxt.setText(getString(priledor.videomaker.vidfactory.R.string.ad_loading));
                    loadingDialogBuilder.setView(loadingView);
                    loadingDialog = loadingDialogBuilder.create();
                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                    loadingDialog.getWindow().getAttributes().windowAnimations = priledor.videomaker.vidfactory.R.style.DialogAnimation;
                    loadingDialog.show();
                    // The shared listener now opens the mute picker when the ad closes.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            adLoader.loadAd();
                            Intent intent = new Intent(ToolsFragment.this.requireActivity(), FilePickActivity.class);
                            intent.putExtra("status", "mute");
                            startActivity(intent);

                        }

                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                    });
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();
                    } else {
                        // Mute fallback: one re-check after 4000 ms.
                        new Handler(adLoader.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) return;
                                if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                    InterstitalAdLoader.interstitialAd.show();
                                    loadingDialog.dismiss();

                                } else {
                                    Intent intent = new Intent(requireActivity(), FilePickActivity.class);
                                    intent.putExtra("status", "mute");
                                    startActivity(intent);
                                    loadingDialog.dismiss();
                                }
                            }
                        }, 4000);
                    }

                } else {
                    // Granted and offline: the mute picker opens at once.
                    Intent intent = new Intent(requireActivity(), FilePickActivity.class);
                    intent.putExtra("status", "mute");

                    startActivity(intent);
                }
            } else {
                // Mute permission denied or request interrupted; no launch.
                Toast.makeText(requireActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == watermarkRequestCode) {
            // Watermark result, handled exactly like the fade and mute branches with status
            // watermark.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isNetworkAvailable()) {
                    loadingDialogBuilder = new AlertDialog.Builder(requireActivity());
                    View loadingView = getLayoutInflater().inflate(priledor.videomaker.vidfactory.R.layout.loading_layout, null);
                    TextView loadingTxt = loadingView.findViewById(priledor.videomaker.vidfactory.R.id.loading_textviewID);
                    loadingTxt.setText(getString(priledor.videomaker.vidfactory.R.string.ad_loading));
                    loadingDialogBuilder.setView(loadingView);
                    loadingDialog = loadingDialogBuilder.create();
                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                    loadingDialog.getWindow().getAttributes().windowAnimations = priledor.videomaker.vidfactory.R.style.DialogAnimation;
                    loadingDialog.show();
                    // Replaces the shared ad's listener with the watermark destination.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            adLoader.loadAd();
                            Intent intent = new Intent(ToolsFragment.this.requireActivity(), FilePickActivity.class);
                            intent.putExtra("status", "watermark");
                            startActivity(intent);

                        }

                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                    });
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();
                    } else {
                        // Watermark fallback after 4000 ms if the ad was not ready at first.
                        new Handler(adLoader.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) return;
                                if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                    InterstitalAdLoader.interstitialAd.show();
                                    loadingDialog.dismiss();

                                } else {
                                    Intent intent = new Intent(requireActivity(), FilePickActivity.class);
                                    intent.putExtra("status", "watermark");
                                    startActivity(intent);
                                    loadingDialog.dismiss();
                                }
                            }
                        }, 4000);
                    }

                } else {
                    // Granted and offline: the watermark picker opens with no ad.
                    Intent intent = new Intent(requireActivity(), FilePickActivity.class);
                    intent.putExtra("status", "watermark");

                    startActivity(intent);
                }
            } else {
                // Watermark denied or interrupted; only the toast is shown.
                Toast.makeText(requireActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == audioVideoRequestCode) {
            // Audiovideo result; index 0, the write permission, decides the branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isNetworkAvailable()) {
                    loadingDialogBuilder = new AlertDialog.Builder(requireActivity());
                    View loadingView = getLayoutInflater().inflate(priledor.videomaker.vidfactory.R.layout.loading_layout, null);
                    TextView loadingTxt = loadingView.findViewById(priledor.videomaker.vidfactory.R.id.loading_textviewID);
                    loadingTxt.setText(getString(priledor.videomaker.vidfactory.R.string.ad_loading));
                    loadingDialogBuilder.setView(loadingView);
                    loadingDialog = loadingDialogBuilder.create();
                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                    loadingDialog.getWindow().getAttributes().windowAnimations = priledor.videomaker.vidfactory.R.style.DialogAnimation;
                    loadingDialog.show();
                    // Closing the ad opens the audiovideo picker and requests the next ad.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            adLoader.loadAd();
                            Intent intent = new Intent(ToolsFragment.this.requireActivity(), FilePickActivity.class);
                            intent.putExtra("status", "audiovideo");
                            startActivity(intent);

                        }

                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                    });
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();
                    } else {
                        // Single 4000 ms re-check before opening the audiovideo picker without an
                        // ad.
                        new Handler(adLoader.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) return;
                                if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                    InterstitalAdLoader.interstitialAd.show();
                                    loadingDialog.dismiss();

                                } else {
                                    Intent intent = new Intent(requireActivity(), FilePickActivity.class);
                                    intent.putExtra("status", "audiovideo");
                                    startActivity(intent);
                                    loadingDialog.dismiss();
                                }
                            }
                        }, 4000);
                    }

                } else {
                    // Granted and offline: the audiovideo picker opens directly.
                    Intent intent = new Intent(requireActivity(), FilePickActivity.class);
                    intent.putExtra("status", "audiovideo");

                    startActivity(intent);
                }
            } else {
                // Audiovideo denied or interrupted; nothing launches.
                Toast.makeText(requireActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == cropRequestCode) {
            // Crop result. It sits after audiovideo in the chain, which has no effect because
            // every code is unique.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isNetworkAvailable()) {
                    loadingDialogBuilder = new AlertDialog.Builder(requireActivity());
                    View loadingView = getLayoutInflater().inflate(priledor.videomaker.vidfactory.R.layout.loading_layout, null);
                    TextView loadingTxt = loadingView.findViewById(priledor.videomaker.vidfactory.R.id.loading_textviewID);
                    loadingTxt.setText(getString(priledor.videomaker.vidfactory.R.string.ad_loading));
                    loadingDialogBuilder.setView(loadingView);
                    loadingDialog = loadingDialogBuilder.create();
                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                    loadingDialog.getWindow().getAttributes().windowAnimations = priledor.videomaker.vidfactory.R.style.DialogAnimation;
                    loadingDialog.show();
                    // The shared listener now points at the crop picker.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            adLoader.loadAd();
                            Intent intent = new Intent(ToolsFragment.this.requireActivity(), FilePickActivity.class);
                            intent.putExtra("status", "crop");
                            startActivity(intent);

                        }

                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                    });
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();
                    } else {
                        // Crop fallback: show the ad if it loaded within 4000 ms, otherwise open
                        // the picker directly.
                        new Handler(adLoader.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) return;
                                if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                    InterstitalAdLoader.interstitialAd.show();
                                    loadingDialog.dismiss();

                                } else {
                                    Intent intent = new Intent(requireActivity(), FilePickActivity.class);
                                    intent.putExtra("status", "crop");
                                    startActivity(intent);
                                    loadingDialog.dismiss();
                                }
                            }
                        }, 4000);
                    }

                } else {
                    // Granted and offline: crop opens immediately.
                    Intent intent = new Intent(requireActivity(), FilePickActivity.class);
                    intent.putExtra("status", "crop");

                    startActivity(intent);
                }
            } else {
                // Crop denied or interrupted: toast only.
                Toast.makeText(requireActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == myProjectsRequestCode) {
            // Projects result, the last branch; no status extra is sent to MyProjectsActivity.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isNetworkAvailable()) {
                    loadingDialogBuilder = new AlertDialog.Builder(requireActivity());
                    View loadingView = getLayoutInflater().inflate(priledor.videomaker.vidfactory.R.layout.loading_layout, null);
                    TextView loadingTxt = loadingView.findViewById(priledor.videomaker.vidfactory.R.id.loading_textviewID);
                    loadingTxt.setText(getString(priledor.videomaker.vidfactory.R.string.ad_loading));
                    loadingDialogBuilder.setView(loadingView);
                    loadingDialog = loadingDialogBuilder.create();
                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                    loadingDialog.getWindow().getAttributes().windowAnimations = priledor.videomaker.vidfactory.R.style.DialogAnimation;
                    loadingDialog.show();
                    // The listener opens the projects screen after the ad closes.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            adLoader.loadAd();
                            Intent intent = new Intent(ToolsFragment.this.requireActivity(), MyProjectsActivity.class);

                            startActivity(intent);

                        }

                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                    });
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();
                    } else {
                        // Projects fallback after 4000 ms.
                        new Handler(adLoader.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) return;
                                if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                    InterstitalAdLoader.interstitialAd.show();
                                    loadingDialog.dismiss();

                                } else {
                                    Intent intent = new Intent(requireActivity(), MyProjectsActivity.class);
                                    startActivity(intent);
                                    loadingDialog.dismiss();
                                }
                            }
                        }, 4000);
                    }

                } else {
                    // Granted and offline: the projects screen opens at once.
                    Intent intent = new Intent(requireActivity(), MyProjectsActivity.class);

                    startActivity(intent);
                }
            } else {
                // Projects denied or interrupted: toast only, no launch.
                Toast.makeText(requireActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Reports whether the active network uses a cellular, Wi-Fi or Ethernet transport (API 23 and
     * up), or whether it is connected (older releases). It looks at transport type only, not at
     * whether the internet is reachable. A Wi-Fi link without internet access therefore still
     * counts as online, and callers go on to the loading dialog and ad wait.
     */
    public boolean isNetworkAvailable() {
        // getSystemService can return null, which the check below turns into a false result.
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // With no active network the capabilities come back null, and the method ends at
                // the final return false.
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (networkCapabilities != null) {
                    // Cellular and Wi-Fi return true straight away. Any other network ends at the
                    // Ethernet test, so a network with none of the three transports yields false.
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    } else
                        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                }

            } else {
                // Pre-23 path using the older NetworkInfo API. Any exception from the lookup is
                // printed and treated as offline, because control falls through to return false.
                try {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    // A null result means no active network; isConnected() excludes networks that
                    // exist but are not connected.
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        return true;

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }


            }
        }

        // Reached when the manager is null, the capabilities are null, or the older API reports no
        // connected network or throws.
        return false;
    }
}
