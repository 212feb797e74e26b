/*
 * Runs the app's start screen. On a first run it shows a privacy dialog; it then starts the ad SDK
 * and builds a three-page swipeable menu with a dots indicator. Back is taken over to show an exit
 * dialog that offers feedback by mail, staying, or closing the app.
 */
package priledor.videomaker.vidfactory.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.home.buttons.ButtonsFragment;
import app.home.buttons.ButtonsFragment2;
import app.home.buttons.ToolsFragment;
import app.media.list.TabPagerAdapter;
import app.editor.ui.listeners.AcceptClickListener;
import app.editor.ui.listeners.DeclineClickListener;
import app.editor.ui.listeners.PrivacyPolicyClickListener;

import com.google.android.gms.ads.MobileAds;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import priledor.videomaker.vidfactory.R;

import java.util.Objects;

public class HomeActivity extends AppCompatActivity {

    public ViewPager viewPager;
    public WormDotsIndicator dotsIndicator;
    public FrameLayout adContainer;
    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Reads "isFirstRun" from the "privacy" preferences file. A missing key counts as true, so
        // the dialog appears on a fresh install. This class only reads the flag and never writes
        // it.
        preferences = getSharedPreferences("privacy", MODE_PRIVATE);
        if (preferences.getBoolean("isFirstRun", true)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(HomeActivity.this, R.style.Theme_AppCompat_Dialog);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View convertView = inflater.inflate(R.layout.privacy_policy_dialog, null);

            TextView acceptButton = convertView.findViewById(R.id.accept_buttonID);
            TextView declineButton = convertView.findViewById(R.id.decline_buttonID);
            TextView policyLink = convertView.findViewById(R.id.privacytextlink);

            alert.setView(convertView);
            AlertDialog alertDialog = alert.create();
            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Not cancelable, so the user must answer through the buttons. The accept listener
            // receives the dialog itself, while the other two receive only the activity.
            alertDialog.setCancelable(false);

            policyLink.setOnClickListener(new PrivacyPolicyClickListener(HomeActivity.this));
            declineButton.setOnClickListener(new DeclineClickListener(HomeActivity.this));
            acceptButton.setOnClickListener(new AcceptClickListener(HomeActivity.this, alertDialog));

            alertDialog.show();
        }

        // Runs whether or not the privacy dialog is showing; it does not wait for the user's
        // answer.
        MobileAds.initialize(this);

        viewPager = findViewById(R.id.buttonsviewpagerID);
        dotsIndicator = findViewById(R.id.buttonsindicatorID);
        adContainer = findViewById(R.id.homeadcontainerID);

        // Pages are added in swipe order, each with an empty title so fragmentList and titleList
        // stay the same length.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), 0);
        tabPagerAdapter.fragmentList.add(new ButtonsFragment());
        tabPagerAdapter.titleList.add("");
        tabPagerAdapter.fragmentList.add(new ButtonsFragment2());
        tabPagerAdapter.titleList.add("");
        tabPagerAdapter.fragmentList.add(new ToolsFragment());
        tabPagerAdapter.titleList.add("");
        viewPager.setAdapter(tabPagerAdapter);

        // Called after setAdapter so the indicator sees the three pages.
        dotsIndicator.setViewPager(viewPager);
    }

    /**
     * Replaces the default back behavior: super is never called, so back only opens this exit
     * dialog and never closes the screen by itself.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alert = new AlertDialog.Builder(HomeActivity.this, R.style.Theme_AppCompat_Dialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View convertView = inflater.inflate(R.layout.exit_layout, null);

        Button feedback = convertView.findViewById(R.id.feedbackbuttonID);
        Button no = convertView.findViewById(R.id.nobuttonID);
        Button yes = convertView.findViewById(R.id.yesbuttonID);
        alert.setView(convertView);

        AlertDialog ad = alert.create();
        Objects.requireNonNull(ad.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ad.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Not cancelable; the three buttons are the only way out of it.
        ad.setCancelable(false);
        ad.show();

        // Listeners attached after show() still take effect, because the buttons already live in
        // the inflated view.
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the mail app through a mailto URI. If no app can handle it, startActivity
                // throws, and a toast says so instead.
                intent.setData(Uri.parse("mailto:feedback@mail.example"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(HomeActivity.this, "No mail app found", Toast.LENGTH_LONG).show();
                }
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                // finishAffinity closes this task's activities, then System.exit ends the process.
                finishAffinity();
                System.exit(0);
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; the home screen stays.
                ad.dismiss();
            }
        });
    }
}
