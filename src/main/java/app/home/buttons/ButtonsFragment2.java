/*
 * Six image buttons each open FilePickActivity with their own "status" extra, once both external
 * storage permissions are held and, when a network is present, after a chance to show the shared
 * interstitial ad. A click without both permissions shows an explanation dialog whose OK button
 * requests them under a per-button request code. onRequestPermissionsResult then runs the same
 * ad-then-picker flow for the matching code. That flow shows a non-cancelable loading dialog and
 * installs an AdListener that opens the picker when the ad closes. It then shows the ad at once or
 * re-checks it a single time 4000 ms later.
 */
package app.home.buttons;

import android.Manifest;
import android.annotation.SuppressLint;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;

import priledor.videomaker.vidfactory.Activities.FilePickActivity;
import priledor.videomaker.vidfactory.InterstitalAdLoader;
import priledor.videomaker.vidfactory.R;

import java.util.Objects;

/**
 * Keeps its state in public fields that onCreateView fills and that the click listeners, ad
 * callbacks and permission results read later. Nothing is written to or read from a Bundle, so
 * after re-creation every field is empty until onCreateView runs again.
 */
public class ButtonsFragment2 extends Fragment {

    /**
     * Bound in onCreateView to the six image views of buttons_fragment2, each tied to one "status"
     * value: resize, convert, slowmotion, reverse, rotate and fastmotion. They stay null until the
     * view is created.
     */
    public ImageView resizeButton, convertButton, slowMotionButton,
            reverseButton, rotateButton, fastMotionButton;

    /**
     * The application object, cast in onCreateView. Its reloadAd() is called from the AdListener override
     * onAdClosed() before the picker opens.
     */
    public InterstitalAdLoader adLoader;

    /**
     * One code per button, passed to requestPermissions and matched in onRequestPermissionsResult.
     * They must stay distinct, because each is tested there by its own if, so two buttons sharing
     * a value would run two flows for one result. Example: rotate sends 11, and only the rotate
     * block matches 11.
     */
    public int resizeRequestCode = 7, convertRequestCode = 8, slowMotionRequestCode = 9, reverseRequestCode = 10, rotateRequestCode = 11, fastMotionRequestCode = 12;
    /**
     * Shared by all buttons and replaced on each click. The AdListener overrides and the delayed
     * runnables read this field when they run, so they act on the dialog created most recently,
     * which is not always the one their own click showed.
     */
    public AlertDialog loadingDialog;
    /**
     * Rebuilt at the start of every loading flow and used only to create loadingDialog right away,
     * so it carries nothing from one flow to the next.
     */
    public AlertDialog.Builder dialogBuilder;


    /**
     * Inflates the layout, binds the six buttons and attaches a click listener to each, then
     * returns the view. All later work happens in those listeners, in the ad callbacks they
     * install and in onRequestPermissionsResult. savedInstanceState is not read.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // getActivity() is non-null while the view is being created. The cast throws
        // ClassCastException at once unless the application object is an InterstitalAdLoader, so
        // this fragment can only run under that Application class.
        adLoader = (InterstitalAdLoader) getActivity().getApplicationContext();


        // attachToRoot is false because the fragment machinery adds the returned view to container
        // itself; passing container still lets the layout root's parameters resolve.
        View view = inflater.inflate(R.layout.buttons_fragment2, container, false);
        // Each lookup returns null if the id is absent from buttons_fragment2, and the matching
        // setOnClickListener call below would then throw a NullPointerException while the view is
        // being built.
        resizeButton = view.findViewById(R.id.resizevideoimageviewID);
        convertButton = view.findViewById(R.id.convertvideoimageviewID);
        slowMotionButton = view.findViewById(R.id.slowmotionimageviewID);
        reverseButton = view.findViewById(R.id.reversevideoimageviewID);
        rotateButton = view.findViewById(R.id.rotatevideoimageviewID);
        fastMotionButton = view.findViewById(R.id.fastmotionimageviewID);





        // A click ends in one of three ways. With both permissions and a network, it runs the
        // loading dialog and ad flow. With both permissions and no network, it opens the picker
        // directly. With either permission missing, it shows the explanation dialog.
        resizeButton.setOnClickListener(v -> {

            // READ and WRITE must both be granted; one missing is enough to reach the request
            // dialog, which then asks for both again.
            if (ContextCompat.checkSelfPermission(ButtonsFragment2.this.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(ButtonsFragment2.this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                // Evaluated at click time. Without a network the ad step is skipped entirely, so
                // no loading dialog appears and the shared ad keeps whatever listener an earlier
                // flow left on it.
                if (isNetworkAvailable()) {

                    // A fresh builder and dialog on each click, so a dialog object is never shown
                    // again after it has been dismissed.
                    dialogBuilder = new AlertDialog.Builder(getActivity());
                    // A null root is used because the dialog supplies the parent when setView
                    // attaches the view. As a result, the layout root's own layout parameters are
                    // not applied at inflation.
                    final View loadingView = getLayoutInflater().inflate(R.layout.loading_layout, null);
                    TextView l_text;
                    l_text = loadingView.findViewById(R.id.loading_textviewID);
                    // The text comes from R.string.ad_loading, so it follows the device locale.
                    l_text.setText(getString(R.string.ad_loading));

                    dialogBuilder.setView(loadingView);
                    loadingDialog = dialogBuilder.create();

                    // Not cancelable, so Back cannot close it. It goes away only through a
                    // dismiss() call in onAdOpened(), right after show() below, or once the picker opens
                    // without an ad.
                    loadingDialog.setCancelable(false);
                    // The transparent window background lets the custom layout's own background
                    // show instead of the default dialog frame. requireNonNull makes a missing
                    // window fail here with a NullPointerException rather than on the next line.
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

                    // Set before show() so the animation style applies to the window's entrance as
                    // well as its exit.
                    loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    // Shown before the ad is touched, so it covers the whole wait, whether that is
                    // the immediate show path or the 4000 ms delay.
                    loadingDialog.show();


                    // The AdListener is passed to setAdListener() ahead of both show() calls below, so its
                    // overrides exist whichever path reaches show(). Keep this order if the steps are
                    // moved.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {
                        // Fires when the ad takes the screen. Both show paths below already call
                        // dismiss() right after show(), so this call matters only if the field
                        // still holds a dialog that is showing.
                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                        // In every path that shows an ad, this callback is the only place the
                        // picker opens, so the user reaches it only after closing the ad.
                        @Override
                        public void onAdClosed() {
                            // Called before startActivity, so the application object's reloadAd()
                            // runs each time an ad closes, even when the picker launch that
                            // follows fails.
                            adLoader.reloadAd();
                            // The "status" extra is the only thing that differs between the six
                            // buttons' picker launches; here it is "resize", matching the no-ad
                            // paths below.
                            startActivity(new Intent(getActivity(), FilePickActivity.class)
                                    .putExtra("status", "resize"));
                        }
                    });

                    // When isLoaded() already holds, show() is called without the 4000 ms wait, and the
                    // loading dialog is closed right away.
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        // show() hands the screen to the ad's own window, and the dismiss that
                        // follows removes the loading dialog underneath; the picker then waits for
                        // onAdClosed.
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();


                    } else {
                        // give the ad a few seconds to load, otherwise go straight to the file picker
                        new Handler(adLoader.getMainLooper()).postDelayed(() -> {
                            // A rotation during the wait detaches this fragment, and its dialog
                            // goes with the old window, so the tap is dropped.
                            if (!isAdded()) return;
                            // Checked only once, on the main looper, 4000 ms after the click.
                            // There is no further retry, so isLoaded() turning true later has no effect
                            // on this click.
                            if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                // Same show-then-dismiss order as the immediate path; here too the
                                // picker opens only from onAdClosed.
                                InterstitalAdLoader.interstitialAd.show();
                                loadingDialog.dismiss();
                            } else {

                                // Same "status" as in onAdClosed() above.
                                startActivity(new Intent(getActivity(), FilePickActivity.class)
                                        .putExtra("status", "resize")
                                        );
                                // The dismiss comes after startActivity, so the dialog stays up
                                // until the picker launch has been requested; both calls run in
                                // the same main-thread message.
                                loadingDialog.dismiss();
                            }
                        }, 4000L);

                    }
                } else {
                    // No dialog and no listener in this path, so the picker opens on the click
                    // itself.
                    startActivity(new Intent(getActivity(), FilePickActivity.class)
                            .putExtra("status", "resize")
                            );
                }
            } else {
                // Unlike the loading dialog, this one is built with an explicit AppCompat dialog
                // theme and holds permission_layout as its content.
                @SuppressLint("RestrictedApi") AlertDialog.Builder alert_builder = new AlertDialog.Builder(ButtonsFragment2.this.getActivity(),
                        R.style.Theme_AppCompat_Dialog);
                // The inflater comes from the activity's system service; the null root again
                // leaves sizing to the dialog window.
                View permissionView = ((LayoutInflater) ButtonsFragment2.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.permission_layout, null);
                // The OK control is a TextView in permission_layout, and its click is the only
                // thing in this dialog that starts a permission request.
                TextView ok_button = permissionView.findViewById(R.id.ok_buttonID);
                alert_builder.setView(permissionView);
                // Declared final so the OK listener below can capture and dismiss this exact
                // dialog.
                final AlertDialog alert = alert_builder.create();
                Objects.requireNonNull(alert.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

                alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                // Left cancelable, the AlertDialog default. Back closes it with no request made,
                // and the user must tap the image button again to see it.
                alert.show();

                // The dialog is dismissed before requestPermissions, so the system prompt appears
                // over the plain screen. The answer arrives in onRequestPermissionsResult with
                // requestCode 7.
                ok_button.setOnClickListener(v1 ->
                        {alert.dismiss();
                    // Fragment.requestPermissions routes the result back to this fragment. The
                    // array order is WRITE then READ, so grantResults[0] there is the WRITE
                    // answer.
                    ButtonsFragment2.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, resizeRequestCode);
                        }
                );

            }
        });

        // Same three outcomes as the resize button, differing only in the "convert" status and
        // request code 8.
        convertButton.setOnClickListener(v -> {


            if (ContextCompat.checkSelfPermission(ButtonsFragment2.this.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(ButtonsFragment2.this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Network is checked only after both permissions pass, so the permission dialog
                // never depends on connectivity.
                if (isNetworkAvailable()) {

                    dialogBuilder = new AlertDialog.Builder(getActivity());
                    View loadingView = getLayoutInflater().inflate(R.layout.loading_layout, null);
                    TextView l_text;
                    l_text = loadingView.findViewById(R.id.loading_textviewID);
                    l_text.setText(getString(R.string.ad_loading));

                    dialogBuilder.setView(loadingView);
                    // Assigning the field here makes this dialog the one that every later
                    // dismiss() on loadingDialog acts on, including those in callbacks installed
                    // by earlier flows.
                    loadingDialog = dialogBuilder.create();

                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

                    loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    loadingDialog.show();


                    // setAdListener replaces whatever listener an earlier flow left on the shared
                    // static ad. From here on, closing the ad opens the picker with "convert",
                    // whichever button had shown it.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onAdClosed() {
                            // Same reload-then-launch order as the resize flow.
                            adLoader.reloadAd();
                            startActivity(new Intent(getActivity(), FilePickActivity.class)
                                    .putExtra("status", "convert"));
                        }
                    });

                    // When an ad is already loaded, the 4000 ms wait and the Handler are skipped
                    // entirely.
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();
                    } else {
                        // Example: a click at 0 ms with no ad ready, where the ad finishes loading
                        // at 2500 ms. The runnable at about 4000 ms finds it loaded and shows it
                        // then, not at 2500 ms.
                        new Handler(adLoader.getMainLooper()).postDelayed(() -> {
                            // Same detach guard as in the resize flow; startActivity on a fragment
                            // no longer attached throws IllegalStateException, so returning early
                            // avoids that.
                            if (!isAdded()) return;
                            if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                InterstitalAdLoader.interstitialAd.show();
                                loadingDialog.dismiss();
                            } else {
                                // Fallback when no ad is ready after the wait: the picker opens
                                // with "convert" and no ad callback will fire for this click.
                                startActivity(new Intent(getActivity(), FilePickActivity.class)
                                        .putExtra("status", "convert"));
                                loadingDialog.dismiss();
                            }
                        }, 4000L);
                    }
                } else {
                    // No network: the picker opens at once with "convert".
                    startActivity(new Intent(getActivity(), FilePickActivity.class)
                            .putExtra("status", "convert"));

                }



            } else {
                // Same explanation dialog as the resize button; only the request code sent from
                // its OK button differs.
                @SuppressLint("RestrictedApi") AlertDialog.Builder alert_builder = new AlertDialog.Builder(ButtonsFragment2.this.getActivity(),
                        R.style.Theme_AppCompat_Dialog);
                View permissionView = ((LayoutInflater) ButtonsFragment2.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.permission_layout, null);
                TextView ok_button = permissionView.findViewById(R.id.ok_buttonID);
                alert_builder.setView(permissionView);
                final AlertDialog alert = alert_builder.create();
                Objects.requireNonNull(alert.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

                alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                alert.show();

                // Dismisses first, then requests; the result comes back to
                // onRequestPermissionsResult under code 8.
                ok_button.setOnClickListener(v1 -> {
                    alert.dismiss();

                    ButtonsFragment2.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, convertRequestCode);
                });
            }
        });

        // Slow motion button: same flow with status "slowmotion" and request code 9.
        slowMotionButton.setOnClickListener(v -> {


            if (ContextCompat.checkSelfPermission(ButtonsFragment2.this.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(ButtonsFragment2.this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                // Without a network, the ad flow is skipped and the picker opens directly below.
                if (isNetworkAvailable()) {
                    dialogBuilder = new AlertDialog.Builder(getActivity());
                    View loadingView = getLayoutInflater().inflate(R.layout.loading_layout, null);
                    TextView l_text;
                    l_text = loadingView.findViewById(R.id.loading_textviewID);
                    l_text.setText(getString(R.string.ad_loading));

                    dialogBuilder.setView(loadingView);
                    // Replaces the field's previous dialog, which by this point was dismissed by
                    // whichever path ended its flow.
                    loadingDialog = dialogBuilder.create();

                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

                    loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    loadingDialog.show();


                    // Overwrites the shared ad's listener so that closing the ad now opens the
                    // picker with "slowmotion".
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onAdClosed() {
                            // Runs before the picker starts, as in the other buttons' flows.
                            adLoader.reloadAd();
                            startActivity(new Intent(getActivity(), FilePickActivity.class)
                                    .putExtra("status", "slowmotion"));
                        }
                    });

                    // The loaded check decides between the immediate show and the single delayed
                    // re-check.
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();

                    } else {
                        // Posted on the application's main looper; nothing removes the runnable,
                        // so it always runs after 4000 ms and relies on the isAdded() test inside.
                        new Handler(adLoader.getMainLooper()).postDelayed(() -> {
                            if (!isAdded()) return;
                            if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                InterstitalAdLoader.interstitialAd.show();
                                loadingDialog.dismiss();

                            } else {
                                // Reached when the ad is still not loaded after 4000 ms; the user
                                // then sees the picker without an ad.
                                startActivity(new Intent(getActivity(), FilePickActivity.class)
                                        .putExtra("status", "slowmotion"));
                                loadingDialog.dismiss();
                            }
                        }, 4000L);


                    }
                } else {

                    // Network absent: direct launch with "slowmotion", no loading dialog.
                    startActivity(new Intent(getActivity(), FilePickActivity.class)
                            .putExtra("status", "slowmotion")
                            );

                }





            } else {
                // Permission explanation for the slow motion button, built the same way as the
                // others.
                @SuppressLint("RestrictedApi") AlertDialog.Builder alert_builder = new AlertDialog.Builder(ButtonsFragment2.this.getActivity(),
                        R.style.Theme_AppCompat_Dialog);
                View permissionView = ((LayoutInflater) ButtonsFragment2.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.permission_layout, null);
                TextView ok_button = permissionView.findViewById(R.id.ok_buttonID);
                alert_builder.setView(permissionView);
                final AlertDialog alert = alert_builder.create();
                Objects.requireNonNull(alert.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

                alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                alert.show();

                ok_button.setOnClickListener(v1 ->
                {
                    alert.dismiss();
                    // Sends code 9; the block for 9 sits after the rotate block in
                    // onRequestPermissionsResult, which has no effect because each block is its
                    // own if.
                    ButtonsFragment2.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, slowMotionRequestCode);
                });
            }
        });

        // Reverse button: same flow with status "reverse" and request code 10.
        reverseButton.setOnClickListener(v -> {


            if (ContextCompat.checkSelfPermission(ButtonsFragment2.this.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(ButtonsFragment2.this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                // Same network gate as the other buttons; both branches end at FilePickActivity
                // with "reverse".
                if (isNetworkAvailable()) {

                    dialogBuilder = new AlertDialog.Builder(getActivity());
                    View loadingView = getLayoutInflater().inflate(R.layout.loading_layout, null);
                    TextView l_text;
                    l_text = loadingView.findViewById(R.id.loading_textviewID);
                    l_text.setText(getString(R.string.ad_loading));

                    dialogBuilder.setView(loadingView);
                    loadingDialog = dialogBuilder.create();

                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

                    loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    loadingDialog.show();


                    // Installs this flow's listener on the static ad, dropping any listener set by
                    // an earlier click.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onAdClosed() {
                            // The reload happens on every close of the ad, before the picker
                            // opens.
                            adLoader.reloadAd();
                            startActivity(new Intent(getActivity(), FilePickActivity.class)
                                    .putExtra("status", "reverse"));
                        }
                    });

                    // Immediate path when the ad is ready; otherwise the one delayed re-check
                    // below.
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();


                    } else {
                        // Single re-check after 4000 ms, with no further retry.
                        new Handler(adLoader.getMainLooper()).postDelayed(() -> {
                            if (!isAdded()) return;
                            if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                InterstitalAdLoader.interstitialAd.show();
                                loadingDialog.dismiss();

                            } else {
                                // Fallback launch with "reverse" when the ad is still not loaded
                                // after the delay.
                                startActivity(new Intent(getActivity(), FilePickActivity.class)
                                        .putExtra("status", "reverse"));
                                loadingDialog.dismiss();
                            }
                        }, 4000L);


                    }
                } else {
                    // No network: immediate launch with "reverse".
                    startActivity(new Intent(getActivity(), FilePickActivity.class)
                            .putExtra("status", "reverse"));

                }


            } else {
                // Explanation dialog for the reverse button; its OK button requests with code 10.
                @SuppressLint("RestrictedApi") AlertDialog.Builder alert_builder = new AlertDialog.Builder(ButtonsFragment2.this.getActivity(),
                        R.style.Theme_AppCompat_Dialog);
                View permissionView = ((LayoutInflater) ButtonsFragment2.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.permission_layout, null);
                TextView ok_button = permissionView.findViewById(R.id.ok_buttonID);
                alert_builder.setView(permissionView);
                final AlertDialog alert = alert_builder.create();
                Objects.requireNonNull(alert.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

                alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                alert.show();

                ok_button.setOnClickListener(v1 ->
                {
                    alert.dismiss();
                    // Result for code 10 is handled by the reverse block of
                    // onRequestPermissionsResult.
                    ButtonsFragment2.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, reverseRequestCode);
                });
            }
        });

        // Rotate button: same flow with status "rotate" and request code 11.
        rotateButton.setOnClickListener(v -> {

            if (ContextCompat.checkSelfPermission(ButtonsFragment2.this.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(ButtonsFragment2.this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                // Network absent means no ad attempt; the picker opens directly below.
                if (isNetworkAvailable()) {

                    dialogBuilder = new AlertDialog.Builder(getActivity());
                    View loadingView = getLayoutInflater().inflate(R.layout.loading_layout, null);
                    TextView l_text;
                    l_text = loadingView.findViewById(R.id.loading_textviewID);
                    l_text.setText(getString(R.string.ad_loading));

                    dialogBuilder.setView(loadingView);
                    loadingDialog = dialogBuilder.create();

                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

                    loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    loadingDialog.show();


                    // Sets the shared ad's listener for a "rotate" launch on close.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onAdClosed() {
                            adLoader.reloadAd();
                            startActivity(new Intent(getActivity(), FilePickActivity.class)
                                    .putExtra("status", "rotate"));
                        }
                    });

                    // Ad already loaded: shown at once, with the loading dialog dismissed right
                    // after.
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();


                    } else {
                        // Delayed single check; a detached fragment returns early, so no picker
                        // opens for that click.
                        new Handler(adLoader.getMainLooper()).postDelayed(() -> {
                            if (!isAdded()) return;
                            if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                InterstitalAdLoader.interstitialAd.show();
                                loadingDialog.dismiss();

                            } else {

                                // Opens the picker with "rotate" when no ad became ready during
                                // the 4000 ms.
                                startActivity(new Intent(getActivity(), FilePickActivity.class)
                                        .putExtra("status", "rotate"));
                                loadingDialog.dismiss();
                            }
                        }, 4000L);


                    }
                } else {
                    // No network: direct launch with "rotate".
                    startActivity(new Intent(getActivity(), FilePickActivity.class)
                            .putExtra("status", "rotate"));

                }


            } else {
                // Explanation dialog for the rotate button; requests with code 11 from its OK
                // button.
                @SuppressLint("RestrictedApi") AlertDialog.Builder alert_builder = new AlertDialog.Builder(ButtonsFragment2.this.getActivity(),
                        R.style.Theme_AppCompat_Dialog);
                View permissionView = ((LayoutInflater) ButtonsFragment2.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.permission_layout, null);
                TextView ok_button = permissionView.findViewById(R.id.ok_buttonID);
                alert_builder.setView(permissionView);
                final AlertDialog alert = alert_builder.create();
                Objects.requireNonNull(alert.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

                alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                alert.show();

                ok_button.setOnClickListener(v1 ->
                {
                    alert.dismiss();
                    // Code 11 selects the rotate block in onRequestPermissionsResult.
                    ButtonsFragment2.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, rotateRequestCode);
                });
            }
        });

        // Fast motion button: same flow with status "fastmotion" and request code 12.
        fastMotionButton.setOnClickListener(v -> {


            if (ContextCompat.checkSelfPermission(ButtonsFragment2.this.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(ButtonsFragment2.this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                // Same network gate: the ad step runs only when isNetworkAvailable() returns true.
                if (isNetworkAvailable()) {

                    dialogBuilder = new AlertDialog.Builder(getActivity());
                    View loadingView = getLayoutInflater().inflate(R.layout.loading_layout, null);
                    TextView l_text;
                    l_text = loadingView.findViewById(R.id.loading_textviewID);
                    l_text.setText(getString(R.string.ad_loading));

                    dialogBuilder.setView(loadingView);
                    loadingDialog = dialogBuilder.create();

                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

                    loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    loadingDialog.show();


                    // Listener for a "fastmotion" launch when the ad closes; it replaces any
                    // earlier one on the shared ad.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onAdClosed() {
                            adLoader.reloadAd();
                            startActivity(new Intent(getActivity(), FilePickActivity.class)
                                    .putExtra("status", "fastmotion"));
                        }
                    });

                    // Skips the 4000 ms wait when the ad is already loaded.
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();

                    } else {
                        // One check 4000 ms after the click, then either the ad or the picker.
                        new Handler(adLoader.getMainLooper()).postDelayed(() -> {
                            if (!isAdded()) return;
                            if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                InterstitalAdLoader.interstitialAd.show();
                                loadingDialog.dismiss();

                            } else {
                                // The status value is split across lines but is the single string
                                // "fastmotion".
                                startActivity(new Intent(getActivity(), FilePickActivity.class)
                                        .putExtra("status",
                                                "fastmotion")
                                        );
                                loadingDialog.dismiss();
                            }
                        }, 4000L);


                    }
                } else {
                    // No network: direct launch with "fastmotion".
                    startActivity(new Intent(getActivity(), FilePickActivity.class)
                            .putExtra("status", "fastmotion"));

                }

            } else {
                // Explanation dialog for the fast motion button; requests with code 12.
                @SuppressLint("RestrictedApi") AlertDialog.Builder alert_builder = new AlertDialog.Builder(ButtonsFragment2.this.getActivity(),
                        R.style.Theme_AppCompat_Dialog);
                View permissionView = ((LayoutInflater) ButtonsFragment2.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.permission_layout, null);
                TextView ok_button = permissionView.findViewById(R.id.ok_buttonID);
                alert_builder.setView(permissionView);
                final AlertDialog alert = alert_builder.create();
                Objects.requireNonNull(alert.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

                alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                alert.show();

                ok_button.setOnClickListener(v1 ->
                {
                    alert.dismiss();
                    // Code 12 selects the fast motion block in onRequestPermissionsResult.
                    ButtonsFragment2.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, fastMotionRequestCode);
                });
            }
        });

        // Returns the view with all six listeners attached; the fields above keep references to
        // its buttons.
        return view;
    }


    /**
     * Six independent if blocks, one per request code. A granted result repeats the matching
     * button's click flow: network check, loading dialog, then the ad or the picker. It does not
     * call checkSelfPermission again. A denied or cancelled result shows a toast. A code outside 7
     * to 12 matches no block and nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 7, resize. Only grantResults[0], the WRITE answer given the request order, decides;
        // the READ answer at index 1 is not read.
        if (requestCode == resizeRequestCode) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Connectivity is checked again at result time rather than reused from the click.
                if (isNetworkAvailable()) {

                    // Mirrors the click flow, so a change to ad handling in the listeners has to
                    // be repeated in these six blocks to keep both entry points alike.
                    dialogBuilder = new AlertDialog.Builder(getActivity());
                    View loadingView = getLayoutInflater().inflate(R.layout.loading_layout, null);
                    TextView l_text;
                    l_text = loadingView.findViewById(R.id.loading_textviewID);
                    l_text.setText(getString(R.string.ad_loading));

                    dialogBuilder.setView(loadingView);
                    loadingDialog = dialogBuilder.create();

                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

                    loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    loadingDialog.show();


                    // As on click, the shared ad's listener is replaced so that closing it opens
                    // the picker with "resize".
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onAdClosed() {
                            adLoader.reloadAd();
                            startActivity(new Intent(getActivity(), FilePickActivity.class)
                                    .putExtra("status", "resize"));
                        }
                    });

                    // Immediate show when loaded, else the single 4000 ms re-check below.
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();


                    } else {
                        // Same delayed re-check as on click; the isAdded() guard still applies
                        // because the result may arrive shortly before a configuration change.
                        new Handler(adLoader.getMainLooper()).postDelayed(() -> {
                            if (!isAdded()) return;
                            if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                InterstitalAdLoader.interstitialAd.show();
                                loadingDialog.dismiss();

                            } else {
                                // Fallback launch with "resize" when no ad is ready after the
                                // wait.
                                startActivity(new Intent(getActivity(), FilePickActivity.class)
                                        .putExtra("status", "resize"));
                                loadingDialog.dismiss();
                            }
                        }, 4000L);


                    }
                } else {
                    // No network after the grant: the picker opens directly with "resize".
                    startActivity(new Intent(getActivity(), FilePickActivity.class)
                            .putExtra("status", "resize"));

                }



            } else {
                // Shown both when WRITE is denied and when the results are empty. The text is a
                // string literal, not a resource, so it is not translated.
                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
            }


        } if (requestCode == convertRequestCode) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Code 8, convert: granted path identical to the convert click flow.
                if (isNetworkAvailable()) {

                    dialogBuilder = new AlertDialog.Builder(getActivity());
                    View loadingView = getLayoutInflater().inflate(R.layout.loading_layout, null);
                    TextView l_text;
                    l_text = loadingView.findViewById(R.id.loading_textviewID);
                    l_text.setText(getString(R.string.ad_loading));

                    dialogBuilder.setView(loadingView);
                    // Each granted result creates its own dialog and stores it in the shared
                    // field, as a click does.
                    loadingDialog = dialogBuilder.create();

                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

                    loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    loadingDialog.show();


                    // Replaces the shared ad's listener with a "convert" launch on close.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onAdClosed() {
                            adLoader.reloadAd();
                            startActivity(new Intent(getActivity(), FilePickActivity.class)
                                    .putExtra("status", "convert"));
                        }
                    });

                    // Ad ready: shown at once; otherwise the delayed check.
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();


                    } else {
                        // Single re-check 4000 ms after the result arrived.
                        new Handler(adLoader.getMainLooper()).postDelayed(() -> {
                            if (!isAdded()) return;
                            if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                InterstitalAdLoader.interstitialAd.show();
                                loadingDialog.dismiss();

                            } else {
                                // Fallback launch with "convert".
                                startActivity(new Intent(getActivity(), FilePickActivity.class)
                                        .putExtra("status", "convert"));
                                loadingDialog.dismiss();
                            }
                        }, 4000L);


                    }
                } else {
                    // No network: direct launch with "convert".
                    startActivity(new Intent(getActivity(), FilePickActivity.class)
                            .putExtra("status", "convert"));

                }



            } else {
                // Same literal toast for a denied or cancelled convert request.
                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
            }

        }if (requestCode == reverseRequestCode) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Code 10, reverse: granted path identical to the reverse click flow.
                if (isNetworkAvailable()) {

                    dialogBuilder = new AlertDialog.Builder(getActivity());
                    View loadingView = getLayoutInflater().inflate(R.layout.loading_layout, null);
                    TextView l_text;
                    l_text = loadingView.findViewById(R.id.loading_textviewID);
                    l_text.setText(getString(R.string.ad_loading));

                    dialogBuilder.setView(loadingView);
                    loadingDialog = dialogBuilder.create();

                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

                    loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    loadingDialog.show();


                    // Listener for a "reverse" launch on close.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onAdClosed() {
                            adLoader.reloadAd();
                            startActivity(new Intent(getActivity(), FilePickActivity.class)
                                    .putExtra("status", "reverse"));
                        }
                    });

                    // Immediate show when the ad is loaded.
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();


                    } else {
                        // Delayed single check, guarded by isAdded().
                        new Handler(adLoader.getMainLooper()).postDelayed(() -> {
                            if (!isAdded()) return;
                            if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                InterstitalAdLoader.interstitialAd.show();
                                loadingDialog.dismiss();

                            } else {
                                // Fallback launch with "reverse" after 4000 ms without a loaded
                                // ad.
                                startActivity(new Intent(getActivity(), FilePickActivity.class)
                                        .putExtra("status", "reverse"));
                                loadingDialog.dismiss();
                            }
                        }, 4000L);


                    }
                } else {
                    // No network: direct launch with "reverse".
                    startActivity(new Intent(getActivity(), FilePickActivity.class)
                            .putExtra("status", "reverse"));

                }


            } else {
                // Denied or cancelled reverse request ends with the toast only.
                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
            }

        } if (requestCode == rotateRequestCode) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Code 11, rotate: granted path identical to the rotate click flow.
                if (isNetworkAvailable()) {

                    dialogBuilder = new AlertDialog.Builder(getActivity());
                    View loadingView = getLayoutInflater().inflate(R.layout.loading_layout, null);
                    TextView l_text;
                    l_text = loadingView.findViewById(R.id.loading_textviewID);
                    l_text.setText(getString(R.string.ad_loading));

                    dialogBuilder.setView(loadingView);
                    loadingDialog = dialogBuilder.create();

                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

                    loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    loadingDialog.show();


                    // Listener for a "rotate" launch on close.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onAdClosed() {
                            adLoader.reloadAd();
                            startActivity(new Intent(getActivity(), FilePickActivity.class)
                                    .putExtra("status", "rotate"));
                        }
                    });

                    // Immediate show when the ad is loaded.
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();


                    } else {
                        // Delayed single check after 4000 ms.
                        new Handler(adLoader.getMainLooper()).postDelayed(() -> {
                            if (!isAdded()) return;
                            if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                InterstitalAdLoader.interstitialAd.show();
                                loadingDialog.dismiss();

                            } else {
                                // Fallback launch with "rotate".
                                startActivity(new Intent(getActivity(), FilePickActivity.class)
                                        .putExtra("status", "rotate"));
                                loadingDialog.dismiss();
                            }
                        }, 4000L);


                    }
                } else {
                    // No network: direct launch with "rotate".
                    startActivity(new Intent(getActivity(), FilePickActivity.class)
                            .putExtra("status", "rotate"));

                }


            } else {
                // Denied or cancelled rotate request ends with the toast only.
                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
            }

        } if (requestCode == slowMotionRequestCode) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Code 9, slow motion, placed after rotate; block order has no effect because the
                // codes are distinct and each block is its own if.
                if (isNetworkAvailable()) {

                    dialogBuilder = new AlertDialog.Builder(getActivity());
                    View loadingView = getLayoutInflater().inflate(R.layout.loading_layout, null);
                    TextView l_text;
                    l_text = loadingView.findViewById(R.id.loading_textviewID);
                    l_text.setText(getString(R.string.ad_loading));

                    dialogBuilder.setView(loadingView);
                    loadingDialog = dialogBuilder.create();

                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

                    loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    loadingDialog.show();


                    // Listener for a "slowmotion" launch on close.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onAdClosed() {
                            adLoader.reloadAd();
                            startActivity(new Intent(getActivity(), FilePickActivity.class)
                                    .putExtra("status", "slowmotion"));
                        }
                    });

                    // Immediate show when the ad is loaded.
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();


                    } else {
                        // Delayed single check after 4000 ms.
                        new Handler(adLoader.getMainLooper()).postDelayed(() -> {
                            if (!isAdded()) return;
                            if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                InterstitalAdLoader.interstitialAd.show();
                                loadingDialog.dismiss();

                            } else {
                                // Fallback launch with "slowmotion".
                                startActivity(new Intent(getActivity(), FilePickActivity.class)
                                        .putExtra("status", "slowmotion"));
                                loadingDialog.dismiss();
                            }
                        }, 4000L);


                    }
                } else {
                    // No network: direct launch with "slowmotion".
                    startActivity(new Intent(getActivity(), FilePickActivity.class)
                            .putExtra("status", "slowmotion"));

                }


            } else {
                // Denied or cancelled slow motion request ends with the toast only.
                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
            }

        } if (requestCode == fastMotionRequestCode) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Code 12, fast motion: granted path identical to the fast motion click flow.
                if (isNetworkAvailable()) {

                    dialogBuilder = new AlertDialog.Builder(getActivity());
                    View loadingView = getLayoutInflater().inflate(R.layout.loading_layout, null);
                    TextView l_text;
                    l_text = loadingView.findViewById(R.id.loading_textviewID);
                    l_text.setText(getString(R.string.ad_loading));

                    dialogBuilder.setView(loadingView);
                    loadingDialog = dialogBuilder.create();

                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

                    loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    loadingDialog.show();


                    // Listener for a "fastmotion" launch on close.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onAdClosed() {
                            adLoader.reloadAd();
                            startActivity(new Intent(getActivity(), FilePickActivity.class)
                                    .putExtra("status", "fastmotion"));
                        }
                    });

                    // Immediate show when the ad is loaded.
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();


                    } else {
                        // Delayed single check after 4000 ms.
                        new Handler(adLoader.getMainLooper()).postDelayed(() -> {
                            if (!isAdded()) return;
                            if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                InterstitalAdLoader.interstitialAd.show();
                                loadingDialog.dismiss();

                            } else {
                                // Fallback launch with "fastmotion".
                                startActivity(new Intent(getActivity(), FilePickActivity.class)
                                        .putExtra("status", "fastmotion"));
                                loadingDialog.dismiss();
                            }
                        }, 4000L);


                    }
                } else {
                    // No network: direct launch with "fastmotion".
                    startActivity(new Intent(getActivity(), FilePickActivity.class)
                            .putExtra("status", "fastmotion"));

                }


            } else {
                // Denied or cancelled fast motion request ends with the toast only.
                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
            }

        }


    }



    /**
     * Returns true when the active network has a cellular, Wi-Fi or Ethernet transport on API 23
     * and up, or when the active NetworkInfo reports connected below that. It looks only at the
     * transport or connected flag, not at whether the internet is actually reachable. Every other
     * case falls through to false.
     */
    public boolean isNetworkAvailable() {// network connection check
        // requireActivity() throws IllegalStateException when the fragment is not attached; every
        // caller here runs from a click or a permission result.
        ConnectivityManager connectivityManager = (ConnectivityManager)
                requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // getActiveNetwork() and getNetworkCapabilities() exist only from API 23, hence the
            // split; older devices take the NetworkInfo branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                // A null capabilities object, as when no network is active, leaves this branch and
                // reaches the final return false.
                if (capabilities != null) {
                    // Tested in the order cellular, Wi-Fi, Ethernet; any other transport gives
                    // false. Example: a phone on Wi-Fi with mobile data off fails the first test
                    // and returns true at the second.
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    } else return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                }
            } else {
                try {
                    // The annotation silences the deprecation warning for a call made only below
                    // API 23.
                    @SuppressWarnings("deprecation") NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    // A NetworkInfo that exists but is not connected, for example while still
                    // connecting, counts as unavailable.
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        return true;
                    }
                } catch (Exception e) {
                    // Any exception is printed and swallowed, and control reaches return false, so
                    // callers treat the failure as no network and open the picker without an ad.
                    e.printStackTrace();
                }
            }
        }
        // Reached when the manager is null, when capabilities are null, or when the older branch
        // found no connected network.
        return false;
    }
}
