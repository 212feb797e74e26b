/*
 * Lets the user preview a video and turn a chosen length of it into a GIF by building an
 * FFmpeg-style argument array. ExecuteActivity runs that array. onCreate reads the "inputpath" and
 * "editmode" extras and loads the video. It also wires the play, seek and resolution controls. The
 * prepared listener stores the remaining seconds and the spinner stores the scale string. Both
 * values feed the execute button. That button checks the fields, asks for a file name in a dialog
 * and rejects names already in the output folder. Then it starts ExecuteActivity with the command
 * and finishes.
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
import androidx.cardview.widget.CardView;

import priledor.videomaker.vidfactory.R;

import java.io.File;
import java.util.ArrayList;

public class VideoToGifActivity extends AppCompatActivity {

    public VideoView videoView;
    public ImageButton playPauseButton;
    public SeekBar seekBar;
    public Spinner resolutionSpinner;
    public EditText durationEditText,frameRateEditText;

    public TextView startTimeView,endTimeView;
    /**
     * resolutionScale holds a "width:height" string set by the spinner listener and is inserted
     * after "scale=" in the video filter argument.
     */
    public String inputPath,resolutionScale;
    /**
     * The default frame rate and GIF duration are replaced by the edit text contents each time the
     * execute button is clicked.
     */
    public String frameRate = "15";
    public String gifDuration = "5";
    public FrameLayout adContainer;
    /**
     * progress and duration are in milliseconds as read from the seek bar, while remainingSeconds
     * is whole seconds and is only set when the player is prepared.
     */
    public int progress,duration,remainingSeconds;
    /**
     * ffmpegCommand is built in the OK handler and sent to ExecuteActivity under the "command"
     * bundle key.
     */
    public String [] ffmpegCommand;
    public String editmode;
    public LinearLayout executeButton;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * The toolbar up arrow is routed to onBackPressed, which leaves this screen, and the event
     * still falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_to_gif);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Video To Gif");
        // Status bar colouring needs API 21, so the window flag, status bar colour and action bar
        // background are applied only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#00A47B"));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00C49A")));
        }

        videoView = findViewById(R.id.gifvideoviewID);
        playPauseButton = findViewById(R.id.gifplaypausebuttonID);
        seekBar = findViewById(R.id.gifseekbarID);
        resolutionSpinner = findViewById(R.id.gifresolutionspinnerID);
        durationEditText = findViewById(R.id.gifdurationedittextID);
        frameRateEditText = findViewById(R.id.gifframerateedittextID);
        startTimeView = findViewById(R.id.gifstarttimetextviewID);
        endTimeView = findViewById(R.id.gifendtimetextviewID);
        adContainer = findViewById(R.id.videotogifadcontainerID);
        executeButton = findViewById(R.id.videotogifexecute_buttonID);

        Intent intent = getIntent();
        inputPath = intent.getStringExtra("inputpath");
        editmode = intent.getStringExtra("editmode");

        videoView.setVideoPath(inputPath);
        // The player is asked to start at the 1,000 ms mark, and onPrepared later reads the
        // current position from the player.
        videoView.seekTo(1000);

        // One button toggles playback. Starting playback also starts the once-a-second seek bar
        // refresh loop in updateProgress.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!videoView.isPlaying()) {
                    videoView.start();
                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_pause);
                    updateProgress();

                } else {
                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
                    videoView.pause();
                }

            }
        });

        // At the end of playback only the icon is reset, and updateProgress stops rescheduling
        // itself because the view is no longer playing.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);

            }
        });

        // The seek bar range is set to the video length in milliseconds. remainingSeconds is
        // computed once here and truncated by integer division. For example, a duration of 12,500
        // and a position of 1,000 give 11,500, which becomes 11 seconds.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                seekBar.setMax(videoView.getDuration());
                seekBar.setProgress(videoView.getCurrentPosition());

                startTimeView.setText(formatTime(seekBar.getProgress()));
                endTimeView.setText(formatTime(seekBar.getMax()));
                progress = seekBar.getProgress();
                duration = seekBar.getMax();
                remainingSeconds = (duration - progress);
                remainingSeconds  = remainingSeconds / 1000;

            }
        });

        // The video is sought only for user drags, because updateProgress also calls setProgress
        // with fromUser false and must not seek the player back. The time labels change only here,
        // not during playback.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    videoView.seekTo(progress);
                    startTimeView.setText(formatTime(seekBar.getProgress()));
                    endTimeView.setText(formatTime(seekBar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        resolutionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each spinner position maps to a scale string, and positions 0 and 4 both give
                // 848:480. If no selection callback has run, resolutionScale stays unset.
                if (position == 0) {
                    resolutionScale = "848:480";
                } else if (position == 1) {
                    resolutionScale = "256:144";
                } else if (position == 2) {
                    resolutionScale = "426:240";
                } else if (position == 3) {
                    resolutionScale = "640:360";
                }else if (position == 4) {
                    resolutionScale = "848:480";
                } else if (position == 5) {
                    resolutionScale = "1280:720";
                } else if (position == 6) {
                    resolutionScale = "1920:1080";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text fields are copied into the fields before validation, so even a rejected
                // click overwrites the previous values.
                gifDuration = durationEditText.getText().toString();
                frameRate = frameRateEditText.getText().toString();

                if (durationEditText.getText().toString().equals("") || frameRateEditText.getText().toString().equals("")) {
                    Toast.makeText(VideoToGifActivity.this, "Fields can't be empty", Toast.LENGTH_LONG).show();
                } else if(remainingSeconds <= Double.parseDouble(gifDuration)) {
                    Toast.makeText(VideoToGifActivity.this, "Entered duration must be smaller than video duration", Toast.LENGTH_LONG).show();
                }else {

                    // The file name dialog uses a custom layout, and its title and buttons are
                    // recoloured in code after inflation.
                    final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(VideoToGifActivity.this, R.style.Theme_AppCompat_Dialog);
                    final LayoutInflater inflater = getLayoutInflater();
                    View dialogLayout = inflater.inflate(R.layout.file_save_layout, null);

                    TextView textView = dialogLayout.findViewById(R.id.filenametitletextviewID);
                    EditText editText = dialogLayout.findViewById(R.id.filenameedittextID);
                    Button cancelButton = dialogLayout.findViewById(R.id.cancelbuttonID);
                    Button okButton = dialogLayout.findViewById(R.id.okbuttonID);
                    CardView cancelCardView = dialogLayout.findViewById(R.id.cancelcardviewID) ;
                    CardView okCardView = dialogLayout.findViewById(R.id.okcardviewID);


                    builder.setView(dialogLayout);
                    final AlertDialog alertDialog = builder.create();

                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    // With cancelling disabled, the dialog closes only through the Cancel button
                    // or a successful OK.
                    alertDialog.setCancelable(false);

                    alertDialog.show();

                    textView.setBackgroundColor(Color.parseColor("#00A47B"));
                    textView.setTextColor(Color.parseColor("#ffffff"));

                    cancelButton.setBackgroundColor(Color.parseColor("#00A47B"));
                    cancelCardView.setCardBackgroundColor(Color.parseColor("#00A47B"));
                    cancelButton.setTextColor(Color.parseColor("#ffffff"));

                    okButton.setBackgroundColor(Color.parseColor("#00A47B"));
                    okCardView.setCardBackgroundColor(Color.parseColor("#00A47B"));
                    okButton.setTextColor(Color.parseColor("#ffffff"));

                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // An empty name keeps the dialog open. Otherwise ".gif" is appended,
                            // so "clip" becomes "clip.gif".
                            if (editText.getText().toString().equals("")) {
                                // Name is invalid, show a toast message
                                Toast.makeText(VideoToGifActivity.this, "Input field can't be empty", Toast.LENGTH_LONG).show();
                            } else {
                                // Name is valid, do something
                                String name = editText.getText().toString() + ".gif";

                                File externalFilesDir = getExternalFilesDir(null);

                                String sdCardPath = null;

                                if (externalFilesDir != null) {

                                    // The storage root is taken as everything before "/Android" in
                                    // the app's external files path. For example,
                                    // "/storage/emulated/0/Android/data/x/files" gives
                                    // "/storage/emulated/0".
                                    sdCardPath = externalFilesDir.getPath().substring(0, externalFilesDir.getPath().indexOf("/Android"));
                                }

                                File outputFolder = new File(
                                        ((new StringBuilder()).append(sdCardPath).append("/"))
                                                .append(getString(R.string.folder_name))
                                                .append("/").toString());


                                // mkdir creates only the last folder level, and it does nothing
                                // when the folder already exists.
                                outputFolder.mkdir();
                                // Check if file with same name already exists
                                String folderPath = sdCardPath + "/" + getString(R.string.folder_name) + "/";
                                File folder = new File(folderPath);
                                // Only plain file names are gathered. listFiles returns null if
                                // the folder cannot be read, and in that case the list stays empty
                                // and no name counts as a duplicate.
                                File[] listOfFiles = folder.listFiles();
                                ArrayList<String> fileNames = new ArrayList<>();
                                if (listOfFiles != null) {
                                    for (File existingFile : listOfFiles) {
                                        if (!existingFile.isDirectory()) {
                                            fileNames.add(existingFile.getName());
                                        }
                                    }

                                }

                                // The match is exact and case-sensitive on the full name,
                                // including the ".gif" extension.
                                if (!fileNames.contains(name)) {

                                    final File outputFile = new File(outputFolder, name);

                                    // The arguments follow the pattern "-i input -vf scale=W:H -t
                                    // seconds -r fps output". For example, scale=640:360, -t 5 and
                                    // -r 15 take the first 5 seconds at 640x360 and 15 frames per
                                    // second.
                                    ffmpegCommand = new String[]{
                                            "-i",
                                            inputPath,
                                            "-vf",
                                            (new StringBuilder()).append("scale=")
                                                    .append(resolutionScale)
                                                    .toString(),
                                            "-t",
                                            gifDuration,
                                            "-r",
                                            frameRate,
                                            String.valueOf(outputFile)};


                                    alertDialog.dismiss();
                                    Bundle bundle = new Bundle();
                                    bundle.putStringArray("command", ffmpegCommand);
                                    Intent myIntent = new Intent(VideoToGifActivity.this, ExecuteActivity.class);
                                    myIntent.putExtra("editmode", editmode);
                                    // The duration extra is sent as an int, so Integer.parseInt
                                    // must accept the typed text here, while the earlier check
                                    // used parseDouble.
                                    myIntent.putExtra("duration",Integer.parseInt(gifDuration));
                                    myIntent.putExtra("inputpath",inputPath);
                                    myIntent.putExtra("filename",String.valueOf(outputFile));
                                    myIntent.putExtras(bundle);
                                    startActivity(myIntent);
                                    // Finishing removes this screen from the back stack, so
                                    // pressing back in ExecuteActivity does not return to the GIF
                                    // settings.
                                    finish();

                                } else {
                                    // File with same name already exists, show a toast message
                                    Toast.makeText(VideoToGifActivity.this, "File with this name is already exist", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });

                    // Cancel only closes the dialog, and the entered settings stay in the fields
                    // for another attempt.
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });

                }
            }
        });

    }

    /**
     * Copies the playback position into the seek bar and reschedules itself every 1,000 ms while
     * the video is playing. The loop ends on the first run that finds playback paused or finished.
     * The no-argument Handler posts to the looper of the calling thread, here the UI thread.
     */
    public void updateProgress() {
        seekBar.setProgress(videoView.getCurrentPosition());

        if (videoView.isPlaying()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateProgress();
                }
            }, 1000);

        }

    }

    /**
     * Converts milliseconds to an "HH:MM:SS" string with integer division, dropping the leftover
     * milliseconds. For example, 3,725,400 ms is 3,725 seconds, which gives 1 hour, 2 minutes and
     * 5 seconds, or "01:02:05".
     */
    public String formatTime(int milliseconds) {

        int totalSeconds = milliseconds / 1000;

        // Hours are not wrapped at 24, and values of 100 or more simply print with more than two
        // digits.
        int hours = totalSeconds / 3600;

        int minutes = (totalSeconds % 3600) / 60;

        int seconds = totalSeconds % 60;

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(String.format("%02d", hours));
        stringBuilder.append(":");
        stringBuilder.append(String.format("%02d", minutes));
        stringBuilder.append(":");
        stringBuilder.append(String.format("%02d", seconds));

        return stringBuilder.toString();

    }

}
