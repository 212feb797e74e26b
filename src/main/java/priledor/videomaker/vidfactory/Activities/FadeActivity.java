/*
 * Previews the video whose path arrives in the launching intent and lets the user play, pause and
 * scrub it. The user enters fade-in and fade-out lengths in seconds and then an output name, and
 * the screen builds an FFmpeg-style argument array that it hands to ExecuteActivity. The playback
 * length is stored in durationSeconds once the player is prepared. Both the validation and the
 * fade-out start time read it, so until preparation it is 0 and any non-negative fade length is
 * rejected. The entered lengths are copied into fields when validation passes and are read later
 * by the dialog's OK handler.
 */
package priledor.videomaker.vidfactory.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;

import androidx.appcompat.app.AppCompatActivity;

import priledor.videomaker.vidfactory.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FadeActivity extends AppCompatActivity {

    public String inputPath, editMode;
    public VideoView videoView;
    public ImageButton playPauseButton;
    public SeekBar seekBar;
    public EditText fadeInEditText, fadeOutEditText;
    public TextView startTimeText, endTimeText, fileNameText;
    public FrameLayout adContainer;
    public LinearLayout executeButton;
    /**
     * Positions and lengths here are in milliseconds, except durationSeconds, which holds whole
     * seconds.
     */
    public int currentPosition, maxDuration, durationSeconds;
    public String[] commandArgs;
    /**
     * Text copies of the two fade fields, taken only after validation passes, so the OK handler
     * uses the values that were checked.
     */
    public String fadeInDuration, fadeOutDuration;

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Makes the action-bar up arrow behave the same as the system back button.
            getOnBackPressedDispatcher().onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fade);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Fade Video");

        // Status-bar colouring needs API 21, so older devices keep the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.parseColor("#C60072"));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF00A1")));
        }

        videoView = findViewById(R.id.fadevideoviewID);
        playPauseButton = findViewById(R.id.fadeplaypausebuttonID);
        seekBar = findViewById(R.id.fadeseekbarID);
        fadeInEditText = findViewById(R.id.fadeindurationedittextID);
        fadeOutEditText = findViewById(R.id.fadeoutdurationedittextID);
        startTimeText = findViewById(R.id.fadestarttimetextviewID);
        endTimeText = findViewById(R.id.fadeendtimetextviewID);
        fileNameText = findViewById(R.id.fadetextviewID);
        adContainer = findViewById(R.id.fadeadcontainerID);
        executeButton = findViewById(R.id.fadeexecute_buttonID);

        Intent intent = getIntent();
        inputPath = intent.getStringExtra("inputpath");
        editMode = intent.getStringExtra("editmode");

        // Shows only the last path segment, not the full path.
        fileNameText.setText("File Name : " + new File(inputPath).getName());

        videoView.setVideoPath(inputPath);
        // Seeking before playback shows a frame one second in instead of a blank view.
        videoView.seekTo(1000);

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!videoView.isPlaying()) {
                    videoView.start();
                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_pause);
                    // Starts the once-a-second polling loop, which ends by itself when playback
                    // stops.
                    updateSeekProgress(FadeActivity.this);
                } else {
                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
                    videoView.pause();
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only the icon is reset, and the seek bar keeps its last position.
                playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                seekBar.setMax(videoView.getDuration());
                seekBar.setProgress(videoView.getCurrentPosition());
                startTimeText.setText(formatTime(FadeActivity.this, seekBar.getProgress()));
                endTimeText.setText(formatTime(FadeActivity.this, seekBar.getMax()));
                currentPosition = seekBar.getProgress();
                maxDuration = seekBar.getMax();
                // Integer division truncates, so a 65,400 ms clip read at position 1,000 gives
                // (65,400 - 1,000) / 1000 = 64 seconds, and at position 0 it gives 65.
                durationSeconds = (maxDuration - currentPosition) / 1000;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from updateSeekProgress also land here. Without this check,
                // the video would be re-seeked to its own position every second.
                if (fromUser) {
                    videoView.seekTo(progress);
                    startTimeText.setText(formatTime(FadeActivity.this, seekBar.getProgress()));
                    endTimeText.setText(formatTime(FadeActivity.this, seekBar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty fields are rejected before either value is parsed below.
                if (fadeInEditText.getText().toString().equals("") || fadeOutEditText.getText().toString().equals("")) {
                    Toast.makeText(FadeActivity.this, "Fields can't be empty", Toast.LENGTH_LONG).show();
                } else {
                    // Both lengths must be strictly below durationSeconds. For a 10-second clip,
                    // 9.5 passes and 10 is rejected.
                    if ((durationSeconds > Double.parseDouble(fadeInEditText.getText().toString())) && (durationSeconds > Double.parseDouble(fadeOutEditText.getText().toString()))) {

                        fadeInDuration = fadeInEditText.getText().toString();
                        fadeOutDuration = fadeOutEditText.getText().toString();

                        // The dialog is built only after validation, so it never opens with
                        // out-of-range fade values.
                        AlertDialog.Builder alert = new AlertDialog.Builder(FadeActivity.this, R.style.Theme_AppCompat_Dialog);

                        @SuppressLint("InflateParams") View dialogView = getLayoutInflater().inflate(R.layout.file_save_layout, null);

                        TextView titleTextView = dialogView.findViewById(R.id.filenametitletextviewID);
                        EditText filenameEditText = dialogView.findViewById(R.id.filenameedittextID);
                        Button cancelButton = dialogView.findViewById(R.id.cancelbuttonID);
                        Button okButton = dialogView.findViewById(R.id.okbuttonID);
                        CardView cancelCardView = dialogView.findViewById(R.id.cancelcardviewID);
                        CardView okCardView = dialogView.findViewById(R.id.okcardviewID);

                        alert.setView(dialogView);
                        final AlertDialog alertDialog = alert.create();

                        // A transparent window background lets the inflated layout's own shape
                        // show instead of the default dialog frame.
                        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                        // Back and outside taps are ignored, so only the two buttons close the
                        // dialog.
                        alertDialog.setCancelable(false);
                        alertDialog.show();

                        titleTextView.setBackgroundColor(Color.parseColor("#FF00A1"));
                        titleTextView.setTextColor(Color.parseColor("#ffffff"));
                        cancelButton.setBackgroundColor(Color.parseColor("#FF00A1"));
                        cancelCardView.setCardBackgroundColor(Color.parseColor("#FF00A1"));
                        cancelButton.setTextColor(Color.parseColor("#ffffff"));
                        okButton.setBackgroundColor(Color.parseColor("#FF00A1"));
                        okCardView.setCardBackgroundColor(Color.parseColor("#FF00A1"));
                        okButton.setTextColor(Color.parseColor("#ffffff"));

                        okButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                if (filenameEditText.getText().toString().equals("")) {
                                    Toast.makeText(FadeActivity.this, "Input field can't be empty", Toast.LENGTH_LONG).show();
                                } else {
                                    // The ".mp4" suffix is always added, so typing "clip" produces
                                    // "clip.mp4". The duplicate check below compares this full
                                    // name.
                                    String outputFileName = filenameEditText.getText().toString() + ".mp4";

                                    String storageRoot = null;
                                    File myExternalFile = FadeActivity.this.getExternalFilesDir(null);

                                    if (myExternalFile != null) {
                                        // Cuts the app-specific path at "/Android" to reach the
                                        // shared storage root. For example,
                                        // /storage/emulated/0/Android/data/<pkg>/files becomes
                                        // /storage/emulated/0.
                                        storageRoot = myExternalFile.getPath().substring(0, myExternalFile.getPath().indexOf("/Android"));
                                    }

                                    File mediaStorageDir = new File(storageRoot + "/" + getString(R.string.folder_name) + "/");
                                    // mkdir creates only the last folder level, and its result is
                                    // ignored. If the folder already exists, nothing changes.
                                    mediaStorageDir.mkdir();

                                    // Points to the same path as mediaStorageDir, so the listing
                                    // below reads the output folder.
                                    File folder = new File(storageRoot + "/" + getString(R.string.folder_name) + "/");

                                    // listFiles returns null when the path is not a readable
                                    // directory, which the check below guards.
                                    File[] fileList = folder.listFiles();

                                    List<String> fileNames = new ArrayList<>();

                                    if (fileList != null) {
                                        for (File file : fileList) {
                                            if (!file.isDirectory()) {
                                                fileNames.add(file.getName());
                                            }
                                        }
                                    }

                                    // The match is exact and case-sensitive, and subdirectories
                                    // are ignored. Only an existing file with the same name blocks
                                    // the save.
                                    if (!fileNames.contains(outputFileName)) {

                                        File outputVideoFile = new File(mediaStorageDir, outputFileName);

                                        // Fade-in always starts at second 0. Fade-out starts
                                        // fadeOutDuration seconds before the end, so a 30-second
                                        // clip with a 5-second fade-out gives
                                        // "fade=t=out:st=25:d=5". The output path is the last
                                        // argument.
                                        commandArgs = new String[]{
                                                "-i", inputPath, "-vf", "fade=t=in:st=0:d=" + fadeInDuration + ",fade=t=out:st=" + (durationSeconds - Integer.parseInt(fadeOutDuration)) + ":d=" + fadeOutDuration, String.valueOf(outputVideoFile)
                                        };

                                        // Closes the dialog before leaving the screen.
                                        alertDialog.dismiss();

                                        Bundle extras = new Bundle();
                                        extras.putStringArray("command", commandArgs);

                                        Intent intent = new Intent(FadeActivity.this, ExecuteActivity.class);
                                        intent.putExtra("editmode", editMode);
                                        // Passed as an int count of whole seconds, the same value
                                        // used to place the fade-out.
                                        intent.putExtra("duration", durationSeconds);
                                        intent.putExtra("inputpath", inputPath);
                                        intent.putExtra("filename", String.valueOf(outputVideoFile));
                                        intent.putExtras(extras);
                                        startActivity(intent);
                                        // Removes this screen from the back stack, so going back
                                        // from ExecuteActivity does not return here.
                                        finish();
                                    } else {
                                        // The dialog stays open, so the user can enter a different
                                        // name.
                                        Toast.makeText(FadeActivity.this, "File with this name is already exist", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });

                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only closes the dialog. The fade values are captured again on
                                // the next execute press.
                                alertDialog.dismiss();
                            }
                        });
                    } else {
                        // Shown when either length is not strictly smaller. A 10-second fade on a
                        // 10-second clip lands here.
                        Toast.makeText(FadeActivity.this, "Fade duration must be smaller than video duration", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    // Keeps the seek bar in step with playback, re-checking every second while playing
    public static void updateSeekProgress(final FadeActivity activity) {
        // Each pass re-posts itself one second later only while the video is playing. After a
        // pause, the next pass sees playback stopped and the chain ends, until the play button
        // starts a new one. The Handler is created on the calling thread, which is the UI thread
        // in every call shown.
        activity.seekBar.setProgress(activity.videoView.getCurrentPosition());
        if (activity.videoView.isPlaying()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateSeekProgress(activity);
                }
            }, 1000);
        }
    }

    /**
     * Converts milliseconds to HH:MM:SS, truncating partial seconds. For example, 3,725,400 ms
     * becomes 3725 s, then 1 hour with 125 s left, then 2 minutes and 5 seconds, which gives
     * "01:02:05". Hours are not capped at 24, and the activity argument is not read.
     */
    @SuppressLint("DefaultLocale")
    public static String formatTime(FadeActivity activity, int duration) {

        int seconds = duration / 1000;
        int hours = seconds / 3600;
        seconds = seconds % 3600;
        int min = seconds / 60;
        seconds = seconds % 60;

        return String.format("%02d", hours) + ":" + String.format("%02d", min) + ":" + String.format("%02d", seconds);
    }

}
