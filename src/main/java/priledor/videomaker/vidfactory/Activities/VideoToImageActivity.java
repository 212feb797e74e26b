/*
 * Shows a chosen video with play/pause and a seek bar, then builds an ffmpeg argument list that
 * extracts either one frame at the seek position or one frame every N seconds. The input path and
 * mode arrive as intent extras. The prepared listener fills the duration fields that the execute
 * handler later reads, so validation relies on the video having prepared first. Pressing execute
 * validates the interval. A file-name dialog then checks the output folder for a name clash before
 * passing the command, mode, duration and output path to ExecuteActivity and finishing.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import priledor.videomaker.vidfactory.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class VideoToImageActivity extends AppCompatActivity {

    // Views
    public VideoView videoView;
    public ImageButton playPauseButton;
    public SeekBar seekBar;
    public TextView startTimeView, endTimeView, fileNameView;
    public EditText intervalInput;

    public RelativeLayout intervalLayout;
    public FrameLayout adContainer;
    public LinearLayout executeButton;

    // Other declarations
    public String inputPath, editMode, intervalValue;
    /**
     * durationMs is the full length in milliseconds and currentProgress the position read when the
     * video prepared. durationSeconds is the whole seconds between them, and in multiple mode it
     * is overwritten at execute time.
     */
    public int durationSeconds,currentProgress,durationMs;
    /**
     * Filled in the OK handler according to editMode and handed to ExecuteActivity as a string
     * array.
     */
    public String[] ffmpegCommand;

    @Override
    public void onBackPressed() {
        // Routes back through the dispatcher so any registered callbacks run before the default
        // finish.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow behaves the same as the system back button.
        if (item.getItemId() == android.R.id.home){
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_to_image);

        //ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Video To Image");

        // Status bar and action bar colors
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#005005"));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2E7D32")));
        }

        // Initialize Views
        videoView = findViewById(R.id.videotoimagevideoviewID);
        playPauseButton = findViewById(R.id.videotoimageplaypausebuttonID);
        seekBar = findViewById(R.id.videotoimageseekbarID);
        startTimeView = findViewById(R.id.videotoimagestarttimetextviewID);
        endTimeView = findViewById(R.id.videotoimageendtimetextviewID);
        fileNameView = findViewById(R.id.videotoimagetextviewID);
        intervalInput = findViewById(R.id.videotoimageintervaledittextID);
        intervalLayout = findViewById(R.id.imageintervallayoutID);
        adContainer = findViewById(R.id.videotoimageadcontainerID);
        executeButton = findViewById(R.id.videotoimageexecute_buttonID);

        // Getting data from previous activity
        Intent intent = getIntent();
        inputPath = intent.getStringExtra("inputpath");
        editMode = intent.getStringExtra("editmode");

        // Setting data to activity views
        videoView.setVideoPath(inputPath);
        videoView.seekTo(1000);
        // In single mode the seek bar position picks the frame, so the interval row is hidden.
        if (editMode.equals("videotoimagesingle")){
            intervalLayout.setVisibility(View.GONE);
            Toast.makeText(this, "Use seekbar to set duration for single image extract", Toast.LENGTH_LONG).show();
        }

        // onClick play-pause button
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting playback also starts the once-per-second seek bar refresh in
                // updateProgress, which stops itself when the video is no longer playing.
                if (!videoView.isPlaying()) {
                    videoView.start();
                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_pause);
                    updateProgress(VideoToImageActivity.this);
                } else {
                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
                    videoView.pause();
                }
            }
        });

        // onCompletion of video
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Resets the icon so the next tap, seeing isPlaying false, restarts playback.
                playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
            }
        });

        // onPrepare video
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The seek bar range is the video length in milliseconds, so its progress values
                // can be passed straight to seekTo and formatTime.
                seekBar.setMax(videoView.getDuration());
                seekBar.setProgress(videoView.getCurrentPosition());

                // Current Time
                startTimeView.setText(formatTime(VideoToImageActivity.this,seekBar.getProgress()));

                // Total Time
                endTimeView.setText(formatTime(VideoToImageActivity.this, seekBar.getMax()));

                // Variable should set here
                currentProgress = seekBar.getProgress();
                durationMs = seekBar.getMax();
                // Whole seconds from the prepared position to the end, truncated. For example, a
                // 65000 ms video at 1000 ms gives (65000 - 1000) / 1000 = 64, which the execute
                // handler compares against the interval.
                durationSeconds = (durationMs - currentProgress) / 1000;
                // Only the last path segment is shown.
                fileNameView.setText(new StringBuilder().append("File Name : ").append(new File(inputPath).getName()).toString());

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the video. updateProgress sets the progress
                // programmatically, and seeking on those calls would jump playback to where it
                // already is each second.
                if (fromUser){
                    videoView.seekTo(progress);
                    startTimeView.setText(formatTime(VideoToImageActivity.this,seekBar.getProgress()));
                    endTimeView.setText(formatTime(VideoToImageActivity.this, seekBar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // Execute: validate input, then ask for the output file name
        executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty or zero check must come first. The next branch parses the text, and it
                // is only reached when this condition is false.
                if ( editMode.equals("videotoimagemultiple") && intervalInput.getText().toString().matches("0*"))
                    Toast.makeText(VideoToImageActivity.this, "Please select interval for images", Toast.LENGTH_LONG).show();
                else if (editMode.equals("videotoimagemultiple") && durationSeconds <= Double.parseDouble(intervalInput.getText().toString()))
                    Toast.makeText(VideoToImageActivity.this, "Image interval must be smaller than video duration", Toast.LENGTH_LONG).show();
                else {
                    // File name dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(VideoToImageActivity.this, R.style.Theme_AppCompat_Dialog);
                    LayoutInflater inflater = getLayoutInflater();
                    View viewDialog = inflater.inflate(R.layout.file_save_layout, null);
                    TextView dialogTitle = viewDialog.findViewById(R.id.filenametitletextviewID);
                    EditText filenameInput = viewDialog.findViewById(R.id.filenameedittextID);
                    Button cancelButton = viewDialog.findViewById(R.id.cancelbuttonID);
                    Button okButton = viewDialog.findViewById(R.id.okbuttonID);
                    CardView cancelCard = viewDialog.findViewById(R.id.cancelcardviewID);
                    CardView okCard = viewDialog.findViewById(R.id.okcardviewID);

                    builder.setView(viewDialog);
                    final AlertDialog dialog = builder.create();
                    Window dialogWindow = dialog.getWindow();
                    Objects.requireNonNull(dialogWindow);
                    // Clears the default dialog window background so only the inflated layout is
                    // drawn.
                    dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    // Back presses and outside touches are ignored, so the dialog closes only
                    // through Cancel or a successful OK.
                    dialog.setCancelable(false);
                    // The dialog views already exist from inflation, so the colour calls after
                    // show() still apply.
                    dialog.show();

                    //Dialog components color
                    dialogTitle.setBackgroundColor(Color.parseColor("#005005"));
                    dialogTitle.setTextColor(Color.parseColor("#ffffff"));
                    cancelButton.setBackgroundColor(Color.parseColor("#005005"));
                    cancelCard.setCardBackgroundColor(Color.parseColor("#005005"));
                    cancelButton.setTextColor(Color.parseColor("#ffffff"));
                    okButton.setBackgroundColor(Color.parseColor("#005005"));
                    okCard.setCardBackgroundColor(Color.parseColor("#005005"));
                    okButton.setTextColor(Color.parseColor("#ffffff"));

                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only an empty name is rejected; any other text is used unchanged as
                            // the file-name prefix.
                            if (filenameInput.getText().toString().equals(""))
                                Toast.makeText(VideoToImageActivity.this, "Input field can't be empty", Toast.LENGTH_LONG).show();
                            else {
                                // ffmpeg replaces "%3d" with the frame number from 001. The
                                // duplicate check below looks for the name's first image.
                                String filename = filenameInput.getText().toString() +"%3d.jpg";

                                // The shared storage root is the part of the app-specific external
                                // path before "/Android", e.g.
                                // "/storage/emulated/0/Android/data/..." gives
                                // "/storage/emulated/0". It stays null when no external files
                                // directory is available.
                                String sdCard = null;
                                File externalFilesDir = getExternalFilesDir(null);
                                if (externalFilesDir != null){
                                    sdCard = (externalFilesDir.getPath()).substring(0, (externalFilesDir.getPath()).indexOf("/Android"));
                                }
                                File folder = new File(new StringBuilder().append(sdCard).append("/").append(getString(R.string.folder_name)).append("/").toString());
                                // Creates only the last folder level and ignores the result,
                                // leaving an existing folder as it is.
                                folder.mkdir();
                                String filePath = sdCard + "/" +getString(R.string.folder_name) +"/";
                                File directory = new File(filePath);
                                // listFiles returns null when the path is not a readable
                                // directory, hence the null check. Subfolders are skipped so that
                                // only file names are compared.
                                File[] files = directory.listFiles();
                                ArrayList<String> savedFileNames = new ArrayList<>();
                                if (files != null) {
                                    for (File existingFile : files) {
                                        if (!existingFile.isDirectory())
                                            savedFileNames.add(existingFile.getName());
                                    }
                                }

                                if (savedFileNames.contains(filename.replace("%3d", "001")))
                                    Toast.makeText(VideoToImageActivity.this, "File with this name is already exist", Toast.LENGTH_LONG).show();
                                else {
                                    File outputFile = new File(folder, filename);

                                    // In single mode, -ss before -i seeks the input to the seek
                                    // bar time in HH:MM:SS. scale=800:-1 sets the width to 800
                                    // while keeping the aspect ratio, and -vframes 1 writes one
                                    // image.
                                    if (editMode.equals("videotoimagesingle")){
                                        intervalValue = formatTime(VideoToImageActivity.this,seekBar.getProgress());
                                        ffmpegCommand = new String[]{"-ss",intervalValue,"-i",inputPath,"-vf","scale=800:-1","-vframes","1", String.valueOf(outputFile)};
                                    }
                                    else if(editMode.equals("videotoimagemultiple")){
                                        // In multiple mode, -r 1/N sets the output rate to one
                                        // frame every N seconds.
                                        intervalValue = intervalInput.getText().toString();
                                        // Integer division plus two extra intervals. With
                                        // durationSeconds at 64 and an interval of 10, totalframes
                                        // is 64 / 10 + 2 = 8, and durationSeconds becomes 80. This
                                        // overwritten value is sent as the duration extra.
                                        int totalframes = (durationSeconds / Integer.parseInt(intervalValue)) + 2;
                                        durationSeconds = totalframes * Integer.parseInt(intervalValue);
                                        ffmpegCommand = new String[]{"-i",inputPath,"-r", new StringBuilder().append("1/").append(intervalValue).toString(),String.valueOf(outputFile)};
                                    }

                                    // The dialog is dismissed before leaving. finish() then
                                    // removes this screen, so back from ExecuteActivity does not
                                    // return here.
                                    dialog.dismiss();
                                    Bundle bundle = new Bundle();
                                    bundle.putStringArray("command",ffmpegCommand);
                                    Intent intent = new Intent(VideoToImageActivity.this, ExecuteActivity.class);
                                    intent.putExtra("editmode",editMode);
                                    intent.putExtra("duration",durationSeconds);
                                    intent.putExtra("inputpath",inputPath);
                                    intent.putExtra("filename",String.valueOf(outputFile));
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    });

                    // Cancel
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Converts milliseconds to zero-padded HH:MM:SS, truncating to whole seconds, and hours are
     * not capped at 24. For example, 3725000 ms gives 3725 s, which is 1 hour with 125 s left, or
     * 2 minutes and 5 seconds, so "01:02:05". The result is also the -ss value in single mode.
     */
    public static String formatTime(VideoToImageActivity activity,int milliseconds) {
        int hours, minutes, seconds;
        int totalSeconds = milliseconds / 1000;
        hours = totalSeconds / (60 * 60);
        int secondsLeft = totalSeconds % (60 * 60);
        minutes = secondsLeft / 60;
        seconds = secondsLeft % 60;
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("%02d", hours)).append(":"); // hours
        builder.append(String.format("%02d", minutes)).append(":"); // Minutes
        return builder.append(String.format("%02d", seconds)).toString(); // Seconds
    }

    /**
     * Sets the seek bar to the current playback position, then reschedules itself one second later
     * on the calling thread's looper while the video keeps playing. Pausing or completion ends the
     * chain, and pressing play starts a new one.
     */
    public static void updateProgress(VideoToImageActivity activity) {
        activity.seekBar.setProgress(activity.videoView.getCurrentPosition());
        // Keep refreshing the seek bar every second while the video plays
        if (activity.videoView.isPlaying()) {
            new Handler().postDelayed(() -> updateProgress(activity),1000);
        }
    }
}
