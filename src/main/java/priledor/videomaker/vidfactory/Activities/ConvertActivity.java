/*
 * Plays a chosen video with a play/pause button and a seek bar, lets the user pick an output
 * container, then asks for a file name and hands an ffmpeg-style argument array to
 * ExecuteActivity. onCreate wires the views and every listener. The prepared listener records the
 * duration and remaining seconds that the OK handler later forwards, and the spinner sets the
 * extension that the OK handler appends to the name. updateProgress keeps the seek bar moving
 * during playback, and formatTime renders milliseconds as hh:mm:ss for the time labels.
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
import android.text.TextUtils;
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
import java.util.Objects;

public class ConvertActivity extends AppCompatActivity {

    public FrameLayout adContainer;
    public VideoView videoView;
    public ImageButton playPauseButton;
    public SeekBar seekBar;
    public TextView startTimeText;
    public TextView endTimeText;
    public TextView titleText;
    public Spinner formatSpinner;
    public LinearLayout executeLayout;
    public String inputPath;
    /**
     * Arguments only, without a program name; built only when the OK button passes both the
     * empty-name and duplicate-name checks.
     */
    public String[] ffmpegCommand;
    /**
     * Starts as ".mp4" so a name can be built even before the spinner reports a selection.
     */
    public String extension=".mp4";
    public String editMode;
    /**
     * Whole seconds from the position at prepare time to the end, truncated; e.g. duration 65400
     * ms and position 1000 ms give 64400 / 1000 = 64. Stays 0 if OK is pressed before the video is
     * prepared.
     */
    public int remainingSeconds;
    /**
     * Both values are milliseconds and are only set in onPrepared.
     */
    public int duration;
    public int currentPosition;

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow takes the same path as the back key, and the item is still
        // passed on to super.
        if (item.getItemId()==android.R.id.home){

            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert);
        // Assumes the activity's theme supplies an action bar; getSupportActionBar would otherwise
        // return null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Convert Video");

        // setStatusBarColor exists only from Lollipop on; the action bar colour is also applied
        // only inside this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#8400A4"));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B91ED6")));
        }
        videoView=findViewById(R.id.convertvideoviewID);
        playPauseButton=findViewById(R.id.convertplaypausebuttonID);
        seekBar=findViewById(R.id.convertseekbarID);
        startTimeText=findViewById(R.id.convertstarttimetextviewID);
        endTimeText=findViewById(R.id.convertendtimetextviewID);
        titleText=findViewById(R.id.converttextviewID);
        formatSpinner=findViewById(R.id.convertformatspinnerID);
        executeLayout=findViewById(R.id.convertexecute_buttonID);
        adContainer = findViewById(R.id.convertadcontainerID);

        Intent intent=getIntent();
        inputPath=intent.getStringExtra("inputpath");
        // editMode is never read here, only forwarded to ExecuteActivity.
        editMode=intent.getStringExtra("editmode");

        videoView.setVideoPath(inputPath);
        // Shows the frame at one second instead of a blank view; VideoView holds the seek until
        // the player is prepared.
        videoView.seekTo(1000);

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starting playback also starts the updateProgress loop. Pausing needs no cancel,
                // because the loop stops on its own once isPlaying turns false.
                if (!videoView.isPlaying()){

                    videoView.start();
                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_pause);
                    updateProgress(ConvertActivity.this);

                }else {

                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
                    videoView.pause();
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Only the icon is reset; the seek bar keeps its last position.
                playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                // The seek bar works in milliseconds, so its max is the full duration and progress
                // maps directly to seekTo.
                seekBar.setMax(videoView.getDuration());
                seekBar.setProgress(videoView.getCurrentPosition());
                startTimeText.setText(formatTime(ConvertActivity.this, seekBar.getProgress()));
                endTimeText.setText(formatTime(ConvertActivity.this, seekBar.getMax()));
                currentPosition=seekBar.getProgress();
                duration=seekBar.getMax();
                remainingSeconds = duration-currentPosition;
                remainingSeconds=remainingSeconds/1000;

                // Shows only the last path segment of the input path.
                File file=new File(inputPath);
                String name = file.getName();
                titleText.setText("File Name : " + name);

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // updateProgress also calls setProgress, which fires this listener. Without the
                // fromUser check, every one-second tick would seek the video to where it already
                // is. The time labels are refreshed only on user drags.
                if (fromUser){

                    videoView.seekTo(progress);
                    startTimeText.setText(formatTime(ConvertActivity.this, seekBar.getProgress()));
                    endTimeText.setText(formatTime(ConvertActivity.this, seekBar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // Positions 0 and 1 both give ".mp4". Any position above 5 keeps whatever
                // extension was set before.
                if (position==0){

                    extension=".mp4";
                }else if (position==1){

                    extension=".mp4";
                }else if (position==2){

                    extension=".mov";
                }else if (position==3){

                    extension=".avi";
                }else if (position==4){

                    extension=".mkv";
                }else if (position==5){

                    extension=".flv";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        executeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog and layout are inflated on every tap, so no state carries over
                // between attempts.
                final AlertDialog.Builder builder=new AlertDialog.Builder(ConvertActivity.this,R.style.Theme_AppCompat_Dialog);
                final View fileSaveLayout=getLayoutInflater().inflate(R.layout.file_save_layout,null);
                final TextView filenameTitleTxt=fileSaveLayout.findViewById(R.id.filenametitletextviewID);
                final EditText fileNameEditTxt=fileSaveLayout.findViewById(R.id.filenameedittextID);
                final Button cancelButton=fileSaveLayout.findViewById(R.id.cancelbuttonID);
                final Button okButton=fileSaveLayout.findViewById(R.id.okbuttonID);
                final CardView cancelBtnCardView=fileSaveLayout.findViewById(R.id.cancelcardviewID);
                final CardView okBtnCardView=fileSaveLayout.findViewById(R.id.okcardviewID);

                builder.setView(fileSaveLayout);
                final AlertDialog dialog=builder.create();
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().getAttributes().windowAnimations= R.style.DialogAnimation;
                // With cancelable off, the back key and outside taps do nothing; only the Cancel
                // and OK buttons close the dialog.
                dialog.setCancelable(false);
                dialog.show();

                filenameTitleTxt.setBackgroundColor(Color.parseColor("#B91ED6"));
                filenameTitleTxt.setTextColor(Color.parseColor("#ffffff"));
                cancelButton.setBackgroundColor(Color.parseColor("#B91ED6"));
                cancelBtnCardView.setCardBackgroundColor(Color.parseColor("#B91ED6"));
                cancelButton.setTextColor(Color.parseColor("#ffffff"));
                okButton.setBackgroundColor(Color.parseColor("#B91ED6"));
                okBtnCardView.setCardBackgroundColor(Color.parseColor("#B91ED6"));
                okButton.setTextColor(Color.parseColor("#ffffff"));

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Only a truly empty field is rejected; a name of spaces passes
                        // TextUtils.isEmpty.
                        if (TextUtils.isEmpty(fileNameEditTxt.getText().toString())){

                            Toast.makeText(ConvertActivity.this,"Input field can't be empty",Toast.LENGTH_LONG).show();

                        }else {

                            // The chosen extension is appended to the typed text, e.g. "clip" with
                            // ".mkv" gives "clip.mkv".
                            final String filenameEditstr=fileNameEditTxt.getText().toString()+extension;

                            // Output folder lives at the storage root, above the app's "/Android" directory
                            File sdCardFile =ConvertActivity.this.getExternalFilesDir(null);
                            String rootPath = null;
                            if (sdCardFile!=null) {
                                // Keeps the part before "/Android"; for example
                                // /storage/emulated/0/Android/data/app/files becomes
                                // /storage/emulated/0.
                                rootPath = sdCardFile.getPath().substring(0,sdCardFile.getPath().indexOf("/Android"));
                            }
                            File getOrCreateDir = new File(rootPath + "/" + getString(R.string.folder_name) + "/");
                            // The return value is ignored, so an existing folder is fine. Only the
                            // last path level is created.
                            getOrCreateDir.mkdir();

                            File outputFile = new File(getOrCreateDir,filenameEditstr);

                            String path = rootPath + "/" + getString(R.string.folder_name) + "/" ;

                            File folder = new File(path);
                            // listFiles returns null when the folder is missing or unreadable; the
                            // check below then leaves the list empty.
                            File allFiles[] = folder.listFiles();

                            ArrayList<String> mFiles = new ArrayList<>();

                            if (allFiles != null) {
                                for (File file : allFiles) {
                                    if (!file.isDirectory()) {
                                        String filename = file.getName();
                                        mFiles.add(filename);
                                    }
                                }
                            }
                            // Exact, case-sensitive match of the full name with extension, against
                            // plain files only.
                            if (!mFiles.contains(filenameEditstr)){

                                // Re-encodes the video with libx264 and copies the audio stream
                                // unchanged. The output path comes last, and its extension decides
                                // the container.
                                ffmpegCommand = new String[]{
                                        "-i",inputPath, "-c:v", "libx264", "-c:a" , "copy", String.valueOf(outputFile)};

                                dialog.dismiss();
                                Bundle bundle=new Bundle();
                                bundle.putStringArray("command",ffmpegCommand);
                                Intent intent=new Intent(ConvertActivity.this,ExecuteActivity.class);
                                intent.putExtra("editmode",editMode);
                                // Receives the remaining seconds counted from the prepare-time
                                // position, not the full length.
                                intent.putExtra("duration",remainingSeconds);
                                intent.putExtra("inputpath",inputPath);
                                intent.putExtra("filename",String.valueOf(outputFile));
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // Finishing removes this screen, so back from ExecuteActivity does
                                // not return here.
                                finish();
                            }else {

                                Toast.makeText(ConvertActivity.this,"File with this name is already exist",Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();

                    }
                });

            }
        });
    }

    /**
     * Static and handed the activity explicitly. Each call syncs the seek bar to the playback
     * position and, while still playing, posts itself again one second later on a Handler bound to
     * the calling thread's looper. After a pause or completion, at most one more call runs, and it
     * does not reschedule.
     */
    public static void updateProgress(final ConvertActivity activity) {
        activity.seekBar.setProgress(activity.videoView.getCurrentPosition());
        if (activity.videoView.isPlaying()) {
            // Refresh the seek bar once per second while playing
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateProgress(activity);
                }
            }, 1000L);
        }
    }

    /**
     * Integer division drops milliseconds; e.g. 3725000 ms is 3725 s, giving 1 hour, 2 minutes and
     * 5 seconds, or "01:02:05". Hours are not wrapped, so values of 100 or more simply print with
     * more digits.
     */
    public static String formatTime(ConvertActivity activity, int millis) {
        int seconds = millis / 1000;
        int hour = seconds / 3600;
        int minute = (seconds % 3600) / 60;
        seconds = seconds % 60;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(String.format("%02d", hour))
                .append(":");
        stringBuilder.append(String.format("%02d", minute)).append(":");
        return stringBuilder.append(String.format("%02d", seconds)).toString();
    }
}
