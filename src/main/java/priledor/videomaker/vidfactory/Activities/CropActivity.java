/*
 * Lets the user preview the video named by the "inputpath" extra, choose a crop shape and then
 * name the output. The seek bar follows playback through updateProgress, which re-posts itself
 * each second while the video plays, and a user drag seeks the video. Spinner choices overwrite
 * the shared cropFilter field, which the save dialog's OK handler reads when it builds
 * ffmpegCommand. A successful OK starts ExecuteActivity with the command, the edit mode, the input
 * path, the output path and the remainingSeconds computed at prepare time, then finishes this
 * screen.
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
import java.util.List;
import java.util.Objects;

/**
 * Previews a video and collects a crop shape and an output name. It then hands an ffmpeg argument
 * array to ExecuteActivity.
 */
public class CropActivity extends AppCompatActivity {

    public VideoView videoView;
    public ImageButton playPauseButton;
    public SeekBar seekBar;
    public TextView fileNameText;
    public Spinner shapeSpinner;
    public LinearLayout executeButton;

    /**
     * All three are filled once in onPrepared; the first two are in milliseconds, because the seek
     * bar's max is the duration from getDuration.
     */
    public int currentProgress, maxProgress, remainingSeconds;

    /**
     * cropFilter starts as the square crop, the shape of the spinner's first position. Each filter
     * keeps the largest centred area of the exact shape, with even sides so libx264 accepts them.
     * For example, a 320x240 video cropped to 16:9 gives 320x180.
     */
    public String inputPath, cropFilter="crop=trunc(min(iw\\,ih)/2)*2:ow", editMode;

    /**
     * Stays null until OK succeeds with a new name; it is then passed under the "command" key.
     */
    public String[] ffmpegCommand;

    /**
     * Moves the seek bar to the current position in milliseconds. While the video plays, a new
     * main-thread Handler runs this again 1000 ms later. After a pause or completion, the next run
     * sets the bar once more and stops re-posting.
     */
    public static void updateProgress(final CropActivity activity){

        activity.seekBar.setProgress(activity.videoView.getCurrentPosition());

        if(activity.videoView.isPlaying()){

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    updateProgress(activity);
                }
            }, 1000);

        }

    }

    /**
     * The action bar's up arrow is sent to the back dispatcher, so it acts like the Back key.
     */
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
        setContentView(R.layout.activity_crop);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("Crop Video");

        // setStatusBarColor needs Lollipop, so both the status bar and action bar colours are set
        // only on API 21 and later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#C56200"));

            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF9100")));
        }

        videoView = findViewById(R.id.cropvideoviewID);
        playPauseButton = findViewById(R.id.cropplaypausebuttonID);
        seekBar = findViewById(R.id.cropseekbarID);
        fileNameText = findViewById(R.id.croptextviewID);
        shapeSpinner = findViewById(R.id.cropshapespinnerID);
        executeButton = findViewById(R.id.cropexecute_buttonID);

        Intent intent = getIntent();

        // The "editmode" extra is not used on this screen; it is only passed on unchanged to
        // ExecuteActivity.
        inputPath = intent.getStringExtra("inputpath");
        editMode = intent.getStringExtra("editmode");

        videoView.setVideoPath(inputPath);

        // VideoView holds a seek made before the player is prepared and applies it once
        // preparation ends, so the preview opens at the 1 s mark.
        videoView.seekTo(1000);

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // updateProgress is called right after start, so isPlaying is already true and the
                // one-second update chain begins.
                if(!videoView.isPlaying()){

                    videoView.start();
                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_pause);

                    updateProgress(CropActivity.this);

                }else{

                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
                    videoView.pause();

                }

            }
        });

        // Only the icon needs resetting here: once playback ends, isPlaying turns false and the
        // update chain stops by itself.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);

            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // The bar's range matches the video's length in ms, so one progress unit is one
                // millisecond of playback.
                seekBar.setMax(videoView.getDuration());
                seekBar.setProgress(videoView.getCurrentPosition());

                currentProgress = seekBar.getProgress();
                maxProgress = seekBar.getMax();
                // Computed once, at prepare time, from the starting position, and passed on as
                // "duration" in whole seconds.
                remainingSeconds = (maxProgress-currentProgress)/1000;

                // File Name Setting

                StringBuilder fileNameStringBuilder = new StringBuilder();
                // getName keeps only the last path segment, so "/storage/emulated/0/Movies/a.mp4"
                // is shown as "a.mp4".
                fileNameStringBuilder.append("File Name : ").append(new File(inputPath).getName());

                fileNameText.setText(fileNameStringBuilder.toString());

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags move the video, so playback is never pushed back to its own
                // position by updateProgress.
                if(fromUser){

                    videoView.seekTo(progress);

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        shapeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int position, long id) {

                // Positions 0 and 1 both give the square. The width is a multiple of the shape's
                // doubled width units, so both sides come out even, and the height follows from
                // it; crop centres the area by default.
                if(position == 0 || position == 1){

                    // Java's "\\," becomes "\," in the filter text. That escape keeps the comma
                    // inside min() from being read as a separator between ffmpeg filters.
                    cropFilter = "crop=trunc(min(iw\\,ih)/2)*2:ow";

                }else if(position == 2){

                    // 4:3 case: a 320x240 video gives min(80, 80) = 80, 80 / 2 = 40, 40 × 8 = 320
                    // wide and 320 × 3 / 4 = 240 high.
                    cropFilter = "crop=trunc(min(iw/4\\,ih/3)/2)*8:ow*3/4";

                }else if(position == 3){

                    cropFilter = "crop=trunc(min(iw/16\\,ih/9)/2)*32:ow*9/16";

                }else if(position == 4){

                    // 9:16 case: a 1080x1920 video gives min(120, 120) = 120, 120 / 2 = 60, 60 ×
                    // 18 = 1080 wide and 1080 × 16 / 9 = 1920 high.
                    cropFilter = "crop=trunc(min(iw/9\\,ih/16)/2)*18:ow*16/9";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // File Saving in Custom Dialog Box

                AlertDialog.Builder saveDialogBox = new AlertDialog.Builder(CropActivity.this,R.style.Theme_AppCompat_Dialog);

                View customView = getLayoutInflater().inflate(R.layout.file_save_layout,null);
                TextView saveDialogTitleTextView = customView.findViewById(R.id.filenametitletextviewID);
                EditText saveDialogEditText = customView.findViewById(R.id.filenameedittextID);
                Button saveDialogCancelButton = customView.findViewById(R.id.cancelbuttonID);
                final Button saveDialogOKButton = customView.findViewById(R.id.okbuttonID);
                CardView cancelButtonCardView = customView.findViewById(R.id.cancelcardviewID);
                CardView okButtonCardView = customView.findViewById(R.id.okcardviewID);

                saveDialogBox.setView(customView);

                final AlertDialog dialog = saveDialogBox.create();

                // The animation style is set on the window before show. requireNonNull throws if
                // the dialog has no window.
                Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;

                // Back and outside taps don't close the dialog; only Cancel or a successful OK
                // dismiss it.
                dialog.setCancelable(false);

                dialog.show();

                saveDialogTitleTextView.setBackgroundColor(Color.parseColor("#C56200"));
                saveDialogTitleTextView.setTextColor(Color.parseColor("#ffffff"));

                saveDialogCancelButton.setBackgroundColor(Color.parseColor("#C56200"));
                cancelButtonCardView.setCardBackgroundColor(Color.parseColor("#C56200"));
                saveDialogCancelButton.setTextColor(Color.parseColor("#ffffff"));

                saveDialogOKButton.setBackgroundColor(Color.parseColor("#C56200"));
                okButtonCardView.setCardBackgroundColor(Color.parseColor("#C56200"));
                saveDialogOKButton.setTextColor(Color.parseColor("#ffffff"));

                saveDialogOKButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only an exactly empty name is rejected. ".mp4" is always appended, so
                        // the user types the name without an extension.
                        if(saveDialogEditText.getText().toString().equals("")){

                            Toast.makeText(CropActivity.this,"Input field can't be empty",Toast.LENGTH_LONG).show();

                        }else{

                            String outputName = saveDialogEditText.getText().toString() + ".mp4";

                            String storageRoot;

                            // The save root is the app-specific folder cut just before "/Android".
                            // For example, "/storage/emulated/0/Android/data/x/files" gives
                            // "/storage/emulated/0".
                            File appSpecificPrivateDirectory = getExternalFilesDir(null);
                            if (null != appSpecificPrivateDirectory) {
                                String externalPath = appSpecificPrivateDirectory.getPath();
                                int androidIndex = externalPath.indexOf("/Android");
                                storageRoot = externalPath.substring(0, androidIndex);

                            }else{
                                storageRoot = null;
                            }

                            File foldername = new File(new StringBuilder().append(storageRoot).append("/").append(getString(R.string.folder_name)).append("/").toString());
                            // mkdir creates only the last folder level. Its result is ignored, and
                            // an existing folder is left as it is.
                            foldername.mkdir();

                            // listFiles returns null when the path isn't a readable directory, so
                            // the name list then stays empty.
                            File[] list = foldername.listFiles();

                            List<String> filesList = new ArrayList<>();

                            if(list!=null){

                                for (File f : list) {

                                    if (!f.isDirectory()) {

                                        filesList.add(f.getName());

                                    }

                                }

                            }

                            // Only regular files are compared, by exact and case-sensitive name,
                            // so "Clip.mp4" does not clash with "clip.mp4".
                            if(!filesList.contains(outputName)){

                                File file = new File(foldername, outputName);

                                // The picture is cropped and re-encoded; the audio is copied
                                // as it is. The output path is ffmpeg's last argument.
                                ffmpegCommand = new String[]{
                                        "-i", inputPath
                                        , "-vf", cropFilter
                                        , "-c:v", "libx264"
                                        , "-crf", "20"
                                        , "-c:a", "copy"
                                        , String.valueOf(file)};

                                dialog.dismiss();

                                Bundle bundle = new Bundle();
                                bundle.putStringArray("command", ffmpegCommand);

                                Intent executeActivityIntent = new Intent(CropActivity.this, ExecuteActivity.class);
                                executeActivityIntent.putExtra("editmode",editMode);
                                // This is the whole-second value from onPrepared, taken under the
                                // "duration" key.
                                executeActivityIntent.putExtra("duration",remainingSeconds);
                                executeActivityIntent.putExtra("inputpath",inputPath);
                                // "filename" carries the full output path, not just the typed
                                // name.
                                executeActivityIntent.putExtra("filename", String.valueOf(file));
                                executeActivityIntent.putExtras(bundle);

                                startActivity(executeActivityIntent);

                                // Finishing removes this screen from the back stack, so Back from
                                // ExecuteActivity does not return to the crop preview.
                                finish();

                            }else{

                                // The dialog stays open on a clash, so the user can type another
                                // name.
                                Toast.makeText(CropActivity.this,"File with this name is already exist",Toast.LENGTH_LONG).show();

                            }

                        }

                    }
                });

                saveDialogCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Cancel only closes the dialog. ffmpegCommand and the chosen filter stay
                        // as they were, so Execute can be pressed again.
                        dialog.dismiss();

                    }
                });

            }
        });

    }
}
