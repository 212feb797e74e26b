/*
 * Plays a single video, passed by path under "inputpath", with a play/pause button, a seek bar and
 * time labels, and prepares a job that re-encodes the video without its audio track. Once the
 * player is prepared, its listener sizes the seek bar and works out the clip length in seconds.
 * While the video plays, updateProgress copies the playback position into the seek bar and
 * schedules a follow-up through a Handler. The execute button opens a file-name dialog, checks the
 * app's output folder for a name clash, and builds the FFmpeg arguments. It then sends them with
 * the duration, input path and output path to ExecuteActivity and finishes.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;

import app.media.editor.playback.ProgressUpdateRunnable;

import androidx.appcompat.app.AppCompatActivity;

import common.util.text.builder.TextBuilderUtil;

import priledor.videomaker.vidfactory.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class MuteActivity extends AppCompatActivity {

    /**
     * Plays inputPath. Its position and duration drive the seek bar and time labels.
     */
    public VideoView videoView;
    public ImageButton playPauseButton;
    public SeekBar seekBar;
    public TextView startTimeTextView;
    public TextView endTimeTextView;
    public TextView fileNameTextView;
    public Spinner resolutionSpinner;
    public FrameLayout adContainer;
    public LinearLayout executeButton;

    /**
     * Absolute path of the source video from the "inputpath" extra, used for playback, the
     * displayed name and the -i argument.
     */
    public String inputPath;
    public String[] command;
    /**
     * Defaults to the same size as spinner position 0, so a command can be built even before the
     * listener fires.
     */
    public String resolution = "848:480";
    public String editMode;

    /**
     * Seek position in milliseconds when the player was prepared. The spinner listener's parameter
     * of the same name shadows it and never changes it.
     */
    public int position;
    public int endPosition;
    /**
     * Clip length in whole seconds from the prepared position to the end, sent to ExecuteActivity.
     */
    public int duration;

    /**
     * Routes the back press through the OnBackPressedDispatcher so registered callbacks run before
     * the default finish.
     */
    @Override
    public void onBackPressed()
    {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow enabled in onCreate behaves like a system back press.
        if (item.getItemId() == android.R.id.home) {

            getOnBackPressedDispatcher().onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mute);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Mute Video");

        // Status-bar colouring needs API 21 and the draws-system-bar-backgrounds flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#004CC5"));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3D77F9")));

        }

        videoView = findViewById(R.id.mutevideoviewID);
        playPauseButton = findViewById(R.id.muteplaypausebuttonID);
        seekBar = findViewById(R.id.muteseekbarID);
        startTimeTextView = findViewById(R.id.mutestarttimetextviewID);
        endTimeTextView = findViewById(R.id.muteendtimetextviewID);
        fileNameTextView = findViewById(R.id.mutetextviewID);
        resolutionSpinner = findViewById(R.id.muteresolutionspinnerID);
        adContainer = findViewById(R.id.muteadcontainerID);
        executeButton = findViewById(R.id.muteexecute_buttonID);

        Intent intent = getIntent();
        inputPath = intent.getStringExtra("inputpath");
        editMode = intent.getStringExtra("editmode");

        videoView.setVideoPath(inputPath);
        // Seeks one second in so the view shows a frame from the clip instead of a blank surface
        // before the user presses play.
        videoView.seekTo(1000);

        playPauseButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){

                // Toggles playback. The progress updates are started only when playback starts,
                // because updateProgress reschedules itself only while the video is playing.
                if(! videoView.isPlaying()){

                    videoView.start();
                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_pause);
                    updateProgress(MuteActivity.this);

                }
                else{

                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
                    videoView.pause();

                }

            }

        });

        // When playback ends, the icon goes back to play. The update chain stops on its own
        // because isPlaying is then false.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp)
            {

                playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);

            }

        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp)
            {

                // The seek bar works in milliseconds, so its max is the full duration and its
                // progress maps directly to seekTo.
                seekBar.setMax(videoView.getDuration());
                seekBar.setProgress(videoView.getCurrentPosition());
                startTimeTextView.setText(formatTime(MuteActivity.this, seekBar.getProgress()));
                endTimeTextView.setText(formatTime(MuteActivity.this, seekBar.getMax()));

                position = seekBar.getProgress();
                endPosition = seekBar.getMax();
                // A length of 65432 ms with progress 0 gives 65432, and integer division then
                // gives 65 seconds.
                duration = endPosition - position;
                duration = duration / 1000;

                // Shows only the last path segment of inputPath after the "File Name : " prefix.
                fileNameTextView.setText(TextBuilderUtil.startBuilder("File Name : ").append(new File(inputPath).getName()).toString());

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Acts only on user drags. updateProgress sets the progress from code, which also
                // fires this callback with fromUser false, so without this check the video would
                // seek to its own position every tick.
                if (fromUser) {

                    videoView.seekTo(progress);
                    startTimeTextView.setText(formatTime(MuteActivity.this, seekBar.getProgress()));
                    endTimeTextView.setText(formatTime(MuteActivity.this, seekBar.getMax()));

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });

        // Maps the spinner index to a frame size. Positions 0 and 4 both give "848:480", and any
        // index above 6 keeps the previous value.
        resolutionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if(position == 0) {

                    resolution = "848:480";

                }
                else if(position == 1) {

                    resolution = "256:144";

                }
                else if(position == 2) {

                    resolution = "426:240";

                }
                else if(position == 3) {

                    resolution = "640:360";

                }
                else if(position == 4) {

                    resolution = "848:480";

                }
                else if(position == 5) {

                    resolution = "1280:720";

                }
                else if(position == 6) {

                    resolution = "1920:1080";

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {


            }

        });

        executeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Builds the file-name dialog anew on each press, with its own views and
                // listeners.
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MuteActivity.this, R.style.Theme_AppCompat_Dialog);
                View dialogView = getLayoutInflater().inflate(R.layout.file_save_layout, null);
                final TextView fileNameTitleTextView = dialogView.findViewById(R.id.filenametitletextviewID);
                final EditText fileNameEditText = dialogView.findViewById(R.id.filenameedittextID);
                final Button cancelButton = dialogView.findViewById(R.id.cancelbuttonID);
                final Button okButton = dialogView.findViewById(R.id.okbuttonID);
                final CardView cancelCardView = dialogView.findViewById(R.id.cancelcardviewID);
                final CardView okCardView = dialogView.findViewById(R.id.okcardviewID);
                dialogBuilder.setView(dialogView);
                final AlertDialog fileNamedialog = dialogBuilder.create();
                TextBuilderUtil.windowAttributes(0, Objects.requireNonNull(fileNamedialog.getWindow()), fileNamedialog).windowAnimations = R.style.DialogAnimation;
                // Cannot be dismissed by back or by an outside tap, only by cancel or by a
                // successful OK.
                fileNamedialog.setCancelable(false);
                fileNamedialog.show();

                // Tints the shared dialog layout with this screen's blue colours after it has been
                // shown.
                fileNameTitleTextView.setBackgroundColor(Color.parseColor("#004CC5"));
                fileNameTitleTextView.setTextColor(Color.parseColor("#ffffff"));
                cancelButton.setBackgroundColor(Color.parseColor("#004CC5"));
                cancelCardView.setCardBackgroundColor(Color.parseColor("#004CC5"));
                cancelButton.setTextColor(Color.parseColor("#ffffff"));
                okButton.setBackgroundColor(Color.parseColor("#004CC5"));
                okCardView.setCardBackgroundColor(Color.parseColor("#004CC5"));
                okButton.setTextColor(Color.parseColor("#ffffff"));

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // When the field matches "", a toast is shown and the dialog stays open.
                        if(TextBuilderUtil.textEquals(fileNameEditText, ""))
                        {
                            Toast.makeText(MuteActivity.this, "Input field can't be empty", Toast.LENGTH_LONG).show();

                        }
                        else
                        {

                            // ".mp4" is always appended, so "clip" becomes "clip.mp4".
                            String fileName = fileNameEditText.getText().toString() + ".mp4";

                            String storagePath = null;

                            File file = MuteActivity.this.getExternalFilesDir(null);

                            if (file != null)
                            {

                                // Cuts the app-specific directory at "/Android", so
                                // /storage/emulated/0/Android/data/…/files becomes
                                // /storage/emulated/0.
                                storagePath = file.getPath().substring(0, file.getPath().indexOf("/Android"));

                            }

                            File folder = new File(TextBuilderUtil.startBuilderWith(storagePath, "/").append(getString(R.string.folder_name)).append("/").toString());

                            // Creates only the final folder level. A false return, for example
                            // when the folder already exists, is ignored.
                            folder.mkdir();

                            String path = storagePath + "/" + getString(R.string.folder_name) + "/";

                            // Null when the path is not a readable directory, in which case
                            // fileNames stays empty and any name is accepted.
                            File[] files = new File(path).listFiles();

                            ArrayList<String> fileNames = new ArrayList<>();

                            if (files != null)
                            {
                                for (File existingFile : files)
                                {
                                    if(!existingFile.isDirectory())
                                    {

                                        fileNames.add(existingFile.getName());

                                    }

                                }

                            }

                            // Exact, case-sensitive match against the plain file names in the
                            // folder, extension included.
                            if (!fileNames.contains(fileName))
                            {

                                File outputFile = new File(folder, fileName);

                                // Re-encodes the input at the chosen size, and -an drops every
                                // audio stream. The output path goes last.
                                command = new String[]{"-i", inputPath, "-s", resolution, "-an", String.valueOf(outputFile)};

                                fileNamedialog.dismiss();

                                Bundle bundle = new Bundle();

                                bundle.putStringArray("command", command);

                                Intent executeActivityIntent = new Intent(MuteActivity.this, ExecuteActivity.class);
                                executeActivityIntent.putExtra("editmode", editMode);
                                // duration was set by the prepared listener, so it stays 0 if OK
                                // is pressed before the player finishes preparing.
                                executeActivityIntent.putExtra("duration", duration);
                                executeActivityIntent.putExtra("inputpath", inputPath);
                                executeActivityIntent.putExtra("filename", String.valueOf(outputFile));
                                executeActivityIntent.putExtras(bundle);
                                startActivity(executeActivityIntent);
                                // Removes this screen from the back stack once the job is handed
                                // off.
                                finish();

                            }
                            else
                            {

                                // A file with the same name already exists, so no command is built
                                // and the dialog stays open for a new name.
                                Toast.makeText(MuteActivity.this, "File with this name is already exist", Toast.LENGTH_LONG).show();

                            }

                        }

                    }

                });

                // Closes the dialog without building anything.
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        fileNamedialog.dismiss();

                    }

                });

            }

        });

    }

    /**
     * Copies the current playback position into the seek bar. While the video still plays, it
     * posts a ProgressUpdateRunnable built around the same activity to run one second later. new
     * Handler() binds to the calling thread's Looper, which is the main thread when called from
     * the click listener.
     */
    public static void updateProgress(final MuteActivity mutevideoactivity)
    {

        mutevideoactivity.seekBar.setProgress(mutevideoactivity.videoView.getCurrentPosition());

        if(mutevideoactivity.videoView.isPlaying()){

            Handler handler = new Handler();
            Runnable updateProgress = new ProgressUpdateRunnable(mutevideoactivity);
            handler.postDelayed(updateProgress, 1000);

        }

    }

    /**
     * Splits milliseconds into hours, minutes and seconds, each zero-padded to two digits. For
     * example, 3725000 ms is 3725 s, giving 1 h, 2 min and 5 s. Hours are not wrapped at 24.
     */
    public static String formatTime(final MuteActivity mutevideoactivity, int timeInMilli) {

        final int seconds = timeInMilli / 1000;
        final int numberOfHours = seconds / 3600;
        final int numberOfMinutes = (seconds % 3600) / 60;
        final int numberOfSeconds = seconds % 60;

        StringBuilder stringBuilder = new StringBuilder();

        TextBuilderUtil.appendFormatted("%02d", new Object[]{numberOfHours}, stringBuilder, ":");
        TextBuilderUtil.appendFormatted("%02d", new Object[]{numberOfMinutes}, stringBuilder, ":");
        return TextBuilderUtil.appendFormattedToString("%02d", new Object[]{numberOfSeconds}, stringBuilder);

    }

}
