/*
 * Previews the video at the "inputpath" extra with play/pause and a seek bar, and turns a spinner
 * choice into an ffmpeg transpose filter for a rotated copy. The spinner writes transposeFilter
 * and the audio switch writes audioFlag; both are read only when OK is pressed in the save dialog.
 * onPrepared sets the seek bar range, the time labels and remainingSeconds, which travels on as
 * the "duration" extra. A name not yet used in the output folder leads to ExecuteActivity
 * receiving the command, input path and output path, after which this screen finishes.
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
import android.widget.AdapterView;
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
import java.util.List;
import java.util.Objects;

public class RotateActivity extends AppCompatActivity {

    public VideoView videoView;
    public ImageButton playPauseButton;
    public SeekBar seekBar;
    public TextView startTimeView, endTimeView, fileNameView;
    public SwitchCompat audioSwitch;
    public Spinner rotationSpinner;
    public FrameLayout adContainer;
    public LinearLayout executeButton;
    public String inputPath;
    /**
     * Starts as "-an", so the copy has no audio until the switch reports checked; the command code
     * tests only for emptiness.
     */
    public String audioFlag = "-an";
    /**
     * Set only by the spinner listener and copied in as the -filter:v value when OK is pressed.
     */
    public String transposeFilter;
    /**
     * Written by the OK handler and passed on in a Bundle under "command"; this class never
     * executes it.
     */
    public String[] command;
    public int currentPosition;
    public int totalDuration;
    /**
     * Whole seconds left after the prepare-time position, e.g. a 42,800 ms video read at 1,000 ms
     * gives 41.
     */
    public int remainingSeconds;
    public String editMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rotate);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.setTitle("Rotate Video");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#853D00"));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#BA692C")));
        }

        videoView = findViewById(R.id.rotatevideoviewID);
        playPauseButton = findViewById(R.id.rotateplaypausebuttonID);
        seekBar = findViewById(R.id.rotateseekbarID);
        startTimeView = findViewById(R.id.rotatestarttimetextviewID);
        endTimeView = findViewById(R.id.rotateendtimetextviewID);
        fileNameView = findViewById(R.id.rotatetextviewID);
        audioSwitch = findViewById(R.id.rotateswitchID);
        rotationSpinner = findViewById(R.id.rotaterotationspinnerID);
        adContainer = findViewById(R.id.rotateadcontainerID);
        executeButton = findViewById(R.id.rotateexecute_buttonID);

        Intent inputIntent = this.getIntent();
        inputPath = inputIntent.getStringExtra("inputpath");
        editMode = inputIntent.getStringExtra("editmode");

        videoView.setVideoPath(inputPath);
        // Puts the preview at the 1,000 ms mark before anything has played.
        videoView.seekTo(1000);

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!videoView.isPlaying()) {
                    videoView.start();
                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_pause);
                    // Polling runs only while the video plays, so it is restarted on every play
                    // tap.
                    updateProgress(RotateActivity.this);
                } else {
                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
                    videoView.pause();
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Resets the icon only; the seek bar keeps its last polled position.
                playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                // Milliseconds on both sides, so seek bar progress feeds seekTo with no
                // conversion.
                seekBar.setMax(videoView.getDuration());
                seekBar.setProgress(videoView.getCurrentPosition());
                startTimeView.setText(formatTime(RotateActivity.this, seekBar.getProgress()));
                endTimeView.setText(formatTime(RotateActivity.this, seekBar.getMax()));
                currentPosition = seekBar.getProgress();
                totalDuration = seekBar.getMax();
                // Truncating division, e.g. (9,999 − 1,000) / 1000 = 8.
                remainingSeconds = (totalDuration - currentPosition) / 1000;

                File file = new File(inputPath);
                String fileName = file.getName();
                fileNameView.setText(new StringBuilder().append("File Name : ").append(fileName).toString());
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // updateProgress moves the bar with fromUser false, so only drags seek the player
                // and update the labels.
                if (fromUser) {
                    videoView.seekTo(progress);
                    startTimeView.setText(formatTime(RotateActivity.this, RotateActivity.this.seekBar.getProgress()));
                    endTimeView.setText(formatTime(RotateActivity.this, RotateActivity.this.seekBar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        rotationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> pItem, View pView, int pPosition, long pId) {

                // Positions 0 and 1 both choose transpose=1; transpose=1 turns frames 90°
                // clockwise and transpose=2 turns them 90° counterclockwise.
                switch (pPosition) {
                    case 0:
                        transposeFilter = "transpose=1";
                        break;

                    case 1:
                        transposeFilter = "transpose=1";
                        break;

                    case 2:
                        transposeFilter = "transpose=2";
                        break;

                    case 3:
                        // Two counterclockwise quarter turns chained in one filter give a 180°
                        // rotation.
                        transposeFilter = "transpose=2,transpose=2";
                        break;

                    // Any other position leaves the earlier filter value in place.
                    default:

                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> pItem) {

            }
        });

        audioSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // Empty keeps the audio stream: the command then carries no audio option at
                    // all.
                    audioFlag = "";
                } else {
                    audioFlag = "-an";
                }
            }
        });

        executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(RotateActivity.this, R.style.Theme_AppCompat_Dialog);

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

                // Back and outside taps are ignored; only Cancel or OK dismiss the dialog.
                dialog.setCancelable(false);
                dialog.show();

                // Styling is applied after show, using the same brown as the status bar.
                filenametitletextview.setBackgroundColor(Color.parseColor("#853D00"));
                filenametitletextview.setTextColor(Color.parseColor("#ffffff"));
                cancelbutton.setBackgroundColor(Color.parseColor("#853D00"));
                cancelcardview.setCardBackgroundColor(Color.parseColor("#853D00"));
                cancelbutton.setTextColor(Color.parseColor("#ffffff"));
                okbutton.setBackgroundColor(Color.parseColor("#853D00"));
                okcardview.setCardBackgroundColor(Color.parseColor("#853D00"));
                okbutton.setTextColor(Color.parseColor("#ffffff"));

                okbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only a truly empty field is refused; whitespace names pass, and ".mp4"
                        // is added regardless.
                        if (filenameedittext.getText().toString().equals("")) {

                            Toast.makeText(RotateActivity.this, "Input field can't be empty", Toast.LENGTH_LONG).show();

                        } else {

                            String filename = filenameedittext.getText().toString() + ".mp4";

                            String storagePath = null;

                            File externalFilesDir = getExternalFilesDir(null);
                            if (externalFilesDir != null) {
                                String externalPath = externalFilesDir.getPath();
                                // Cuts the app's external files path at the first "/Android", e.g.
                                // "/storage/emulated/0/Android/data/x/files" becomes
                                // "/storage/emulated/0", placing the output folder at that storage
                                // root.
                                storagePath = externalPath.substring(0, externalPath.indexOf("/Android"));
                            }

                            File dir = new File(storagePath + "/" + getString(R.string.folder_name) + "/");
                            // Creates only the final folder level; the boolean result is ignored,
                            // and an existing folder stays untouched.
                            dir.mkdir();
                            File rootfile = new File(storagePath + "/" + getString(R.string.folder_name) + "/");

                            // A null result, when the folder cannot be listed, leaves fileList
                            // empty so no name counts as taken.
                            File[] allFiles = rootfile.listFiles();
                            List<String> fileList = new ArrayList<>();
                            if (allFiles != null) {
                                for (File checkFile : allFiles) {
                                    if (!checkFile.isDirectory()) {
                                        fileList.add(checkFile.getName());
                                    }
                                }
                            }

                            // Exact, case-sensitive comparison with regular file names; a
                            // directory of the same name is not counted.
                            if (!fileList.contains(filename)) {

                                File outputfile = new File(dir, filename);

                                if (audioFlag.isEmpty()) {

                                    // With audio kept, no audio option is passed, so the audio
                                    // stream is left to ffmpeg's default stream selection.
                                    command = new String[]{"-i", inputPath, "-filter:v", transposeFilter, String.valueOf(outputfile)};

                                } else {

                                    // "-an" comes after the filter and before the output path,
                                    // which stays the final argument.
                                    command = new String[]{"-i", inputPath, "-filter:v", transposeFilter, "-an", String.valueOf(outputfile)};
                                }

                                dialog.dismiss();

                                Bundle bundle = new Bundle();
                                bundle.putStringArray("command", command);

                                Intent intent = new Intent(RotateActivity.this, ExecuteActivity.class);
                                intent.putExtra("editmode", editMode);
                                // The seconds value from prepare time is sent; later seeks do not
                                // update it.
                                intent.putExtra("duration", remainingSeconds);
                                intent.putExtra("inputpath", inputPath);
                                intent.putExtra("filename", String.valueOf(outputfile));
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // Closing this screen keeps it out of the back stack once
                                // ExecuteActivity is running.
                                finish();

                            } else {
                                Toast.makeText(RotateActivity.this, "File with this name is already exist", Toast.LENGTH_LONG).show();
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
    public static void updateProgress(final RotateActivity activity) {
        activity.seekBar.setProgress(activity.videoView.getCurrentPosition());
        // The position is always written once; another tick is queued only while playback
        // continues.
        if (activity.videoView.isPlaying()) {
            // A new Handler on the calling thread's looper, the UI thread from the click handler,
            // runs the next tick 1,000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateProgress(activity);
                }
            }, 1000);
        }
    }

    public static String formatTime(RotateActivity activity, int milliseconds) {

        // Worked example: 7,384,000 ms gives 7,384 s, which is 2 h, 3 min, 4 s and prints
        // "02:03:04"; milliseconds below a second are dropped.
        int totalSeconds = milliseconds / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;

        StringBuilder builder = new StringBuilder();

        // Padding gives at least two digits with no upper cap, so 123 hours prints as "123".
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
                // The action bar up arrow is routed to the back handling, which finishes this
                // screen.
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
