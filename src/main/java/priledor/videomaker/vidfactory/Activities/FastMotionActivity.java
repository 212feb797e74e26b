/*
 * Previews a video chosen elsewhere and lets the user pick a speed-up factor, an output size and
 * whether to keep sound, then builds an FFmpeg-style argument array from those choices. The
 * playback controls, seek bar and time labels share the VideoView, and the spinner and switch
 * listeners store their choices in fields. When the user confirms a new file name, those fields
 * are read to build the command. The command, the expected output length in seconds and the paths
 * are then passed to ExecuteActivity, and this screen closes.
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
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import priledor.videomaker.vidfactory.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Settings chosen through the UI are held in public fields until the confirm dialog reads them, so
 * each listener only records its choice and nothing is processed before the OK button.
 */
public class FastMotionActivity extends AppCompatActivity {

    public VideoView videoView;
    public ImageButton playPauseButton;
    public SeekBar seekBar;
    public TextView startTimeText, endTimeText, fileNameText;
    public SwitchCompat soundSwitch;
    public Spinner resolutionSpinner, speedSpinner;
    public FrameLayout adContainer;
    public LinearLayout executeLayout;
    /**
     * ptsFactor and tempo come from the speed spinner and resolution from the size spinner.
     * audioOption is "-an" while sound is off and empty while it is on, and the empty value is
     * what selects the command with an audio tempo filter.
     */
    public String tempo, ptsFactor, editMode, inputPath, audioOption = "-an", resolution;
    public String[] command;
    /**
     * Times are in milliseconds, except durationSeconds, which is the expected length of the
     * output in whole seconds after the speed-up.
     */
    public int currentPosition, duration, durationSeconds;
    public ArrayAdapter<CharSequence> speedAdapter;

    @Override
    public void onBackPressed() {
        // Back presses go through the dispatcher, so any registered back callbacks run before the
        // activity closes.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the action bar is handled like a back press. The call to super still
        // runs afterwards because the switch ends without returning.
        switch (item.getItemId()) {
            case android.R.id.home:
                getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Refreshes the seek bar once a second while playback runs. Each call schedules the next only
     * if the video is still playing, so the loop stops by itself after a pause or when the video
     * ends, and a new play press restarts it.
     */
    public static void updateSeekBar(FastMotionActivity activity) {
        activity.seekBar.setProgress(activity.videoView.getCurrentPosition());

        if (activity.videoView.isPlaying()) {
            new Handler().postDelayed(() -> updateSeekBar(activity), 1000);
        }
    }

    public static String formatTime(FastMotionActivity activity, int millis) {
        Objects.requireNonNull(activity);
        // Worked example: 3725000 ms gives 3725 seconds, which is 1 hour with 125 seconds left, so
        // 2 minutes and 5 seconds, and the result is "01:02:05". Any part below a whole second is
        // dropped.
        int totalSeconds = millis / 1000;
        int hours = totalSeconds / 3600;
        int secondsInHour = totalSeconds % 3600;
        int minutes = secondsInHour / 60;
        int seconds = secondsInHour % 60;
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%02d", hours));
        sb.append(":");
        sb.append(String.format("%02d", minutes));
        sb.append(":");
        sb.append(String.format("%02d", seconds));
        return sb.toString();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_motion);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.setTitle("Fast Motion");

        // The status bar and action bar colours are only changed on Lollipop and later, where
        // setStatusBarColor exists.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = FastMotionActivity.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#434446"));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#6E6F71")));
        }

        videoView = findViewById(R.id.fastmotionvideoviewID);
        playPauseButton = findViewById(R.id.fastmotionplaypausebuttonID);
        seekBar = findViewById(R.id.fastmotionseekbarID);
        startTimeText = findViewById(R.id.fastmotionstarttimetextviewID);
        endTimeText = findViewById(R.id.fastmotionendtimetextviewID);
        fileNameText = findViewById(R.id.fastmotiontextviewID);
        soundSwitch = findViewById(R.id.fastmotionswitchID);
        resolutionSpinner = findViewById(R.id.fastmotionresolutionspinnerID);
        speedSpinner = findViewById(R.id.fastmotionspeedspinnerID);
        adContainer = findViewById(R.id.fastmotionadcontainerID);
        executeLayout = findViewById(R.id.fastmotionexecute_buttonID);

        Intent intent = getIntent();
        // Both extras come from the calling screen. inputPath must name a playable video file,
        // because it is also used for the preview, the file name label and the command.
        inputPath = intent.getStringExtra("inputpath");
        editMode = intent.getStringExtra("editmode");

        videoView.setVideoPath(inputPath);
        // Seeking one second in shows a frame instead of a blank view before the first play.
        videoView.seekTo(1000);

        // The speed list starts with the soundless set, which matches the switch's starting state
        // of audioOption "-an".
        speedAdapter = ArrayAdapter.createFromResource(FastMotionActivity.this, R.array.soundless_speeds, R.layout.support_simple_spinner_dropdown_item);
        speedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        speedSpinner.setAdapter(speedAdapter);

        // Play Pause Button Click Listener
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon shows the action the next tap will take: pause while playing, play
                // while stopped.
                if (!videoView.isPlaying()) {
                    videoView.start();
                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_pause);
                    updateSeekBar(FastMotionActivity.this);
                } else {
                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
                    videoView.pause();
                }
            }
        });

        // Puts the play icon back when the video ends on its own, because no tap happened to
        // change it.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
            }
        });

        // On Video Prepared Listener
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Seek bar units are milliseconds of video, so progress can be passed straight to
                // seekTo and formatTime.
                seekBar.setMax(videoView.getDuration());
                seekBar.setProgress(videoView.getCurrentPosition());
                startTimeText.setText(formatTime(FastMotionActivity.this, seekBar.getProgress()));
                endTimeText.setText(formatTime(FastMotionActivity.this, seekBar.getMax()));

                // The starting length of the output is the remaining time in seconds. For example,
                // a 90000 ms video at 1000 ms gives 89 seconds, and this value stays in place
                // until a speed is picked.
                currentPosition = seekBar.getProgress();
                duration = seekBar.getMax();
                durationSeconds = duration - currentPosition;
                durationSeconds = durationSeconds / 1000;

                fileNameText.setText("File Name : " + new File(inputPath).getName());
            }
        });

        // Seek Bar Progress Changed Listener
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the video. Progress set by updateSeekBar also calls this
                // method, and seeking then would fight playback.
                if (fromUser) {
                    videoView.seekTo(progress);
                    startTimeText.setText(formatTime(FastMotionActivity.this, seekBar.getProgress()));
                    endTimeText.setText(formatTime(FastMotionActivity.this, seekBar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        speedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String fasterSpeed = speedSpinner.getSelectedItem().toString();
                // Output length in seconds at normal speed, so repeated selections don't compound
                int baseSeconds = (duration - currentPosition) / 1000;
                // "Select" is the spinner's placeholder, so it is treated as 1.0X. The setpts
                // factor is the inverse of the speed, since shrinking timestamps to half means
                // playing twice as fast. With the 89-second example, 1.5X gives (int)(89 / 1.5) =
                // 59 seconds.
                switch (fasterSpeed) {
                    case "Select":
                    case "1.0X":
                        ptsFactor = "1";
                        tempo = "1.0";
                        durationSeconds = baseSeconds / 1;
                        break;
                    case "1.5X":
                        ptsFactor = "0.666667";
                        tempo = "1.5";
                        durationSeconds = (int) (baseSeconds / 1.5);
                        break;
                    case "2.0X":
                        ptsFactor = "0.5";
                        tempo = "2.0";
                        durationSeconds = baseSeconds / 2;
                        break;
                    // These two speeds set no tempo, so tempo keeps whatever an earlier choice
                    // stored.
                    case "4.0X":
                        ptsFactor = "0.25";
                        durationSeconds = baseSeconds / 4;
                        break;
                    case "8.0X":
                        ptsFactor = "0.125";
                        durationSeconds = baseSeconds / 8;
                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        resolutionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions follow the order of the resolution spinner's entries. Position 0, the
                // first entry, gets the same 848:480 size as position 4, so the resolution always
                // has a value before the command is built.
                switch (position) {
                    case 1:
                        resolution = "256:144";
                        break;
                    case 2:
                        resolution = "426:240";
                        break;
                    case 3:
                        resolution = "640:360";
                        break;
                    case 0:
                    case 4:
                        resolution = "848:480";
                        break;
                    case 5:
                        resolution = "1280:720";
                        break;
                    case 6:
                        resolution = "1920:1080";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Sound Switch
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each sound state has its own list of speeds, so the speed adapter is swapped and
                // the spinner is rebuilt from that list whenever the switch flips.
                if (isChecked) {
                    audioOption = "";
                    speedAdapter = ArrayAdapter.createFromResource(FastMotionActivity.this, R.array.sound_speeds, R.layout.support_simple_spinner_dropdown_item);
                    speedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    speedSpinner.setAdapter(speedAdapter);
                } else {
                    audioOption = "-an";
                    speedAdapter = ArrayAdapter.createFromResource(FastMotionActivity.this, R.array.soundless_speeds, R.layout.support_simple_spinner_dropdown_item);
                    speedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    speedSpinner.setAdapter(speedAdapter);
                }
            }
        });

        // Execute View Click Listener
        executeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog asks for the output file name. Colours are applied to its views after
                // show(), because the views already exist from the inflated layout.
                AlertDialog.Builder builder = new AlertDialog.Builder(FastMotionActivity.this, R.style.Theme_AppCompat_Dialog);
                View dialogView = getLayoutInflater().inflate(R.layout.file_save_layout, null);

                TextView textView = dialogView.findViewById(R.id.filenametitletextviewID);
                EditText editText = dialogView.findViewById(R.id.filenameedittextID);
                Button cancelButton = dialogView.findViewById(R.id.cancelbuttonID);
                Button okButton = dialogView.findViewById(R.id.okbuttonID);
                CardView cancelCardView = dialogView.findViewById(R.id.cancelcardviewID);
                CardView okCardView = dialogView.findViewById(R.id.okcardviewID);

                builder.setView(dialogView);
                final AlertDialog alertDialog = builder.create();
                // A transparent window, so only the inflated layout draws a background.
                Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                // The dialog cannot be closed by back or outside taps, so only Cancel and a
                // successful OK close it.
                alertDialog.setCancelable(false);
                alertDialog.show();

                textView.setBackgroundColor(Color.parseColor("#434446"));
                textView.setTextColor(Color.parseColor("#ffffff"));
                cancelButton.setBackgroundColor(Color.parseColor("#434446"));
                cancelCardView.setCardBackgroundColor(Color.parseColor("#434446"));
                cancelButton.setTextColor(Color.parseColor("#ffffff"));
                okButton.setBackgroundColor(Color.parseColor("#434446"));
                okCardView.setCardBackgroundColor(Color.parseColor("#434446"));
                okButton.setTextColor(Color.parseColor("#ffffff"));

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only a completely empty field is rejected. The name is used as typed,
                        // with ".mp4" appended.
                        if (editText.getText().toString().equals("")) {
                            Toast.makeText(FastMotionActivity.this, "Input field can't be empty", Toast.LENGTH_LONG).show();
                        } else {
                            String file_name = editText.getText().toString() + ".mp4";

                            File file = FastMotionActivity.this.getExternalFilesDir(null);
                            String sdCardRoot = null;
                            if (file != null) {
                                // Takes the part of the app's external files path before
                                // "/Android", which gives the root of shared storage. For example,
                                // "/storage/emulated/0/Android/data/…/files" becomes
                                // "/storage/emulated/0".
                                sdCardRoot = file.getPath().substring(0,
                                        file.getPath().indexOf("/Android"));
                            }

                            File outputFolder = new File(sdCardRoot + "/" + getString(R.string.folder_name) + "/");
                            // mkdir creates only the final folder and does nothing if it already
                            // exists, so repeated saves reuse the same output folder.
                            outputFolder.mkdir();

                            String path = sdCardRoot + "/" + getString(R.string.folder_name) + "/";
                            File directory = new File(path);
                            // listFiles returns null if the folder cannot be read, and the null
                            // check then leaves the list of names empty.
                            File[] files = directory.listFiles();
                            ArrayList<String> filesList = new ArrayList<>();

                            if (files != null) {
                                for (File existingFile : files) {
                                    if (!existingFile.isDirectory()) {
                                        String fileName = existingFile.getName();
                                        filesList.add(fileName);
                                    }
                                }
                            }

                            // The check compares exact file names, including the ".mp4" suffix, so
                            // the same name with different letter case counts as a new file.
                            if (!filesList.contains(file_name)) {
                                File outputPath = new File(outputFolder, file_name);

                                // With sound kept, the audio is also sped up with atempo so it
                                // stays in sync with the shortened video. Without sound, "-an"
                                // drops the audio stream and no audio filter is needed.
                                if (audioOption.isEmpty()) {
                                    command = new String[]{"-i", inputPath, "-filter:v", "setpts=" + ptsFactor + "*PTS",
                                            "-filter:a", "atempo=" + tempo, "-s", resolution, String.valueOf(outputPath)};
                                } else {
                                    command = new String[]{"-i", inputPath, "-filter:v", "setpts=" + ptsFactor + "*PTS",
                                            "-an", "-s", resolution, String.valueOf(outputPath)};
                                }

                                // The dialog is dismissed before the activity finishes, so its
                                // window does not outlive the activity.
                                alertDialog.dismiss();
                                Bundle bundle = new Bundle();
                                bundle.putStringArray("command", command);
                                Intent intent = new Intent(FastMotionActivity.this, ExecuteActivity.class);
                                intent.putExtra("editmode", editMode);
                                // The duration is passed in seconds and is already scaled for the
                                // chosen speed.
                                intent.putExtra("duration", durationSeconds);
                                intent.putExtra("inputpath", inputPath);
                                intent.putExtra("filename", String.valueOf(outputPath));
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // This screen is removed from the back stack, so pressing back
                                // from ExecuteActivity skips the editor.
                                finish();
                            } else {
                                Toast.makeText(FastMotionActivity.this, "File with this name is already exist", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling only closes the dialog and keeps every chosen setting for the
                        // next attempt.
                        alertDialog.dismiss();
                    }
                });
            }
        });
    }
}
