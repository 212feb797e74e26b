/*
 * Lets the user preview the video whose path arrives in the intent extra "inputpath", pick a
 * target size and whether to keep sound, and name an output file. The listeners set up in onCreate
 * write shared fields (resolution, audioOption, remainingSeconds), and the dialog's OK handler
 * reads them to build an argument array for an ffmpeg-style encoder. That array, the output path
 * and the other extras go to ExecuteActivity, and this screen then finishes. Because those fields
 * are filled by callbacks, the values used depend on the prepare, spinner and switch events having
 * fired before OK is pressed.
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

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import androidx.appcompat.app.AppCompatActivity;

import app.media.editor.tasks.ResizeProgressRunnable;

import priledor.videomaker.vidfactory.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ResizeActivity extends AppCompatActivity {

    public VideoView videoView;
    public ImageButton playPauseButton;
    public SeekBar seekBar;
    public TextView startTimeText, endTimeText, fileNameText;
    public SwitchCompat audioSwitch;
    public Spinner resolutionSpinner;
    public FrameLayout adContainer;
    public LinearLayout executeButton;

    /**
     * All three are set once in onPrepared: the first two are in milliseconds and remainingSeconds
     * is whole seconds.
     */
    public int currentProgress, maxProgress, remainingSeconds;

    /**
     * audioOption starts as "-an", so sound is dropped until the switch is turned on. resolution
     * stays null until the spinner reports a selection.
     */
    public String inputPath, resolution, audioOption="-an", editMode;

    /**
     * The encoder arguments without a program name; the array is rebuilt on each successful OK
     * press.
     */
    public String[] ffmpegCommand;


    /**
     * Moves the seek bar to the current playback position. While playback continues it posts a
     * ResizeProgressRunnable one second later, and it schedules nothing once the video is paused
     * or finished. new Handler() binds to the calling thread's Looper, so this must be called from
     * the UI thread.
     */
    public static void updateProgress(ResizeActivity activity){

        activity.seekBar.setProgress(activity.videoView.getCurrentPosition());

        if(activity.videoView.isPlaying()){

            new Handler().postDelayed(new ResizeProgressRunnable(activity), 1000);

        }

    }


    // Time Format

    public static String formatTime(ResizeActivity activity,int duration){
        // Whole seconds are taken by integer division, so the fraction is dropped. For example,
        // 3,725,500 ms gives 3725 s, which is 1 h, 2 min (125/60) and 5 s, so the result is
        // "01:02:05". Hours above 99 simply print more digits.
        int totalSeconds = duration / 1000;
        int hours = totalSeconds/3600;
        int minutes = (totalSeconds%3600)/60;
        int seconds = totalSeconds%60;

        StringBuilder timeLeft = new StringBuilder();

        timeLeft.append(String.format("%02d", hours)).append(":");
        timeLeft.append(String.format("%02d", minutes)).append(":");
        timeLeft.append(String.format("%02d", seconds));

        return timeLeft.toString();
    }

    // Activity Exit Code

    @Override
    public void onBackPressed() {
        // The dispatcher's fallback is the framework's default back handling, which finishes this
        // screen.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() ==  android.R.id.home){

            getOnBackPressedDispatcher().onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resize);



        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("Resize Video");


        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#13283B"));


            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3D5065")));
        }


        videoView = findViewById(R.id.resizevideoviewID);
        playPauseButton = findViewById(R.id.resizeplaypausebuttonID);
        seekBar = findViewById(R.id.resizeseekbarID);
        startTimeText = findViewById(R.id.resizestarttimetextviewID);
        endTimeText = findViewById(R.id.resizeendtimetextviewID);
        fileNameText = findViewById(R.id.resizetextviewID);
        audioSwitch = findViewById(R.id.resizeswitchID);
        resolutionSpinner = findViewById(R.id.resizeresolutionspinnerID);
        adContainer = findViewById(R.id.resizeadcontainerID);
        executeButton = findViewById(R.id.resizeexecute_buttonID);



        Intent intent = getIntent();

        inputPath = intent.getStringExtra("inputpath");
        editMode = intent.getStringExtra("editmode");

        videoView.setVideoPath(inputPath);

        // Sets the preview's starting point one second into the clip.
        videoView.seekTo(1000);


        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!videoView.isPlaying()){

                    videoView.start();
                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_pause);

                    // Starts the once-per-second seek bar refresh loop, which stops by itself
                    // after a pause.
                    updateProgress(ResizeActivity.this);


                }else{

                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
                    videoView.pause();

                }

            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                // Only the icon is reset; the seek bar and time labels keep their last values.
                playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);

            }
        });


        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {


                // The maximum is the duration in milliseconds, so progress units match the
                // milliseconds that videoView.seekTo takes in the seek bar listener.
                seekBar.setMax(videoView.getDuration());
                seekBar.setProgress(videoView.getCurrentPosition());




                startTimeText.setText(formatTime(ResizeActivity.this, seekBar.getProgress()));
                endTimeText.setText(formatTime(ResizeActivity.this, seekBar.getMax()));



                currentProgress = seekBar.getProgress();
                maxProgress = seekBar.getMax();
                // Uses integer division, so the fraction is dropped. For example, a 65,400 ms clip
                // read at position 0 gives (65400-0)/1000 = 65, which is later sent as the
                // "duration" extra. It stays 0 if the video never gets prepared.
                remainingSeconds = (maxProgress-currentProgress)/1000;




                // File Name Setting

                StringBuilder fileNameStringBuilder = new StringBuilder();
                fileNameStringBuilder.append("File Name : ").append(new File(inputPath).getName());

                fileNameText.setText(fileNameStringBuilder.toString());

            }
        });



        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only drags by the user seek the video. The setProgress calls from updateProgress
                // and onPrepared report fromUser false, so they don't trigger a seek back into the
                // player. The time labels change only here, not during playback.
                if(fromUser){

                    videoView.seekTo(progress);

                    startTimeText.setText(formatTime(ResizeActivity.this, seekBar.getProgress()));
                    endTimeText.setText(formatTime(ResizeActivity.this, seekBar.getMax()));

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
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int position, long id) {

                // Positions 0 and 4 both map to the same size. A position above 6 leaves the
                // previous value unchanged.
                if(position == 0){

                    resolution = "848:480";


                }else if(position == 1){

                    resolution = "256:144";


                }else if(position == 2){

                    resolution = "426:240";


                }else if(position == 3){

                    resolution = "640:360";


                }else if(position == 4){

                    resolution = "848:480";


                }else if(position == 5){

                    resolution = "1280:720";


                }else if(position == 6){

                    resolution = "1920:1080";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Sound On or Off

        audioSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){

                    // An empty string means the sound is kept. Any non-empty value makes the OK
                    // handler add "-an", which tells the encoder to drop the audio stream.
                    audioOption = "";

                }else{

                    audioOption = "-an";
                }

            }
        });


        executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // File Saving in Custom Dialog Box

                AlertDialog.Builder saveDialogBox = new AlertDialog.Builder(ResizeActivity.this,R.style.Theme_AppCompat_Dialog);

                View customView = getLayoutInflater().inflate(R.layout.file_save_layout,null);
                TextView saveDialogTitleTextView = customView.findViewById(R.id.filenametitletextviewID);
                EditText saveDialogEditText = customView.findViewById(R.id.filenameedittextID);
                Button saveDialogCancelButton = customView.findViewById(R.id.cancelbuttonID);
                final Button saveDialogOKButton = customView.findViewById(R.id.okbuttonID);
                CardView cancelButtonCardView = customView.findViewById(R.id.cancelcardviewID);
                CardView okButtonCardView = customView.findViewById(R.id.okcardviewID);



                saveDialogBox.setView(customView);

                final AlertDialog dialog = saveDialogBox.create();

                Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;


                // With cancelable off, the back key and outside taps don't close the dialog; only
                // the cancel button or a successful save does.
                dialog.setCancelable(false);

                dialog.show();



                saveDialogTitleTextView.setBackgroundColor(Color.parseColor("#3D5065"));
                saveDialogTitleTextView.setTextColor(Color.parseColor("#ffffff"));

                saveDialogCancelButton.setBackgroundColor(Color.parseColor("#3D5065"));
                cancelButtonCardView.setCardBackgroundColor(Color.parseColor("#3D5065"));
                saveDialogCancelButton.setTextColor(Color.parseColor("#ffffff"));

                saveDialogOKButton.setBackgroundColor(Color.parseColor("#3D5065"));
                okButtonCardView.setCardBackgroundColor(Color.parseColor("#3D5065"));
                saveDialogOKButton.setTextColor(Color.parseColor("#ffffff"));




                saveDialogOKButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only an exactly empty name is rejected; a name of spaces passes and
                        // becomes a file name.
                        if(saveDialogEditText.getText().toString().equals("")){

                            Toast.makeText(ResizeActivity.this,"Input field can't be empty",Toast.LENGTH_LONG).show();

                        }else{


                            String outputFileName = saveDialogEditText.getText().toString() + ".mp4";

                            String storageRoot;

                            File appSpecificPrivateDirectory = getExternalFilesDir(null);
                            if (null != appSpecificPrivateDirectory) {
                                String externalPath = appSpecificPrivateDirectory.getPath();
                                int androidIndex = externalPath.indexOf("/Android");
                                // Cuts the app's external files path at the first "/Android". For
                                // example, "/storage/emulated/0/Android/data/x/files" becomes
                                // "/storage/emulated/0". The code relies on that segment being
                                // present: without it indexOf returns -1, and substring(0, -1)
                                // throws.
                                storageRoot = externalPath.substring(0, androidIndex);

                            }else{
                                // A null root is appended as the text "null", so the folder path
                                // below then starts with "null/".
                                storageRoot = null;
                            }

                            File foldername = new File(new StringBuilder().append(storageRoot).append("/").append(getString(R.string.folder_name)).append("/").toString());
                            // mkdir creates only the last directory level, and its result is
                            // ignored. A folder that already exists is left as it is.
                            foldername.mkdir();

                            String folderPath = storageRoot + "/" + getString(R.string.folder_name) + "/";

                            File folder = new File(folderPath);

                            // listFiles returns null if the folder is missing or can't be read.
                            // filesList then stays empty and no name is treated as taken.
                            File[] list = folder.listFiles();

                            List<String> filesList = new ArrayList<>();

                            if(list!=null){


                                for (File f : list) {

                                    if (!f.isDirectory()) {

                                        filesList.add(f.getName());

                                    }

                                }

                            }


                            // The check compares exact, case-sensitive names of regular files in
                            // the folder, with the ".mp4" suffix included.
                            if(!filesList.contains(outputFileName)){


                                File file = new File(foldername, outputFileName);

                                if(audioOption.isEmpty()){

                                    // Scales to the chosen size and re-encodes the video with
                                    // libx264 at quality factor 20, writing to the file's full
                                    // path. The two branches differ only by "-an".
                                    ffmpegCommand = new String[]{
                                            "-i", inputPath
                                            , "-s", resolution
                                            , "-c:v", "libx264"
                                            , "-crf", "20"
                                            , String.valueOf(file)};
                                }else{

                                    ffmpegCommand = new String[]{
                                            "-i", inputPath
                                            , "-s", resolution
                                            , "-c:v", "libx264"
                                            , "-crf", "20"
                                            , "-an"
                                            , String.valueOf(file)};
                                }


                                dialog.dismiss();


                                Bundle bundle = new Bundle();
                                bundle.putStringArray("command", ffmpegCommand);

                                Intent executeActivityIntent = new Intent(ResizeActivity.this, ExecuteActivity.class);
                                executeActivityIntent.putExtra("editmode",editMode);
                                // remainingSeconds is the value computed when the video was
                                // prepared; it is not updated by later seeking.
                                executeActivityIntent.putExtra("duration",remainingSeconds);
                                executeActivityIntent.putExtra("inputpath",inputPath);
                                executeActivityIntent.putExtra("filename", String.valueOf(file));
                                executeActivityIntent.putExtras(bundle);

                                startActivity(executeActivityIntent);

                                // Finishing here removes this screen from the back stack, so
                                // leaving ExecuteActivity doesn't return to it.
                                finish();

                            }else{

                                Toast.makeText(ResizeActivity.this,"File with this name is already exist",Toast.LENGTH_LONG).show();

                            }



                        }

                    }
                });




                saveDialogCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Cancel only closes the dialog; no fields are changed and nothing is
                        // launched.
                        dialog.dismiss();

                    }
                });




            }
        });



    }
}
