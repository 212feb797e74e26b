/*
 * Shows a preview of the video at the "inputpath" extra, with play/pause and a seek bar, then
 * builds an ffmpeg-style argument list that reverses the video and either reverses or drops its
 * audio. The audio switch writes audioFlag, and the save dialog reads it later to pick one of two
 * command shapes. onPrepared fills the seek bar range, the time labels and remainingSeconds, which
 * is forwarded as the "duration" extra. Confirming a file name not already used in the output
 * folder starts ExecuteActivity with the command and paths, then finishes this screen.
 */
package priledor.videomaker.vidfactory.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import priledor.videomaker.vidfactory.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ReverseActivity extends AppCompatActivity {
    public VideoView videoView;
    public ImageButton playPauseButton;
    public SeekBar seekBar;
    public TextView startTimeView, endTimeView, fileNameView;
    public SwitchCompat audioSwitch;
    public FrameLayout adContainer;
    public LinearLayout executeButton;
    public String inputPath;
    /**
     * Starts as "-an", so audio is dropped unless the switch reports a checked state; only whether
     * it is empty is read when the command is built.
     */
    public String audioFlag = "-an";
    /**
     * Built only in the OK handler and handed on in a Bundle under "command"; nothing here runs
     * it.
     */
    public String[] command;
    public int currentPosition;
    public int totalDuration;
    /**
     * Whole seconds from the position at prepare time to the end, rounded down; for a 65,500 ms
     * video read at 1,000 ms this is 64.
     */
    public int remainingSeconds;
    public String editMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reverse);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.setTitle("Reverse Video");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#6E8800"));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#A1B800")));
        }

        videoView = findViewById(R.id.reversevideoviewID);
        playPauseButton = findViewById(R.id.reverseplaypausebuttonID);
        seekBar = findViewById(R.id.reverseseekbarID);
        startTimeView = findViewById(R.id.reversestarttimetextviewID);
        endTimeView = findViewById(R.id.reverseendtimetextviewID);
        fileNameView = findViewById(R.id.reversetextviewID);
        audioSwitch = findViewById(R.id.reverseswitchID);
        adContainer = findViewById(R.id.reverseadcontainerID);
        executeButton = findViewById(R.id.reverseexecute_buttonID);

        Intent inputIntent = this.getIntent();
        inputPath = inputIntent.getStringExtra("inputpath");
        editMode = inputIntent.getStringExtra("editmode");

        videoView.setVideoPath(inputPath);
        // Moves the preview to the 1,000 ms mark before any playback has started.
        videoView.seekTo(1000);

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!videoView.isPlaying()) {
                    videoView.start();
                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_pause);
                    // Starts the once-a-second polling loop; the loop stops by itself once
                    // playback pauses or ends, so each resume must start it again here.
                    updateProgress(ReverseActivity.this);
                } else {
                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
                    videoView.pause();
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Only the icon is reset; the seek bar keeps the last value polled by
                // updateProgress.
                playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                // The seek bar range is in milliseconds, like getDuration, so progress values can
                // be passed straight to seekTo.
                seekBar.setMax(videoView.getDuration());
                seekBar.setProgress(videoView.getCurrentPosition());
                startTimeView.setText(formatTime(ReverseActivity.this, seekBar.getProgress()));
                endTimeView.setText(formatTime(ReverseActivity.this, seekBar.getMax()));
                currentPosition = seekBar.getProgress();
                totalDuration = seekBar.getMax();
                // Integer division truncates, e.g. (10,900 − 1,000) / 1000 = 9.
                remainingSeconds = (totalDuration - currentPosition) / 1000;

                File file = new File(inputPath);
                String fileName = file.getName();
                fileNameView.setText(new StringBuilder().append("File Name : ").append(fileName).toString());
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from updateProgress arrive with fromUser false, so they never
                // seek the player and never refresh the time labels.
                if (fromUser) {
                    videoView.seekTo(progress);
                    startTimeView.setText(formatTime(ReverseActivity.this, ReverseActivity.this.seekBar.getProgress()));
                    endTimeView.setText(formatTime(ReverseActivity.this, ReverseActivity.this.seekBar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        audioSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Empty means keep audio; the command then reverses the sound with areverse
                    // instead of passing -an.
                    audioFlag = "";
                } else {
                    audioFlag = "-an";
                }
            }
        });

        executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ReverseActivity.this, R.style.Theme_AppCompat_Dialog);

                LayoutInflater inflater = getLayoutInflater();
                View alert = inflater.inflate(R.layout.file_save_layout, null);
                TextView filenametitletextview = alert.findViewById(R.id.filenametitletextviewID);
                EditText filenameedittext = alert.findViewById(R.id.filenameedittextID);
                Button cancelbutton = alert.findViewById(R.id.cancelbuttonID);
                Button okbutton = alert.findViewById(R.id.okbuttonID);
                CardView cancelcardview = alert.findViewById(R.id.cancelcardviewID);
                CardView okcardview = alert.findViewById(R.id.okcardviewID);

                builder.setView(alert);

                final AlertDialog dialog = builder.create();

                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                // The dialog can be closed only by its own Cancel or OK buttons, not by the back
                // key or an outside tap.
                dialog.setCancelable(false);
                dialog.show();

                // Colors go on the inflated views after show and reuse the status bar color set in
                // onCreate.
                filenametitletextview.setBackgroundColor(Color.parseColor("#6E8800"));
                filenametitletextview.setTextColor(Color.parseColor("#ffffff"));
                cancelbutton.setBackgroundColor(Color.parseColor("#6E8800"));
                cancelcardview.setCardBackgroundColor(Color.parseColor("#6E8800"));
                cancelbutton.setTextColor(Color.parseColor("#ffffff"));
                okbutton.setBackgroundColor(Color.parseColor("#6E8800"));
                okcardview.setCardBackgroundColor(Color.parseColor("#6E8800"));
                okbutton.setTextColor(Color.parseColor("#ffffff"));

                okbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only an exactly empty string is rejected; a name made of spaces passes,
                        // and ".mp4" is always appended.
                        if (filenameedittext.getText().toString().equals("")) {

                            Toast.makeText(ReverseActivity.this, "Input field can't be empty", Toast.LENGTH_LONG).show();

                        } else {

                            String filename = filenameedittext.getText().toString() + ".mp4";

                            String storagePath = null;

                            File externalFilesDir = getExternalFilesDir(null);
                            if (externalFilesDir != null) {
                                String externalPath = externalFilesDir.getPath();
                                // Keeps the path up to the first "/Android", e.g.
                                // "/storage/emulated/0/Android/data/x/files" becomes
                                // "/storage/emulated/0", so the output folder sits at the root of
                                // that storage.
                                storagePath = externalPath.substring(0, externalPath.indexOf("/Android"));
                            }

                            File dir = new File(storagePath + "/" + getString(R.string.folder_name) + "/");
                            // mkdir creates only the last folder level, and its result is not
                            // read; an existing folder is left as it is.
                            dir.mkdir();
                            File rootfile = new File(storagePath + "/" + getString(R.string.folder_name) + "/");

                            // listFiles returns null when the folder cannot be listed; fileList
                            // then stays empty and any name is accepted.
                            File[] allFiles = rootfile.listFiles();
                            List<String> fileList = new ArrayList<>();
                            if (allFiles != null) {
                                for (File checkFile : allFiles) {
                                    if (!checkFile.isDirectory()) {
                                        fileList.add(checkFile.getName());
                                    }
                                }
                            }

                            // Case-sensitive match against plain file names only; a subfolder with
                            // the same name does not block the save.
                            if (!fileList.contains(filename)) {

                                File outputfile = new File(dir, filename);

                                if (audioFlag.isEmpty()) {

                                    // Keeping audio adds -af areverse so the sound runs backwards
                                    // in step with the reversed frames; the output path is always
                                    // the last argument.
                                    command = new String[]{"-i", inputPath, "-vf", "reverse", "-af", "areverse", String.valueOf(outputfile)};

                                } else {

                                    // Any non-empty audioFlag lands here, and "-an" is written
                                    // literally rather than taken from the field.
                                    command = new String[]{"-i", inputPath, "-vf", "reverse", "-an", String.valueOf(outputfile)};
                                }

                                dialog.dismiss();

                                Bundle bundle = new Bundle();
                                bundle.putStringArray("command", command);

                                Intent intent = new Intent(ReverseActivity.this, ExecuteActivity.class);
                                intent.putExtra("editmode", editMode);
                                // Sends the whole seconds measured at prepare time; seeking
                                // afterwards does not change this value.
                                intent.putExtra("duration", remainingSeconds);
                                intent.putExtra("inputpath", inputPath);
                                intent.putExtra("filename", String.valueOf(outputfile));
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // Finishing takes this screen off the back stack, so leaving
                                // ExecuteActivity does not return here.
                                finish();

                            } else {
                                Toast.makeText(ReverseActivity.this, "File with this name is already exist", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

                cancelbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });
            }
        });
    }

    // Keeps the seek bar in step with playback, once a second while the video plays.
    public static void updateProgress(final ReverseActivity activity) {
        activity.seekBar.setProgress(activity.videoView.getCurrentPosition());
        // The last setProgress always runs first; the chain ends at the first tick that finds the
        // video not playing.
        if (activity.videoView.isPlaying()) {
            // The Handler binds to the calling thread's looper, the UI thread when started from
            // the click handler; each tick posts a fresh runnable 1,000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateProgress(activity);
                }
            }, 1000);
        }
    }

    public static String formatTime(ReverseActivity activity, int milliseconds) {

        // Worked example: 3,725,000 ms gives 3,725 s, which is 1 h, 2 min, 5 s and prints
        // "01:02:05"; any part below a second is dropped.
        int totalSeconds = milliseconds / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;

        StringBuilder builder = new StringBuilder();

        // %02d pads to at least two digits but does not cap them, so 100 hours prints as "100".
        builder.append(String.format("%02d", hours)).append(":");
        builder.append(String.format("%02d", minutes)).append(":");
        builder.append(String.format("%02d", seconds));
        return builder.toString();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts like the back key and finishes this screen before the super
                // call runs.
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
