/*
 * Previews a chosen video, lets the user pick an output resolution, a slow-down factor and whether
 * to keep sound, then builds an FFmpeg argument array and passes it to ExecuteActivity. onCreate
 * finds the views and installs every listener. The spinner, switch and prepared-video listeners
 * write into shared fields: resolution, speedFactor, audioTempo, audioOption and durationSeconds.
 * The OK button of the save dialog later reads those fields to assemble the command and the intent
 * extras. updateProgress moves the seek bar once a second while playback runs, and formatTime
 * renders millisecond positions as hh:mm:ss for the two time labels.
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

public class SlowMotionActivity extends AppCompatActivity {

    public TextView fileNameText;
    public SwitchCompat soundSwitch;
    public Spinner resolutionSpinner;
    public Spinner speedSpinner;
    /**
     * Replaced by a new adapter each time the sound switch changes, so the speed spinner always
     * shows either the soundless or the sound list of speeds.
     */
    public ArrayAdapter<CharSequence> speedAdapter;

    public VideoView videoView;
    public ImageButton playPauseButton;
    public SeekBar seekBar;
    public TextView startTimeText;
    public TextView endTimeText;
    /**
     * Both values are in milliseconds and are captured once, when the video is prepared; the speed
     * listener derives the clip length from their difference.
     */
    public int maxProgress;
    public int currentProgress;

    public String inputPath;
    public LinearLayout executeButton;
    /**
     * Assigned only when OK is pressed with a name that is not already taken, and sent to
     * ExecuteActivity under the "command" key.
     */
    public String[] ffmpegCommand;
    public String resolution;
    public String speedFactor;
    /**
     * Starts as "-an" to match the switch being off at launch. The command builder only tests
     * whether this is empty: empty means audio is kept and an atempo filter is added.
     */
    public String audioOption="-an";
    /**
     * Audio speed factor for the atempo filter, the inverse of speedFactor: 2 gives 0.5, so audio
     * stretches to the same length as the slowed video.
     */
    public String audioTempo;
    public String editMode;
    /**
     * Expected output length in whole seconds, sent to ExecuteActivity as the "duration" extra.
     */
    public int durationSeconds;

    public FrameLayout frameLayout;

    @Override
    public void onBackPressed() {

        getOnBackPressedDispatcher().onBackPressed();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The action-bar up arrow goes through the same back dispatcher as the system back
                // button.
                getOnBackPressedDispatcher().onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slow_motion);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Slow Motion");

        // Status bar colouring needs API 21 or later, so the colours are applied only from
        // Lollipop on.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window=this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#007EA6"));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00AED8")));
        }

        videoView=findViewById(R.id.slowmotionvideoviewID);
        playPauseButton=findViewById(R.id.slowmotionplaypausebuttonID);
        seekBar=findViewById(R.id.slowmotionseekbarID);
        startTimeText=findViewById(R.id.slowmotionstarttimetextviewID);
        endTimeText=findViewById(R.id.slowmotionendtimetextviewID);
        fileNameText=findViewById(R.id.slowmotiontextviewID);
        soundSwitch=findViewById(R.id.slowmotionswitchID);
        resolutionSpinner=findViewById(R.id.slowmotionresolutionspinnerID);
        speedSpinner=findViewById(R.id.slowmotionspeedspinnerID);
        executeButton=findViewById(R.id.slowmotionexecute_buttonID);
        // The first adapter uses the soundless speed list, matching the switch's off state and the
        // "-an" default of audioOption.
        speedAdapter=ArrayAdapter.createFromResource(this, R.array.soundless_speeds, androidx.appcompat.R.layout.support_simple_spinner_dropdown_item);
        speedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        speedSpinner.setAdapter(speedAdapter);
        frameLayout=findViewById(R.id.slowmotionadcontainerID);

        Intent intent=getIntent();
        inputPath=intent.getStringExtra("inputpath"); // getting input path
        editMode=intent.getStringExtra("editmode"); //getting input editmode

        videoView.setVideoPath(inputPath);
        // Shows the frame at one second as a preview. The prepared listener reads the current
        // position, so the clip length it computes counts from this position rather than from
        // zero.
        videoView.seekTo(1000);

        // configuring all events of slow motion activity

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!videoView.isPlaying())
                {
                    videoView.start();
                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_pause);
                    // Starts the once-a-second polling loop; the loop stops by itself as soon as
                    // the video is no longer playing.
                    updateProgress(SlowMotionActivity.this);
                }
                else{
                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
                    videoView.pause();
                }
            }
        }); // make imagebutton on click event

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Only the icon needs resetting here; updateProgress sees isPlaying false on its
                // next tick and stops rescheduling.
                playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
            }
        }); // make on completion event of videoview to set play button

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The seek bar works in milliseconds, so progress values can be passed straight to
                // seekTo and formatTime.
                seekBar.setMax(videoView.getDuration());
                seekBar.setProgress(videoView.getCurrentPosition());
                startTimeText.setText(formatTime(SlowMotionActivity.this, seekBar.getProgress()));
                endTimeText.setText(formatTime(SlowMotionActivity.this, seekBar.getMax()));
                currentProgress=seekBar.getProgress();
                maxProgress=seekBar.getMax();
                // Example: a 65,400 ms video with position 1,000 gives 64,400 ms; the next line's
                // integer division truncates it to 64 s.
                durationSeconds=maxProgress-currentProgress;
                durationSeconds=durationSeconds/1000;
                fileNameText.setText("File Name : "+new File(inputPath).getName());

            }
        }); // on prepared event of videoview

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek the video. The setProgress calls from updateProgress
                // arrive with fromUser false, so they do not seek back into the video.
                if(fromUser)
                {
                    videoView.seekTo(progress);
                    startTimeText.setText(formatTime(SlowMotionActivity.this, seekBar.getProgress()));
                    endTimeText.setText(formatTime(SlowMotionActivity.this, seekBar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        }); // on drag change seekbar progress

        speedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String speed=speedSpinner.getSelectedItem().toString();
                // duration of the clip before any speed change
                int baseDuration=(maxProgress-currentProgress)/1000;
                // "Select" and "1.0X" both leave the speed unchanged.
                if(speed.equals("Select"))
                {
                    speedFactor="1";
                    audioTempo="1.0";
                    durationSeconds=baseDuration*1;
                }
                else if(speed.equals("1.0X"))
                {
                    speedFactor="1";
                    audioTempo="1.0";
                    durationSeconds=baseDuration*1;
                }
                else if(speed.equals("1.5X"))
                {
                    // Example: a base of 64 s becomes (int)(64 × 1.5) = 96 s; the cast drops any
                    // half second.
                    speedFactor="1.5";
                    // 0.666667 is about 1/1.5, so the audio slows by the same ratio as the video.
                    audioTempo="0.666667";
                    durationSeconds=(int)(baseDuration*1.5);
                }
                else if(speed.equals("2.0X"))
                {
                    speedFactor="2";
                    audioTempo="0.5";
                    durationSeconds=baseDuration*2;
                }
                else if(speed.equals("4.0X"))
                {
                    // Example: a base of 64 s gives 256 s at 4.0X, and 512 s at 8.0X in the next
                    // branch.
                    speedFactor="4";
                    durationSeconds=baseDuration*4;
                }
                else if(speed.equals("8.0X"))
                {
                    speedFactor="8";
                    durationSeconds=baseDuration*8;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        }); // get speed and calculate duration according to speed selection

        resolutionSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position 0 gets the same 848:480 size as position 4, so the first entry
                        // yields 480p output.
                        if(i==0){
                            resolution="848:480";
                        }
                        else if(i==1){
                            resolution="256:144";
                            // Resolution applicable 144p
                        }
                        else if(i==2){
                            resolution="426:240";
                            // Resolution applicable 240p
                        }
                        else if(i==3){
                            resolution="640:360";
                            // Resolution applicable 360p
                        }
                        else if(i==4){
                            resolution="848:480";
                            // Resolution applicable 480p
                        }
                        else if(i==5){
                            resolution="1280:720";
                            // Resolution applicable 720p
                        }
                        else if(i==6){
                            resolution="1920:1080";
                            // Resolution applicable 1080p
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                }
        ); // get resolution from user

        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Sound on clears audioOption and swaps in the sound speed list; sound off
                // restores "-an" and the soundless list.
                if(isChecked){
                    audioOption="";
                    speedAdapter= ArrayAdapter.createFromResource(SlowMotionActivity.this, R.array.sound_speeds, androidx.appcompat.R.layout.support_simple_spinner_dropdown_item);
                    speedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    speedSpinner.setAdapter(speedAdapter);
                }
                else{
                    audioOption="-an";
                    speedAdapter= ArrayAdapter.createFromResource(SlowMotionActivity.this, R.array.soundless_speeds, androidx.appcompat.R.layout.support_simple_spinner_dropdown_item);
                    speedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    speedSpinner.setAdapter(speedAdapter);
                }
            }
        }); // get state of soundswitch

        executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh dialog and layout are built on every press, so no state from an earlier
                // dialog carries over.
                AlertDialog.Builder builder=new AlertDialog.Builder(SlowMotionActivity.this, R.style.Theme_AppCompat_Dialog);
                LayoutInflater layoutInflater=getLayoutInflater();
                View dialogView=layoutInflater.inflate(R.layout.file_save_layout, null);
                final TextView titleText=dialogView.findViewById(R.id.filenametitletextviewID);
                final EditText editText=dialogView.findViewById(R.id.filenameedittextID);
                final Button cancelButton=dialogView.findViewById(R.id.cancelbuttonID);
                final Button okButton=dialogView.findViewById(R.id.okbuttonID);
                final CardView cancelcard=dialogView.findViewById(R.id.cancelcardviewID);
                final CardView okcard=dialogView.findViewById(R.id.okcardviewID);

                builder.setView(dialogView);

                android.app.AlertDialog dialog= builder.create();
                // requireNonNull throws at once if the dialog has no window, instead of failing
                // later when the animation is set.
                Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.setCancelable(false);

                dialog.show();
                // Colours are applied after show(), on views that belong to the inflated dialog
                // layout.
                titleText.setBackgroundColor(Color.parseColor("#007EA6"));
                titleText.setTextColor(Color.parseColor("#ffffff"));
                cancelButton.setBackgroundColor(Color.parseColor("#007EA6"));
                cancelcard.setCardBackgroundColor(Color.parseColor("#007EA6"));
                cancelButton.setTextColor(Color.parseColor("#ffffff"));
                okButton.setBackgroundColor(Color.parseColor("#007EA6"));
                okcard.setCardBackgroundColor(Color.parseColor("#007EA6"));
                okButton.setTextColor(Color.parseColor("#ffffff"));

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only an exactly empty name is rejected; a name made of spaces passes
                        // this check.
                        if(editText.getText().toString().equals(""))
                        {
                            Toast.makeText(SlowMotionActivity.this, "Input field can't be empty", Toast.LENGTH_LONG).show();
                        }
                        else{
                            // The extension is always added, so the user types the name without
                            // ".mp4".
                            String fileName=editText.getText().toString()+".mp4"; // set otput file name

                            String storagePath = null;
                            File mediaStorage = getExternalFilesDir(null);
                            if (mediaStorage != null) {
                                // Cuts the app-specific path at "/Android" to get the storage
                                // root. For example, /storage/emulated/0/Android/data/x/files
                                // becomes /storage/emulated/0.
                                storagePath = mediaStorage.getPath().substring(0, mediaStorage.getPath().indexOf("/Android"));
                            }
                            File folder = new File(storagePath + "/"+getString(R.string.folder_name)+"/");
                            // mkdir creates only the last folder level, and its result is not
                            // checked; an existing folder is simply kept.
                            folder.mkdir();
                            String srcfolder = storagePath + "/"+getString(R.string.folder_name)+"/";
                            File directory = new File(srcfolder);
                            File[] files = directory.listFiles();

                            ArrayList<String> filesnames=new ArrayList<>();

                            // listFiles returns null when the folder cannot be listed; the name
                            // list then stays empty and every name counts as free.
                            if (files != null) {
                                for (File existingFile : files) {
                                    if (!existingFile.isDirectory()) {
                                        filesnames.add(existingFile.getName());
                                    }
                                }
                            }

                            // The duplicate check compares full names including ".mp4", exactly
                            // and case-sensitively, against plain files only.
                            if(!filesnames.contains(fileName)){
                                File outFile=new File(folder, fileName); // set file path for output

                                if(audioOption.isEmpty())
                                {
                                    // With speedFactor 2 the video filter is "setpts=2*PTS", which
                                    // doubles every frame timestamp and so halves the playback
                                    // speed. atempo=0.5 slows the audio to match.
                                    ffmpegCommand=new String[]{"-i", inputPath, "-filter:v", "setpts="+speedFactor+"*PTS", "-filter:a", "atempo="+audioTempo, "-s", resolution, outFile+""};
                                    // slow motion command
                                }
                                else{
                                    // Without sound the audio stream is dropped with "-an", so no
                                    // atempo value is needed.
                                    ffmpegCommand=new String[]{"-i", inputPath, "-filter:v", "setpts="+speedFactor+"*PTS", "-an", "-s", resolution, outFile+""};
                                    // slow motion command without audio
                                }

                                // The dialog is dismissed before this activity finishes.
                                dialog.dismiss();
                                Bundle bundle = new Bundle();
                                bundle.putStringArray("command", ffmpegCommand);
                                Intent intent=new Intent(SlowMotionActivity.this, ExecuteActivity.class);
                                intent.putExtra("editmode", editMode);
                                intent.putExtra("duration", durationSeconds);
                                intent.putExtra("inputpath", inputPath);
                                intent.putExtra("filename", outFile+"");
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // finish() removes this screen, so going back from ExecuteActivity
                                // does not return here.
                                finish();
                            }
                            else{
                                Toast.makeText(SlowMotionActivity.this, "File with this name is already exist", Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling only closes the dialog; the chosen speed, resolution and
                        // sound settings stay as they were.
                        dialog.dismiss();
                    }
                });
            }
        }); // making on click event of execute button to perform slow motion on video
    }

    public static void updateProgress(SlowMotionActivity activity)
    {
        // Progress set from code reaches the seek-bar listener with fromUser false, so it only
        // moves the thumb.
        activity.seekBar.setProgress(activity.videoView.getCurrentPosition());
        if(activity.videoView.isPlaying()){
            // The no-argument Handler binds to the calling thread's looper, here the main thread,
            // so the next tick runs on the UI thread.
            Handler handler=new Handler();
            Runnable runnable=new Runnable() {
                @Override
                public void run() {
                    updateProgress(activity);
                }
            };
            // Reschedules itself every 1,000 ms only while the video is playing, which gives the
            // seek bar one-second resolution.
            handler.postDelayed(runnable, 1000);
        }
    } // update videoview progress

    public static String formatTime(SlowMotionActivity activity, int ms){
        int hours, minutes, seconds;
        int time;
        // Example: 3,725,000 ms gives 3,725 s, which is 1 h with 125 s left, then 2 min and 5 s,
        // so the text is "01:02:05". Hours above 99 simply print with more digits.
        time = ms; time = time / 1000;
        hours = time / 3600; time = time % 3600;
        minutes = time / 60; time = time % 60;
        seconds = time;
        StringBuilder text = new StringBuilder();
        text.append(String.format("%02d", hours));
        text.append(":");
        text.append(String.format("%02d", minutes));
        text.append(":");
        text.append(String.format("%02d", seconds));
        return text.toString();
    } // make text of videoview seekbar start and end time
}
