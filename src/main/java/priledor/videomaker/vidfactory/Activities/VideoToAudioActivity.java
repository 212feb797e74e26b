/*
 * Lets the user preview a video and save its audio track as a separate file. onCreate wires the
 * views: the player's prepared callback fills the seek bar, time labels and a remaining-seconds
 * count, and the spinner picks the output extension. The execute button opens a file-name dialog
 * that checks for an existing file in the app folder, then builds an ffmpeg argument array. It
 * hands that array, the input and output paths and the duration to ExecuteActivity and closes this
 * screen. updateSeekBar and formatTime are static helpers that take the activity, so they read its
 * public view fields directly.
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

import common.util.text.builder.TextBuilderUtil;

import display.app.audio.playback.SeekBarUpdater;

import priledor.videomaker.vidfactory.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class VideoToAudioActivity extends AppCompatActivity
{
    public VideoView videoView;
    public ImageButton playPauseButton;
    public SeekBar seekBar;
    public TextView startTimeTextView,endTimeTextView,fileNameTextView;
    public Spinner formatSpinner;
    public FrameLayout adContainer;
    /**
     * Default extension, used until the spinner reports a selection; it becomes the suffix of the
     * saved file name.
     */
    public String outputExtension=".m4a";
    public String inputPath,editMode;
    /**
     * Set only in onPrepared; remainingSeconds is passed to ExecuteActivity as its duration extra.
     */
    public int currentPosition,durationMs,remainingSeconds;
    public String[] ffmpegCommand;
    public LinearLayout executeButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_to_audio);

        // requireNonNull makes a missing action bar fail here rather than later when the home
        // button is configured.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        this.setTitle("Video To Audio");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#00AAA7"));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#05DCD8")));
        }

        videoView = findViewById(R.id.videotoaudiovideoviewID);
        playPauseButton = findViewById(R.id.videotoaudioplaypausebuttonID);
        seekBar = findViewById(R.id.videotoaudioseekbarID);
        startTimeTextView = findViewById(R.id.videotoaudiostarttimetextviewID);
        endTimeTextView = findViewById(R.id.videotoaudioendtimetextviewID);
        fileNameTextView = findViewById(R.id.videotoaudiotextviewID);
        formatSpinner = findViewById(R.id.videotoaudioformatspinnerID);
        adContainer = findViewById(R.id.videotoaudioadcontainerID);
        executeButton = findViewById(R.id.videotoaudioexecute_buttonID);

        Intent intent = getIntent();
        inputPath = intent.getStringExtra("inputpath");
        editMode = intent.getStringExtra("editmode");

        videoView.setVideoPath(inputPath);
        // Moves playback to 1000 ms before any start, so pressing play begins there unless the
        // user drags the seek bar first.
        videoView.seekTo(1000);

        playPauseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(!videoView.isPlaying())
                {
                    videoView.start();
                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_pause);
                    // Starts seek-bar polling only on the play transition; pausing needs no call
                    // because updateSeekBar stops rescheduling once the view is no longer playing.
                    updateSeekBar(VideoToAudioActivity.this);
                }
                else
                {
                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
                    videoView.pause();
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer)
            {
                // Only the icon is reset; the seek bar keeps its last position.
                playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer)
            {
                // Duration and position are read here because a VideoView reports them only after
                // the media is prepared; the seek bar's range is in milliseconds.
                seekBar.setMax(videoView.getDuration());
                seekBar.setProgress(videoView.getCurrentPosition());
                startTimeTextView.setText(formatTime(VideoToAudioActivity.this, seekBar.getProgress()));
                endTimeTextView.setText(formatTime(VideoToAudioActivity.this, seekBar.getMax()));

                currentPosition = seekBar.getProgress();
                durationMs = seekBar.getMax();
                // Integer division truncates to whole seconds: for example, a 65500 ms video at
                // position 1000 gives 64500 / 1000 = 64.
                remainingSeconds = (durationMs - currentPosition)/1000;

                fileNameTextView.setText(TextBuilderUtil.startBuilder("File Name : ")
                        .append(new File(inputPath).getName()).toString());
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // setProgress from updateSeekBar also fires this listener, so only user drags seek
                // the video; otherwise polling would keep seeking the player to its own position.
                if(fromUser)
                {
                    videoView.seekTo(progress);
                    startTimeTextView.setText(formatTime(VideoToAudioActivity.this, seekBar.getProgress()));
                    // The end label is rewritten with the unchanged maximum, so it still shows the
                    // total length.
                    endTimeTextView.setText(formatTime(VideoToAudioActivity.this, seekBar.getMax()));

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

        formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l)
            {
                // Positions 0 and 1 both give .m4a; any position above 4 leaves the previous
                // extension in place.
                if(pos==0 || pos==1)
                {
                    outputExtension=".m4a";
                }
                else if(pos==2)
                {
                    outputExtension = ".flac";
                }
                else if(pos==3)
                {
                    outputExtension = ".wav";
                }
                else if(pos==4)
                {
                    outputExtension =".aac";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        executeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(VideoToAudioActivity.this,R.style.Theme_AppCompat_Dialog);
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.file_save_layout,null);
                TextView titletextView = dialogLayout.findViewById(R.id.filenametitletextviewID);
                EditText filenameEditText = dialogLayout.findViewById(R.id.filenameedittextID);
                Button cancelBT = dialogLayout.findViewById(R.id.cancelbuttonID);
                Button okBT = dialogLayout.findViewById(R.id.okbuttonID);
                CardView cancelCV = dialogLayout.findViewById(R.id.cancelcardviewID);
                CardView okCV = dialogLayout.findViewById(R.id.okcardviewID);
                builder.setView(dialogLayout);
                final AlertDialog alertDialog = builder.create();
                WindowManager.LayoutParams layoutParams = TextBuilderUtil.windowAttributes(Color.TRANSPARENT,Objects.requireNonNull(alertDialog.getWindow()),alertDialog);
                layoutParams.windowAnimations = R.style.DialogAnimation;
                // Not cancelable, so the dialog closes only through the OK or Cancel buttons.
                alertDialog.setCancelable(false);
                alertDialog.show();

                titletextView.setBackgroundColor(Color.parseColor("#00AAA7"));
                titletextView.setTextColor(Color.parseColor("#ffffff"));
                cancelBT.setBackgroundColor(Color.parseColor("#00AAA7"));
                cancelCV.setCardBackgroundColor(Color.parseColor("#00AAA7"));
                cancelBT.setTextColor(Color.parseColor("#ffffff"));
                okBT.setBackgroundColor(Color.parseColor("#00AAA7"));
                okCV.setCardBackgroundColor(Color.parseColor("#00AAA7"));
                okBT.setTextColor(Color.parseColor("#ffffff"));

                okBT.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // An empty name shows a toast and keeps the dialog open so the user can
                        // retry.
                        if(TextBuilderUtil.textEquals(filenameEditText,""))
                        {
                            Toast.makeText(VideoToAudioActivity.this,"Input field can't be empty",Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            // The extension chosen in the spinner is appended here, so the
                            // duplicate check below compares complete names such as "song.flac".
                            String filename = filenameEditText.getText().toString() + outputExtension;
                            String storagePath = null;
                            File externalFilesDir = VideoToAudioActivity.this.getExternalFilesDir(null);
                            if (externalFilesDir != null)
                            {
                                // Cuts the app-specific path at "/Android", e.g.
                                // "/storage/emulated/0/Android/data/pkg/files" becomes
                                // "/storage/emulated/0", so output goes to a folder at the root of
                                // shared storage.
                                storagePath = externalFilesDir.getPath().substring(0,externalFilesDir.getPath().indexOf("/Android"));
                            }
                            File folder = new File(TextBuilderUtil.startBuilderWith(storagePath, "/")
                                    .append(VideoToAudioActivity.this.getString(R.string.folder_name)).append("/").toString());
                            // mkdir creates only the last level; its result is ignored, so an
                            // existing folder is simply reused.
                            folder.mkdir();
                            String folderPath = (storagePath + "/" + VideoToAudioActivity.this.getString(R.string.folder_name) + "/");
                            File directory = new File(folderPath);
                            // listFiles returns null when the folder cannot be listed, which the
                            // null check below treats as no existing files.
                            File[] filelist = directory.listFiles();
                            ArrayList<String> fileNamesList = new ArrayList<String>();
                            if (filelist != null)
                            {
                                for (File file : filelist)
                                {
                                    // Subdirectories are skipped, so only a regular file with the
                                    // same name blocks the save.
                                    if (file.isDirectory()) {
                                        continue;
                                    }
                                    fileNamesList.add(file.getName());
                                }
                            }
                            // An exact name match shows a toast and keeps the dialog open, so an
                            // existing output is never overwritten from here.
                            if(fileNamesList.contains(filename))
                            {
                                Toast.makeText(VideoToAudioActivity.this, "File with this name is already exist", Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                File outputFile = new File(folder, filename);
                                // In ffmpeg syntax -vn drops the video stream and -b:a sets the
                                // audio bitrate to 128K; the codec is not named, so ffmpeg picks
                                // it from the output file's extension.
                                ffmpegCommand = new String[]{"-i", inputPath, "-vn", "-b:a", "128K", String.valueOf(outputFile)};
                                alertDialog.dismiss();
                                Bundle bundleObject = new Bundle();
                                bundleObject.putStringArray("command", ffmpegCommand);
                                Intent intent = new Intent(VideoToAudioActivity.this,ExecuteActivity.class);
                                intent.putExtra("editmode", editMode);
                                // This is whole seconds from onPrepared and stays 0 if execute is
                                // pressed before the video has been prepared.
                                intent.putExtra("duration", remainingSeconds);
                                intent.putExtra("inputpath", inputPath);
                                intent.putExtra("filename", String.valueOf(outputFile));
                                intent.putExtras(bundleObject);
                                VideoToAudioActivity.this.startActivity(intent);
                                // finish removes this screen, so going back from ExecuteActivity
                                // does not return to the dialog.
                                finish();
                            }
                        }
                    }
                });
                cancelBT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Copies the player's current position into the seek bar, then posts a SeekBarUpdater for the
     * activity after 1000 ms only while playback continues.
     */
    public static void updateSeekBar(VideoToAudioActivity activity)
    {
        activity.seekBar.setProgress(activity.videoView.getCurrentPosition());
        if(activity.videoView.isPlaying())
        {
            new Handler().postDelayed(new SeekBarUpdater(activity),1000);
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, each padded to two digits with %02d;
     * for example 3725000 ms gives 3725 s, so hours 1, minutes 125 / 60 = 2 and seconds 5.
     * Leftover milliseconds are dropped, and hours are not capped at 24.
     */
    public static String formatTime(VideoToAudioActivity activity, int millis)
    {
        int hours,minutes,seconds,totalSeconds;
        totalSeconds = millis/1000;
        hours = totalSeconds/3600;
        minutes = (totalSeconds%3600)/60;
        seconds = totalSeconds%60;

        StringBuilder time = new StringBuilder();
        TextBuilderUtil.appendFormatted("%02d",new Object[]{hours},time,":");
        TextBuilderUtil.appendFormatted("%02d",new Object[]{minutes},time,":");
        return TextBuilderUtil.appendFormattedToString("%02d",new Object[]{seconds},time);
    }

    @Override
    public void onBackPressed()
    {
        // Sends the back press through the dispatcher so any registered callbacks run before the
        // default behavior.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if(id==android.R.id.home)
        {
            // The toolbar up arrow acts like the back key; the call to super below still runs for
            // every item.
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
