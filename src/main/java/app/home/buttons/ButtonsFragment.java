/*
 * Home screen with six image buttons: trim, image-to-video, merge, video-to-GIF, video-to-audio
 * and video-to-image, each opening one editing screen. A tap first checks that both
 * external-storage read and write permissions are granted. With a network present, it shows a
 * non-cancelable loading dialog and attaches a listener to the shared static interstitial ad. It
 * then shows the ad at once, or waits 4000 ms on the main looper and either shows it or opens the
 * screen directly; without a network the screen opens at once. Without permission, an explanation
 * dialog's OK button requests both permissions with that button's request code, and
 * onRequestPermissionsResult replays the same ad-then-open flow for that code. All flows share the
 * loadingDialog field and call isNetworkAvailable to decide whether the ad step runs.
 */
package app.home.buttons;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;
import com.google.android.gms.ads.AdListener;

import priledor.videomaker.vidfactory.Activities.FilePickActivity;
import priledor.videomaker.vidfactory.Activities.ImageToVideoSelectActivity;
import priledor.videomaker.vidfactory.Activities.VideoToImageSelectActivity;
import priledor.videomaker.vidfactory.InterstitalAdLoader;
import priledor.videomaker.vidfactory.R;

import java.util.Objects;

/**
 * A simple {@link Fragment} subclass.
 */
public class ButtonsFragment extends Fragment {

    /**
     * Replaced by a fresh builder at the start of every ad flow, whether it comes from a tap or a
     * permission result; nothing reads it after create().
     */
    public AlertDialog.Builder loadingDialogBuilder;
    /**
     * Holds only the most recent loading dialog. Each flow assigns it before show(), and the ad
     * listener and the delayed runnable read this field when they fire, not a captured copy. If a
     * second flow starts before the first ends, both callbacks dismiss the newer dialog.
     */
    public AlertDialog loadingDialog;
    /**
     * The application object cast to InterstitalAdLoader in onCreateView. It supplies reloadAd()
     * after an ad closes and the main looper for the delayed fallback runnables.
     */
    public InterstitalAdLoader adLoader;
    /**
     * The six tappable images, bound from buttons_fragment1 in onCreateView; each gets its own
     * click listener there.
     */
    public ImageView trimVideoView, imageToVideoView, mergeVideoView, videoToGifView, videoToAudioView, videoToImageView;

    /**
     * One request code per button, 1 to 6, passed to requestPermissions so
     * onRequestPermissionsResult knows which screen to open after the user answers. They must stay
     * distinct; two equal codes would make the first matching branch there handle both buttons.
     */
    public int trimRequestCode = 1, imageToVideoRequestCode = 2, mergeRequestCode = 3,
            videoToGifRequestCode = 4, videoToAudioRequestCode = 5, videoToImageRequestCode = 6;

    /**
     * The framework re-creates fragments through this no-argument constructor, so no state is
     * passed in; everything is set up in onCreateView.
     */
    public ButtonsFragment() {
        // Required empty public constructor
    }


    /**
     * Inflates the layout, binds the six images and wires one click listener per image; the
     * returned root view becomes the fragment's UI. Every listener runs the same three-way check:
     * permissions, then network, then ad readiness.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast only succeeds when the app's Application class is InterstitalAdLoader; any
        // other application object makes it throw ClassCastException here, before the layout is
        // inflated.
        adLoader = (InterstitalAdLoader) getActivity().getApplicationContext();//interstitial ad main

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.buttons_fragment1, container, false);

        // Each id must exist in buttons_fragment1; a missing one leaves the field null and the
        // matching setOnClickListener call below throws.
        trimVideoView = v.findViewById(R.id.trimvideoimageviewID);
        imageToVideoView = v.findViewById(R.id.imagetovideoimageviewID);
        mergeVideoView = v.findViewById(R.id.mergevideoimageviewID);
        videoToGifView = v.findViewById(R.id.videotogifimageviewID);
        videoToAudioView = v.findViewById(R.id.videotoaudioimageviewID);
        videoToImageView = v.findViewById(R.id.videotoimageimageviewID);

        // Trim button: ends in FilePickActivity with the status extra "trim", whichever branch
        // finally opens it.
        trimVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both permissions must already be granted; if either is missing the tap falls to
                // the explanation dialog instead of opening anything.
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {//both permissions are granted
                    // The ad step runs only when isNetworkAvailable reports a cellular, Wi-Fi or
                    // Ethernet transport (or a connected network on older releases); otherwise the
                    // picker opens directly below.
                    if (isNetworkAvailable()) {//showing add if internet available

                        // A new builder and dialog are made on every tap, so the previous
                        // loadingDialog reference is overwritten rather than reused.
                        loadingDialogBuilder = new AlertDialog.Builder(getActivity());
                        // Inflated with a null parent because the dialog supplies its own
                        // container when setView attaches it.
                        View loadingV = getLayoutInflater().inflate(R.layout.loading_layout, null);
                        ((TextView) loadingV.findViewById(R.id.loading_textviewID)).setText(getString(R.string.ad_loading));
                        loadingDialogBuilder.setView(loadingV);

                        // setCancelable(false) below means the back key cannot close this dialog;
                        // only the dismiss() calls in the ad listener or the delayed runnable
                        // remove it.
                        loadingDialog = loadingDialogBuilder.create();
                        loadingDialog.setCancelable(false);
                        // requireNonNull throws if the created dialog has no window; the
                        // transparent ColorDrawable lets only loading_layout's own shapes show.
                        Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0x00000000));
                        // The window animation is set on the window's attributes before show(), so
                        // it applies to the entrance.
                        loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        loadingDialog.show();

                        // onAdOpened only dismisses the loading dialog. onAdClosed calls reloadAd
                        // and then opens the trim picker, the same screen the no-ad paths open.
                        InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdOpened() {
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onAdClosed() {
                                //reloading ad
                                adLoader.reloadAd();
                                Intent i = new Intent(getActivity(), FilePickActivity.class);
                                // The string extra under "status" is the only thing telling
                                // FilePickActivity launches apart here: "trim", "merge",
                                // "videotogif" or "videotoaudio". Every trim path, here, in the
                                // fallback, offline and after a permission grant, sends the same
                                // value.
                                i.putExtra("status", "trim");
                                startActivity(i);
                            }
                        });
                        //showing add if available
                        if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                            // When the first check passes, this branch calls show() and dismisses the
                            // dialog but opens nothing. The only code in this flow that then opens
                            // the picker is onAdClosed above.
                            InterstitalAdLoader.interstitialAd.show();
                            // The loading dialog is dismissed right after show() is called, so it
                            // does not sit behind the ad.
                            loadingDialog.dismiss();
                        } else {
                            // Posting through the application's main looper runs the runnable on
                            // the UI thread 4000 ms later, giving the ad that long to finish
                            // loading before the decision is made again.
                            new Handler(adLoader.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A rotation during the wait detaches this fragment, and its
                                    // dialog goes with the old window, so the tap is dropped.
                                    if (!isAdded()) return;
                                    // The readiness check is repeated after the wait. If the ad
                                    // has loaded in the meantime it is shown, and the listener
                                    // installed above opens the picker when the user closes it.
                                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                        InterstitalAdLoader.interstitialAd.show();
                                        loadingDialog.dismiss();
                                    } else {
                                        // The ad still is not ready, so the picker opens now and
                                        // the dialog is dismissed afterwards. The listener set
                                        // above stays attached to the shared ad object, so a later
                                        // show() from elsewhere would still call back into this
                                        // fragment.
                                        Intent i = new Intent(getActivity(), FilePickActivity.class);
                                        i.putExtra("status", "trim");
                                        startActivity(i);
                                        loadingDialog.dismiss();
                                    }
                                }
                            }, 4000);
                        }

                    } else {//internet not available
                        // Offline: no dialog and no ad; the picker opens immediately with the same
                        // "trim" status.
                        Intent i = new Intent(getActivity(), FilePickActivity.class);
                        i.putExtra("status", "trim");
                        startActivity(i);
                    }
                } else {//permissions are not granted
                    // Explanation dialog shown before the system prompt, built with the AppCompat
                    // dialog theme on the hosting activity.
                    final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Dialog);
                    // The inflater comes from the activity's system service; the dialog view is
                    // inflated with no parent, as with the loading dialog.
                    LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View permissionDialog = factory.inflate(R.layout.permission_layout, null);
                    // ok_buttonID must exist in permission_layout; its click is the only path in
                    // this branch that calls requestPermissions.
                    TextView ok = permissionDialog.findViewById(R.id.ok_buttonID);
                    dialog.setView(permissionDialog);
                    // Unlike the loading dialog, this one keeps the default cancelable setting, so
                    // back or an outside tap closes it with no permission request and no further
                    // action.
                    final AlertDialog showPermissionDialog = dialog.create();
                    Objects.requireNonNull(showPermissionDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0x00000000));
                    showPermissionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    // Same transparent background and animation as the loading dialog, applied
                    // before show().
                    showPermissionDialog.show();

                    // OK closes the explanation and then asks for both permissions. The array
                    // lists WRITE before READ; onRequestPermissionsResult only reads
                    // grantResults[0], which is the WRITE result.
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismissed before requesting so the explanation is gone when the
                            // system prompt appears.
                            showPermissionDialog.dismiss();
                            //permissions
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
                                    , trimRequestCode);
                        }
                    });
                }
            }
        });

        // Image-to-video button: same permission, network and ad sequence as trim, but every
        // branch ends in ImageToVideoSelectActivity with no extras.
        imageToVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both storage permissions are required here too; otherwise the explanation dialog
                // below asks with imageToVideoRequestCode.
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {//both permissions are granted
                    // The network check decides between the loading dialog with the ad and an
                    // immediate launch.
                    if (isNetworkAvailable()) {//showing add if internet available

                        // Fresh loading dialog per tap; it overwrites the shared field that the
                        // listener and runnable dismiss.
                        loadingDialogBuilder = new AlertDialog.Builder(getActivity());
                        View loadingV = getLayoutInflater().inflate(R.layout.loading_layout, null);
                        ((TextView) loadingV.findViewById(R.id.loading_textviewID)).setText(getString(R.string.ad_loading));
                        loadingDialogBuilder.setView(loadingV);

                        loadingDialog = loadingDialogBuilder.create();
                        // Non-cancelable, so only the ad callbacks or the delayed runnable can
                        // dismiss it.
                        loadingDialog.setCancelable(false);
                        Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0x00000000));
                        loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        loadingDialog.show();

                        // onAdOpened dismisses the loading dialog; onAdClosed reloads the ad and
                        // then opens the image-to-video selector.
                        InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdOpened() {
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onAdClosed() {
                                //reloading ad
                                adLoader.reloadAd();
                                // No extra is attached; ImageToVideoSelectActivity is launched
                                // bare in all four places this file opens it.
                                Intent i = new Intent(getActivity(), ImageToVideoSelectActivity.class);
                                startActivity(i);
                            }
                        });

                        //showing add if available
                        if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                            // Shown immediately when already loaded; the selector opens from
                            // onAdClosed, not from this branch.
                            InterstitalAdLoader.interstitialAd.show();
                            loadingDialog.dismiss();
                        } else {
                            // Same 4000 ms wait on the main thread before checking the ad again.
                            new Handler(adLoader.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // When the fragment is no longer attached, getActivity() and
                                    // startActivity cannot be used, so the runnable returns and
                                    // neither shows the ad nor launches anything.
                                    if (!isAdded()) return;
                                    // Second readiness check after the delay; a loaded ad is shown
                                    // and onAdClosed takes over.
                                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                        InterstitalAdLoader.interstitialAd.show();
                                        loadingDialog.dismiss();
                                    } else {
                                        // Fallback after the wait: open the selector, then dismiss
                                        // the loading dialog.
                                        Intent i = new Intent(getActivity(), ImageToVideoSelectActivity.class);
                                        startActivity(i);
                                        loadingDialog.dismiss();
                                    }
                                }
                            }, 4000);
                        }

                    } else {//internet not available
                        // Offline: open the selector directly with no dialog.
                        Intent i = new Intent(getActivity(), ImageToVideoSelectActivity.class);
                        startActivity(i);
                    }
                } else {
                    // Permission explanation dialog, identical to the trim one except for the
                    // request code sent from OK.
                    final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Dialog);
                    LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View permissionDialog = factory.inflate(R.layout.permission_layout, null);
                    TextView ok = permissionDialog.findViewById(R.id.ok_buttonID);
                    dialog.setView(permissionDialog);
                    // Cancelable by default; dismissing it without OK means no request is made.
                    final AlertDialog showPermissionDialog = dialog.create();
                    Objects.requireNonNull(showPermissionDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0x00000000));
                    showPermissionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    showPermissionDialog.show();

                    // Requests WRITE then READ with imageToVideoRequestCode, which
                    // onRequestPermissionsResult maps back to ImageToVideoSelectActivity.
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPermissionDialog.dismiss();
                            //permissions
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
                                    , imageToVideoRequestCode);
                        }
                    });
                }
            }
        });

        // Merge button: same flow, ending in FilePickActivity with status "merge".
        mergeVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either permission missing sends the tap to the explanation dialog and
                // mergeRequestCode.
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {//both permissions are granted
                    // With a network present the ad step runs; otherwise the picker opens below
                    // without delay.
                    if (isNetworkAvailable()) {//showing add if internet available

                        loadingDialogBuilder = new AlertDialog.Builder(getActivity());
                        View loadingV = getLayoutInflater().inflate(R.layout.loading_layout, null);
                        ((TextView) loadingV.findViewById(R.id.loading_textviewID)).setText(getString(R.string.ad_loading));
                        loadingDialogBuilder.setView(loadingV);

                        // The dialog is created, made non-cancelable, styled and shown before the
                        // ad listener is attached.
                        loadingDialog = loadingDialogBuilder.create();
                        loadingDialog.setCancelable(false);
                        Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0x00000000));
                        loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        loadingDialog.show();

                        // Replaces whatever listener another flow last set on the shared ad, so
                        // only the merge destination is used from now on.
                        InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdOpened() {
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onAdClosed() {
                                //reloading ad
                                adLoader.reloadAd();
                                // After the ad closes and reloadAd() is called, the merge picker
                                // opens.
                                Intent i = new Intent(getActivity(), FilePickActivity.class);
                                i.putExtra("status", "merge");
                                startActivity(i);
                            }
                        });

                        //showing ad if available
                        if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                            // Ad ready: show it and drop the loading dialog; the picker waits for
                            // onAdClosed.
                            InterstitalAdLoader.interstitialAd.show();
                            loadingDialog.dismiss();
                        } else {
                            // Not ready: re-check after 4000 ms on the main looper.
                            new Handler(adLoader.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A detached fragment skips both the ad and the launch; the
                                    // runnable just returns.
                                    if (!isAdded()) return;
                                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                        InterstitalAdLoader.interstitialAd.show();
                                        loadingDialog.dismiss();
                                    } else {
                                        // Still not loaded after the wait: open the merge picker
                                        // directly and then dismiss the dialog.
                                        Intent i = new Intent(getActivity(), FilePickActivity.class);
                                        i.putExtra("status", "merge");
                                        startActivity(i);
                                        loadingDialog.dismiss();
                                    }
                                }
                            }, 4000);
                        }

                    } else {//internet not available
                        // Offline: the merge picker opens at once with the same "merge" status.
                        Intent i = new Intent(getActivity(), FilePickActivity.class);
                        i.putExtra("status", "merge");
                        startActivity(i);
                    }
                } else {
                    // Explanation dialog for the merge button; its OK uses mergeRequestCode.
                    final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Dialog);
                    LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View permissionDialog = factory.inflate(R.layout.permission_layout, null);
                    TextView ok = permissionDialog.findViewById(R.id.ok_buttonID);
                    dialog.setView(permissionDialog);
                    final AlertDialog showPermissionDialog = dialog.create();
                    Objects.requireNonNull(showPermissionDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0x00000000));
                    showPermissionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    showPermissionDialog.show();

                    // Dismiss, then request WRITE and READ; the answer arrives in
                    // onRequestPermissionsResult under mergeRequestCode.
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPermissionDialog.dismiss();
                            //permissions
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
                                    , mergeRequestCode);
                        }
                    });
                }
            }
        });

        // Video-to-GIF button: same flow, ending in FilePickActivity with status "videotogif".
        videoToGifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission gate; a missing permission leads to the explanation dialog with
                // videoToGifRequestCode.
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {//both permissions are granted
                    // Network present means loading dialog and ad; absent means the picker opens
                    // directly.
                    if (isNetworkAvailable()) {//showing add if internet available

                        loadingDialogBuilder = new AlertDialog.Builder(getActivity());
                        View loadingV = getLayoutInflater().inflate(R.layout.loading_layout, null);
                        ((TextView) loadingV.findViewById(R.id.loading_textviewID)).setText(getString(R.string.ad_loading));
                        loadingDialogBuilder.setView(loadingV);

                        // Non-cancelable loading dialog, dismissed only by onAdOpened, the
                        // immediate-show branch or the delayed runnable.
                        loadingDialog = loadingDialogBuilder.create();
                        loadingDialog.setCancelable(false);
                        Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0x00000000));
                        loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        loadingDialog.show();

                        // The listener opens the GIF picker after the ad closes and triggers
                        // reloadAd() first.
                        InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdOpened() {
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onAdClosed() {
                                //reloading ad
                                adLoader.reloadAd();
                                // "videotogif" is the status value used in every GIF launch in
                                // this file.
                                Intent i = new Intent(getActivity(), FilePickActivity.class);
                                i.putExtra("status", "videotogif");
                                startActivity(i);
                            }
                        });

                        //showing ad if available
                        if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                            // Already loaded: show now and dismiss the dialog; navigation happens
                            // in onAdClosed.
                            InterstitalAdLoader.interstitialAd.show();
                            loadingDialog.dismiss();
                        } else {
                            // Not yet loaded: wait 4000 ms on the UI thread, then decide again.
                            new Handler(adLoader.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Nothing happens when the fragment has detached during the
                                    // wait.
                                    if (!isAdded()) return;
                                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                        InterstitalAdLoader.interstitialAd.show();
                                        loadingDialog.dismiss();
                                    } else {
                                        // Ad still unavailable: open the picker, then dismiss the
                                        // dialog.
                                        Intent i = new Intent(getActivity(), FilePickActivity.class);
                                        i.putExtra("status", "videotogif");
                                        startActivity(i);
                                        loadingDialog.dismiss();
                                    }
                                }
                            }, 4000);
                        }

                    } else {//internet not available
                        // Offline path: open the GIF picker without a dialog.
                        Intent i = new Intent(getActivity(), FilePickActivity.class);
                        i.putExtra("status", "videotogif");
                        startActivity(i);
                    }
                } else {
                    // Explanation dialog for GIF; closing it without OK leaves permissions
                    // unrequested.
                    final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Dialog);
                    LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View permissionDialog = factory.inflate(R.layout.permission_layout, null);
                    TextView ok = permissionDialog.findViewById(R.id.ok_buttonID);
                    dialog.setView(permissionDialog);
                    final AlertDialog showPermissionDialog = dialog.create();
                    Objects.requireNonNull(showPermissionDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0x00000000));
                    showPermissionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    showPermissionDialog.show();

                    // OK requests both permissions under videoToGifRequestCode.
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPermissionDialog.dismiss();
                            //permissions
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
                                    , videoToGifRequestCode);
                        }
                    });
                }
            }
        });

        // Video-to-audio button: same flow, ending in FilePickActivity with status "videotoaudio".
        videoToAudioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission gate; failure leads to the explanation dialog and
                // videoToAudioRequestCode.
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {//both permissions are granted
                    // Network decides whether the ad step runs.
                    if (isNetworkAvailable()) {//showing add if internet available

                        loadingDialogBuilder = new AlertDialog.Builder(getActivity());
                        View loadingV = getLayoutInflater().inflate(R.layout.loading_layout, null);
                        ((TextView) loadingV.findViewById(R.id.loading_textviewID)).setText(getString(R.string.ad_loading));
                        loadingDialogBuilder.setView(loadingV);

                        // A new loading dialog replaces the shared field before the listener is
                        // set.
                        loadingDialog = loadingDialogBuilder.create();
                        loadingDialog.setCancelable(false);
                        Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0x00000000));
                        loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        loadingDialog.show();

                        // onAdClosed calls reloadAd() before starting the audio picker, so the
                        // shared ad begins loading again for the next tap.
                        InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdOpened() {
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onAdClosed() {
                                //reloading ad
                                adLoader.reloadAd();
                                // Launch with status "videotoaudio", the value every audio path
                                // here uses.
                                Intent i = new Intent(getActivity(), FilePickActivity.class);
                                i.putExtra("status", "videotoaudio");
                                startActivity(i);
                            }
                        });

                        //showing ad if available
                        if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                            // Ready ad: show it and dismiss the dialog without navigating.
                            InterstitalAdLoader.interstitialAd.show();
                            loadingDialog.dismiss();
                        } else {
                            // Unready ad: a single retry after 4000 ms; there is no further retry
                            // after that.
                            new Handler(adLoader.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A detached fragment means the runnable returns without
                                    // acting.
                                    if (!isAdded()) return;
                                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                        InterstitalAdLoader.interstitialAd.show();
                                        loadingDialog.dismiss();
                                    } else {
                                        // Fallback launch of the audio picker, followed by
                                        // dismissing the dialog.
                                        Intent i = new Intent(getActivity(), FilePickActivity.class);
                                        i.putExtra("status", "videotoaudio");
                                        startActivity(i);
                                        loadingDialog.dismiss();
                                    }
                                }
                            }, 4000);
                        }

                    } else {//internet not available
                        // Offline: immediate launch with status "videotoaudio".
                        Intent i = new Intent(getActivity(), FilePickActivity.class);
                        i.putExtra("status", "videotoaudio");
                        startActivity(i);
                    }
                } else {
                    // Explanation dialog for the audio button.
                    final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Dialog);
                    LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View permissionDialog = factory.inflate(R.layout.permission_layout, null);
                    TextView ok = permissionDialog.findViewById(R.id.ok_buttonID);
                    dialog.setView(permissionDialog);
                    final AlertDialog showPermissionDialog = dialog.create();
                    Objects.requireNonNull(showPermissionDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0x00000000));
                    showPermissionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    showPermissionDialog.show();

                    // OK dismisses the dialog and requests WRITE and READ with
                    // videoToAudioRequestCode.
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPermissionDialog.dismiss();
                            //permissions
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
                                    , videoToAudioRequestCode);
                        }
                    });
                }
            }
        });


        // Video-to-image button: same flow, ending in VideoToImageSelectActivity with no extras.
        videoToImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission gate; failure leads to the explanation dialog and
                // videoToImageRequestCode.
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {//both permissions are granted
                    // The network check selects between the ad path and a direct launch.
                    if (isNetworkAvailable()) {//showing add if internet available

                        loadingDialogBuilder = new AlertDialog.Builder(getActivity());
                        View loadingV = getLayoutInflater().inflate(R.layout.loading_layout, null);
                        ((TextView) loadingV.findViewById(R.id.loading_textviewID)).setText(getString(R.string.ad_loading));
                        loadingDialogBuilder.setView(loadingV);

                        // Loading dialog created and shown before the ad listener and readiness
                        // check.
                        loadingDialog = loadingDialogBuilder.create();
                        loadingDialog.setCancelable(false);
                        Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0x00000000));
                        loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        loadingDialog.show();

                        // onAdClosed reloads the ad and then opens VideoToImageSelectActivity.
                        InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdOpened() {
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onAdClosed() {
                                //reloading ad
                                adLoader.reloadAd();
                                // Launched without extras, as in every path to this screen.
                                Intent i = new Intent(getActivity(), VideoToImageSelectActivity.class);
                                startActivity(i);
                            }
                        });

                        //showing ad if available
                        if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                            // Loaded ad shown at once; the dialog is dismissed right after show().
                            InterstitalAdLoader.interstitialAd.show();
                            loadingDialog.dismiss();
                        } else {
                            // Delayed second check, 4000 ms later on the main thread.
                            new Handler(adLoader.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The runnable does nothing once the fragment has been
                                    // detached.
                                    if (!isAdded()) return;
                                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                        InterstitalAdLoader.interstitialAd.show();
                                        loadingDialog.dismiss();
                                    } else {
                                        // Ad still missing: open the selector and dismiss the
                                        // dialog.
                                        Intent i = new Intent(getActivity(), VideoToImageSelectActivity.class);
                                        startActivity(i);
                                        loadingDialog.dismiss();
                                    }
                                }
                            }, 4000);
                        }

                    } else {//internet not available
                        // Offline: open the selector directly.
                        Intent i = new Intent(getActivity(), VideoToImageSelectActivity.class);
                        startActivity(i);
                    }
                } else {
                    // Explanation dialog for the video-to-image button.
                    final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Dialog);
                    LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View permissionDialog = factory.inflate(R.layout.permission_layout, null);
                    TextView ok = permissionDialog.findViewById(R.id.ok_buttonID);
                    dialog.setView(permissionDialog);
                    final AlertDialog showPermissionDialog = dialog.create();
                    Objects.requireNonNull(showPermissionDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0x00000000));
                    showPermissionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    showPermissionDialog.show();

                    // OK requests both permissions with videoToImageRequestCode.
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPermissionDialog.dismiss();
                            //permissions
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
                                    , videoToImageRequestCode);
                        }
                    });
                }
            }
        });

        // Root of buttons_fragment1, with all six listeners already attached.
        return v;
    }

    /**
     * Maps the request code back to the button that asked and repeats that button's network and ad
     * flow. The checks run in the order trim, merge, GIF, audio, image-to-video, video-to-image; a
     * code matching none of the six does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //after giving permission
        if (requestCode == trimRequestCode) {
            // Only grantResults[0] is read; it belongs to WRITE_EXTERNAL_STORAGE, listed first in
            // the request. An empty array, as when the request is interrupted, counts as denied
            // and reaches the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//permission granted

                // The network is checked again here, because it may have changed while the system
                // prompt was open.
                if (isNetworkAvailable()) {//showing add if internet available

                    // Same non-cancelable loading dialog as the button flow, built fresh and
                    // stored in the shared field.
                    loadingDialogBuilder = new AlertDialog.Builder(getActivity());
                    View loadingV = getLayoutInflater().inflate(R.layout.loading_layout, null);
                    ((TextView) loadingV.findViewById(R.id.loading_textviewID)).setText(getString(R.string.ad_loading));
                    loadingDialogBuilder.setView(loadingV);

                    loadingDialog = loadingDialogBuilder.create();
                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0x00000000));
                    loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    loadingDialog.show();

                    // Same callback bodies as in the trim button flow: onAdOpened dismisses,
                    // onAdClosed reloads and opens the trim picker.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onAdClosed() {
                            //reloading ad
                            adLoader.reloadAd();
                            Intent i = new Intent(getActivity(), FilePickActivity.class);
                            i.putExtra("status", "trim");
                            startActivity(i);
                        }
                    });

                    //showing ad if available
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        // As on the button, this branch only dismisses the dialog; opening the
                        // picker is left to onAdClosed.
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();
                    } else {
                        // Wait 4000 ms on the main looper, then show the ad if it has loaded, else
                        // open the trim picker.
                        new Handler(adLoader.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The runnable returns early once the fragment is detached.
                                if (!isAdded()) return;
                                if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                    InterstitalAdLoader.interstitialAd.show();
                                    loadingDialog.dismiss();
                                } else {
                                    // Fallback: open the trim picker, then dismiss the loading
                                    // dialog.
                                    Intent i = new Intent(getActivity(), FilePickActivity.class);
                                    i.putExtra("status", "trim");
                                    startActivity(i);
                                    loadingDialog.dismiss();
                                }
                            }
                        }, 4000);
                    }

                } else {//internet not available
                    // Offline after the grant: open the trim picker straight away.
                    Intent i = new Intent(getActivity(), FilePickActivity.class);
                    i.putExtra("status", "trim");
                    startActivity(i);
                }

            } else {//permission not granted
                // The denial message is a literal string, not a resource, so it is not translated
                // with the rest of the UI.
                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
            }

        } else if (requestCode == mergeRequestCode) {
            // Merge request answered: only the first result, for WRITE, decides between the flow
            // and the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//permission granted
                // Network re-checked before the ad step for merge.
                if (isNetworkAvailable()) {//showing add if internet available

                    // Fresh loading dialog for the merge retry, non-cancelable and shown before
                    // the ad listener is set.
                    loadingDialogBuilder = new AlertDialog.Builder(getActivity());
                    View loadingV = getLayoutInflater().inflate(R.layout.loading_layout, null);
                    ((TextView) loadingV.findViewById(R.id.loading_textviewID)).setText(getString(R.string.ad_loading));
                    loadingDialogBuilder.setView(loadingV);

                    loadingDialog = loadingDialogBuilder.create();
                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0x00000000));
                    loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    loadingDialog.show();

                    // Listener: dismiss on open; on close, reloadAd() and then open the merge
                    // picker.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onAdClosed() {
                            //reloading ad
                            adLoader.reloadAd();
                            Intent i = new Intent(getActivity(), FilePickActivity.class);
                            i.putExtra("status", "merge");
                            startActivity(i);
                        }
                    });

                    //showing ad if available
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        // Loaded ad shown at once; navigation waits for onAdClosed.
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();
                    } else {
                        // Otherwise a 4000 ms delayed re-check on the UI thread.
                        new Handler(adLoader.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The runnable returns without acting once the fragment is
                                // detached.
                                if (!isAdded()) return;
                                if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                    InterstitalAdLoader.interstitialAd.show();
                                    loadingDialog.dismiss();
                                } else {
                                    // Fallback launch with status "merge", then dismiss.
                                    Intent i = new Intent(getActivity(), FilePickActivity.class);
                                    i.putExtra("status", "merge");
                                    startActivity(i);
                                    loadingDialog.dismiss();
                                }
                            }
                        }, 4000);
                    }

                } else {//internet not available
                    // Offline: open the merge picker directly.
                    Intent i = new Intent(getActivity(), FilePickActivity.class);
                    i.putExtra("status", "merge");
                    startActivity(i);
                }

            } else {//permission not granted
                // Denied or empty result: toast and no navigation.
                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
            }

        } else if (requestCode == videoToGifRequestCode) {
            // GIF request answered; the first result decides.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//permission granted
                // Network check before the GIF ad step.
                if (isNetworkAvailable()) {//showing add if internet available

                    // New loading dialog stored in the shared field for this GIF flow.
                    loadingDialogBuilder = new AlertDialog.Builder(getActivity());
                    View loadingV = getLayoutInflater().inflate(R.layout.loading_layout, null);
                    ((TextView) loadingV.findViewById(R.id.loading_textviewID)).setText(getString(R.string.ad_loading));
                    loadingDialogBuilder.setView(loadingV);

                    loadingDialog = loadingDialogBuilder.create();
                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0x00000000));
                    loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    loadingDialog.show();

                    // Listener routes to the GIF picker after the ad closes.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onAdClosed() {
                            //reloading ad
                            adLoader.reloadAd();
                            Intent i = new Intent(getActivity(), FilePickActivity.class);
                            i.putExtra("status", "videotogif");
                            startActivity(i);
                        }
                    });

                    //showing ad if available
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        // Show the ready ad; the dialog is dismissed immediately after.
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();
                    } else {
                        // Unready ad: one delayed check after 4000 ms.
                        new Handler(adLoader.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Skip everything if the fragment has detached.
                                if (!isAdded()) return;
                                if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                    InterstitalAdLoader.interstitialAd.show();
                                    loadingDialog.dismiss();
                                } else {
                                    // Fallback: GIF picker with status "videotogif", then dismiss.
                                    Intent i = new Intent(getActivity(), FilePickActivity.class);
                                    i.putExtra("status", "videotogif");
                                    startActivity(i);
                                    loadingDialog.dismiss();
                                }
                            }
                        }, 4000);
                    }

                } else {//internet not available
                    // Offline: open the GIF picker directly.
                    Intent i = new Intent(getActivity(), FilePickActivity.class);
                    i.putExtra("status", "videotogif");
                    startActivity(i);
                }

            } else {//permission not granted
                // Toast when WRITE was not granted or no result came back.
                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
            }

        } else if (requestCode == videoToAudioRequestCode) {

            // Audio request answered; only index 0 is tested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//permission granted
                // Network check before the audio ad step.
                if (isNetworkAvailable()) {//showing add if internet available

                    // Loading dialog for the audio flow, replacing any earlier one in the field.
                    loadingDialogBuilder = new AlertDialog.Builder(getActivity());
                    View loadingV = getLayoutInflater().inflate(R.layout.loading_layout, null);
                    ((TextView) loadingV.findViewById(R.id.loading_textviewID)).setText(getString(R.string.ad_loading));
                    loadingDialogBuilder.setView(loadingV);

                    loadingDialog = loadingDialogBuilder.create();
                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0x00000000));
                    loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    loadingDialog.show();

                    // Listener routes to the audio picker after the ad closes, calling reloadAd()
                    // first.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onAdClosed() {
                            //reloading ad
                            adLoader.reloadAd();
                            Intent i = new Intent(getActivity(), FilePickActivity.class);
                            i.putExtra("status", "videotoaudio");
                            startActivity(i);
                        }
                    });

                    //showing ad if available
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        // Ready ad shown; onAdClosed will do the navigation.
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();
                    } else {
                        // Delayed re-check, 4000 ms on the main thread.
                        new Handler(adLoader.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // No action once the fragment is detached.
                                if (!isAdded()) return;
                                if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                    InterstitalAdLoader.interstitialAd.show();
                                    loadingDialog.dismiss();
                                } else {
                                    // Fallback: audio picker with status "videotoaudio", then
                                    // dismiss.
                                    Intent i = new Intent(getActivity(), FilePickActivity.class);
                                    i.putExtra("status", "videotoaudio");
                                    startActivity(i);
                                    loadingDialog.dismiss();
                                }
                            }
                        }, 4000);
                    }

                } else {//internet not available
                    // Offline: open the audio picker directly.
                    Intent i = new Intent(getActivity(), FilePickActivity.class);
                    i.putExtra("status", "videotoaudio");
                    startActivity(i);
                }

            } else {//permission not granted
                // Toast for a denied or empty result.
                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
            }

        } else if (requestCode == imageToVideoRequestCode) {

            // Image-to-video request answered; the first result decides.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//permission granted
                // Network check before the image-to-video ad step.
                if (isNetworkAvailable()) {//showing add if internet available

                    // Loading dialog for this flow, stored in the shared field.
                    loadingDialogBuilder = new AlertDialog.Builder(getActivity());
                    View loadingV = getLayoutInflater().inflate(R.layout.loading_layout, null);
                    ((TextView) loadingV.findViewById(R.id.loading_textviewID)).setText(getString(R.string.ad_loading));
                    loadingDialogBuilder.setView(loadingV);

                    loadingDialog = loadingDialogBuilder.create();
                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0x00000000));
                    loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    loadingDialog.show();

                    // Listener opens ImageToVideoSelectActivity after the ad closes and the ad is
                    // reloaded.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onAdClosed() {
                            //reloading ad
                            adLoader.reloadAd();
                            Intent i = new Intent(getActivity(), ImageToVideoSelectActivity.class);
                            startActivity(i);
                        }
                    });

                    //showing ad if available
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        // Show the ready ad and dismiss the dialog.
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();
                    } else {
                        // Otherwise wait 4000 ms and check again.
                        new Handler(adLoader.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // No action once the fragment is detached.
                                if (!isAdded()) return;
                                if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                    InterstitalAdLoader.interstitialAd.show();
                                    loadingDialog.dismiss();
                                } else {
                                    // Fallback: open the selector, then dismiss.
                                    Intent i = new Intent(getActivity(), ImageToVideoSelectActivity.class);
                                    startActivity(i);
                                    loadingDialog.dismiss();
                                }
                            }
                        }, 4000);
                    }

                } else {//internet not available
                    // Offline: open the selector directly.
                    Intent i = new Intent(getActivity(), ImageToVideoSelectActivity.class);
                    startActivity(i);
                }

            } else {//permission not granted
                // Toast for a denied or empty result.
                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
            }

        } else if (requestCode == videoToImageRequestCode) {
            // Video-to-image request answered, the last code checked; the first result decides.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//permission granted
                // Network check before the video-to-image ad step.
                if (isNetworkAvailable()) {//showing add if internet available

                    // Loading dialog for this flow, replacing the shared field.
                    loadingDialogBuilder = new AlertDialog.Builder(getActivity());
                    View loadingV = getLayoutInflater().inflate(R.layout.loading_layout, null);
                    ((TextView) loadingV.findViewById(R.id.loading_textviewID)).setText(getString(R.string.ad_loading));
                    loadingDialogBuilder.setView(loadingV);

                    loadingDialog = loadingDialogBuilder.create();
                    loadingDialog.setCancelable(false);
                    Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0x00000000));
                    loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    loadingDialog.show();

                    // Listener opens VideoToImageSelectActivity after the ad closes and the ad is
                    // reloaded.
                    InterstitalAdLoader.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onAdClosed() {
                            //reloading ad
                            adLoader.reloadAd();
                            Intent i = new Intent(getActivity(), VideoToImageSelectActivity.class);
                            startActivity(i);
                        }
                    });

                    //showing ad if available
                    if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                        // Show the ready ad and dismiss the dialog.
                        InterstitalAdLoader.interstitialAd.show();
                        loadingDialog.dismiss();
                    } else {
                        // Otherwise wait 4000 ms on the main looper and check again.
                        new Handler(adLoader.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // No action once the fragment is detached.
                                if (!isAdded()) return;
                                if (InterstitalAdLoader.interstitialAd != null && InterstitalAdLoader.interstitialAd.isLoaded()) {
                                    InterstitalAdLoader.interstitialAd.show();
                                    loadingDialog.dismiss();
                                } else {
                                    // Fallback: open the selector, then dismiss the dialog.
                                    Intent i = new Intent(getActivity(), VideoToImageSelectActivity.class);
                                    startActivity(i);
                                    loadingDialog.dismiss();
                                }
                            }
                        }, 4000);
                    }

                } else {//internet not available
                    // Offline: open the selector directly.
                    Intent i = new Intent(getActivity(), VideoToImageSelectActivity.class);
                    startActivity(i);
                }

            } else {//permission not granted
                // Toast for a denied or empty result.
                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns true when the active network reports a cellular, Wi-Fi or Ethernet transport on API
     * 23 and later, or a connected NetworkInfo below that. It returns false on a null manager,
     * null capabilities, any other transport, or an exception on the older path. Only the
     * transport type is tested, not any capability flag, so true means a link exists, not that the
     * internet answers.
     */
    public boolean isNetworkAvailable() {
        // getContext() is only non-null while the fragment is attached, so this must be called
        // from an attached fragment, as in the click and permission callbacks.
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // One-element array holding the result; it starts false, and each successful check sets it
        // and returns at once.
        final boolean[] bVal = {false};
        if (manager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Capabilities of the currently active network; a null result (no active network)
                // skips every transport check and falls to the final false.
                NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
                if (capabilities != null) {
                    // The three transports are tested in order cellular, Wi-Fi, Ethernet; the
                    // first match returns true, so a network carrying several counts once.
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        bVal[0] = true;
                        return bVal[0];
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        bVal[0] = true;
                        return bVal[0];
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        bVal[0] = true;
                        return bVal[0];
                    }
                }
            } else {
                // Pre-Marshmallow path using the older NetworkInfo API.
                try {
                    NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
                    // Requires both an active network and isConnected(); a network that is only
                    // connecting yields false.
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        bVal[0] = true;
                        return bVal[0];
                    }
                } catch (Exception e) {
                    // Any exception is printed and swallowed, leaving the result false.
                    e.printStackTrace();
                }
            }
        }

        // Reached whenever no check above succeeded, so the value here is always false.
        return bVal[0];
    }
}
