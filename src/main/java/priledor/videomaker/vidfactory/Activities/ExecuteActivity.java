/*
 * Drives one blocking mobile-ffmpeg run from an Android screen and reports on it. onCreate reads
 * the extras, and the matching editmode branch tints the views, fills the file list, wires the
 * stop button and registers the library's process-wide log callback before it starts ExecuteTask,
 * so the callback is in place when the first log line arrives. The callback thread writes each
 * line into logMessage and posts a main-thread runnable that parses the elapsed time into
 * progressPercent and moves the bar. ExecuteTask runs the command on a worker thread, keeps the
 * exit code in returnCode and branches on it in onPostExecute, and onDestroy clears the callback.
 */
package priledor.videomaker.vidfactory.Activities;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.list.FilePickerAdapter;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;

import priledor.videomaker.vidfactory.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Runs one ffmpeg command for the editing screen named by the editmode extra, shows progress
 * parsed from ffmpeg's log, and opens a preview or project list on success. Every mode branch
 * repeats the same steps: colors, list, stop button, log callback, start. They differ in colors,
 * the extras read and the editor reopened on stop.
 */
public class ExecuteActivity extends AppCompatActivity {

    /**
     * Path built from the filename extra. The stop buttons delete it if it exists, and on success
     * its path goes to the next screen as destinationpath; the video-to-image branch builds it
     * again from the same extra.
     */
    public File outputFile;
    public FrameLayout adContainer;

    /**
     * editMode picks the onCreate branch and is read again by the stop handlers and onPostExecute.
     * inputPath is set only by branches that read the inputpath extra, so it stays null in merge
     * and image-to-video modes. logMessage holds the latest log line, written on the library's
     * callback thread and read by runnables on the main thread.
     */
    public String editMode, inputPath, logMessage;

    /**
     * duration comes from the extra, 0 when absent, and is both the divisor for the percentage and
     * the animator length. progressPercent keeps the last parsed value between log lines, starting
     * at 0. returnCode is set by ExecuteTask.doInBackground and read in onPostExecute.
     */
    public int duration, progressPercent, returnCode;

    /**
     * Shows the source files through FilePickerAdapter, in a one-column grid for a single source
     * and three columns for several.
     */
    public RecyclerView recyclerView;
    public ProgressBar progressBar;

    /**
     * fileNameTextView shows the output file's name, except in the video-to-image modes, where it
     * shows the input file's name; progressTextView shows the percentage as text with a trailing
     * percent sign.
     */
    public TextView fileNameTextView, progressTextView;

    public CardView cardView;

    public Button stopButton;

    /**
     * Root of the layout; each branch gives it a background color on API 21 and up.
     */
    public ConstraintLayout parentLayout;

    /**
     * Argument array from the command extra, handed unchanged to Config.ffmpegExecute when
     * ExecuteTask runs.
     */
    public String[] commandArgs;

    /**
     * Starts empty; single-source branches add the input file, while merge and image-to-video
     * branches replace it with the datalist extra. The same list goes back to the editor on stop,
     * and in video-to-image modes it also carries the output file to the projects screen.
     */
    public ArrayList<File> dataList;
    /**
     * Built with the mode string single or multiple, always paired with a one-column or
     * three-column grid respectively.
     */
    public FilePickerAdapter adapter;

    /**
     * Sets up the screen for the mode in the editmode extra and starts the run. The extras read
     * first (editmode, duration, filename, command) are shared by every mode; each branch then
     * reads its own source extras. If editmode matches no branch, the layout shows but no task
     * starts, no log callback is registered and the stop button has no handler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Read once up front for the Lollipop checks that gate the color calls in every branch.
        int version = Build.VERSION.SDK_INT;

        super.onCreate(savedInstanceState);

        // The layout must be inflated before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_execute);

        setTitle("Executing");

        parentLayout = findViewById(R.id.executeparentlayoutID);

        recyclerView = findViewById(R.id.executerecyclerviewID);

        fileNameTextView = findViewById(R.id.executefilenametextviewID);
        progressTextView = findViewById(R.id.executeprogresstextviewID);

        progressBar = findViewById(R.id.executeprogressbarID);

        cardView = findViewById(R.id.executecardviewID);

        stopButton = findViewById(R.id.executestopbuttonID);

        // Created empty so single-source branches can add the input file to it.
        dataList = new ArrayList<>();

        adContainer = findViewById(R.id.executeadcontainerID);

        Intent intent = getIntent();

        // Must be present: a missing extra leaves editMode null, and the first equals call below
        // throws NullPointerException.
        editMode = intent.getStringExtra("editmode");

        // Defaults to 0 when the extra is absent; the percentage step in each callback shows what
        // a zero divisor produces.
        duration = intent.getIntExtra("duration",0);

        // The filename extra must be set, since new File(null) throws NullPointerException.
        outputFile = new File(intent.getStringExtra("filename"));

        // Stored for ExecuteTask; nothing in onCreate reads the array.
        commandArgs = getIntent().getExtras().getStringArray("command");

        // Branches are tested in order and the first match wins. For example, editmode trim runs
        // this block and skips every else-if test below.
        if(editMode.equals("trim")) {

            // setStatusBarColor and setProgressTintList exist from API 21, so below that the
            // screen keeps its theme colors and only the list, button and task setup run.
            if (version >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                // setStatusBarColor takes effect only while the window draws its system bar
                // backgrounds, so the flag is added before the color is set.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#C68500"));
                // getSupportActionBar returns the action bar of the AppCompat theme; it is null
                // for a theme without one, and this call would then throw NullPointerException.
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FEB42E")));
                parentLayout.setBackgroundColor(Color.parseColor("#F8F2D5"));
                fileNameTextView.setTextColor(Color.parseColor("#604000"));
                progressTextView.setTextColor(Color.parseColor("#604000"));
                // ColorStateList.valueOf makes a list with one color for every state, so the bar's
                // fill keeps this tint whatever its state.
                progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#FEB42E")));
                cardView.setCardBackgroundColor(Color.parseColor("#FEB42E"));
                stopButton.setBackgroundColor(Color.parseColor("#FEB42E"));
                stopButton.setTextColor(Color.parseColor("#604000"));
            }

            // The trim editor's source video; if the extra is absent, inputPath is null and the
            // new File call below throws NullPointerException.
            inputPath = intent.getStringExtra("inputpath");

            // One column, since the list holds just the input file.
            recyclerView.setLayoutManager(new GridLayoutManager(ExecuteActivity.this, 1));

            dataList.add(new File(inputPath));

            // Passed the mode string single, the pairing used with the one-column grid.
            adapter = new FilePickerAdapter(ExecuteActivity.this, dataList, "single");

            recyclerView.setAdapter(adapter);

            // Shows only the name part of the output path; for example a filename extra of
            // /storage/out/clip.mp4 shows clip.mp4.
            fileNameTextView.setText(outputFile.getName());

            // Stopping cancels the run, removes any partial output and reopens the trim editor on
            // the same input.
            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Execution id 0 is the id ExecuteTask passes to Config.ffmpegExecute, so this
                    // cancel targets that run; the blocked ffmpegExecute then returns and
                    // onPostExecute runs with the cancel return code.
                    Config.nativeFFmpegCancel(0L);

                    // Removes whatever part of the output ffmpeg had written; the boolean from
                    // delete is not checked, so a file that cannot be removed stays where it is.
                    if(outputFile.exists()) {

                        outputFile.delete();
                    }

                    // new Handler() binds to the calling thread's looper; onClick runs on the main
                    // thread, so the runnable also runs there, 500 ms after the cancel and delete.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The trim editor gets back the same inputpath and editmode it needs
                            // to reopen the source.
                            Intent intent = new Intent(ExecuteActivity.this, TrimActivity.class);
                            intent.putExtra("inputpath", inputPath);
                            intent.putExtra("editmode", editMode);
                            startActivity(intent);
                            // finish removes this screen from the back stack, so back from the
                            // editor does not return to a stopped run.
                            finish();
                        }
                    }, 500);

                }
            });

            // The duration extra is the trim length, the length of the output whose time= ffmpeg
            // reports, so the progress below divides by it unchanged. For example, 8.5 seconds
            // elapsed of a 17 second trim reads as 50 percent.
            Config.enableLogCallback(new LogCallback() {
                // Called once per ffmpeg log line, on the library's thread rather than the main
                // thread.
                @Override
                public void apply(LogMessage logMessage) {

                    // Only the newest text is kept. If two lines arrive before the first posted
                    // runnable runs, both runnables read the second line, so the first is never
                    // parsed.
                    ExecuteActivity.this.logMessage = logMessage.getText();

                    // Views may only be touched on the main thread, so the parsing and the bar
                    // update are posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            // The field is read once, so the check and the split below see the
                            // same text even when the callback thread writes a newer message in
                            // between.
                            String message = ExecuteActivity.this.logMessage;

                            // ffmpeg reports the elapsed time as time=hh:mm:ss.xx
                            if (message.contains("time=")) {

                                // All split and parse steps sit in one try, so a failure at any of
                                // them abandons the whole line and leaves progressPercent as it
                                // was.
                                try {
                                    // split takes a regular expression, but "time=" has no
                                    // special characters, so it splits on the literal text.
                                    // Index 1 is the text after the first time=; it is missing
                                    // when the line ends with time=.
                                    String[] splitString = message.split("time=");

                                    // The text after time= needs at least two colons, or
                                    // timeSplit[2] is out of range, as for time=N/A.
                                    String[] timeSplit = splitString[1].split(":");

                                    // Drops what follows the seconds on the same line. For
                                    // example, a tail of 05.50 bitrate= 128.0kbits/s splits on the
                                    // space and leaves 05.50.
                                    String[] seconds = timeSplit[2].split(" ");

                                    // Worked example: time=00:01:05.50 splits into 00, 01 and
                                    // 05.50, giving 0*3600 + 1*60 + 5.5 = 65.5 seconds. parseInt
                                    // accepts the leading zeros, and Float.valueOf reads the
                                    // fractional seconds.
                                    float timeInSeconds = (Integer.parseInt(timeSplit[0]) * 3600) + (Integer.parseInt(timeSplit[1]) * 60) + (Float.valueOf(seconds[0]));

                                    // The float division keeps fractions and the cast truncates:
                                    // 65.5 of 131 gives 50.0, and 65.5 of 132 gives 49.62, stored
                                    // as 49. A duration of 0 makes the quotient infinite and the
                                    // cast yields Integer.MAX_VALUE, or 0 when the time is also 0.
                                    progressPercent = (int) ((timeInSeconds / duration) * 100);

                                    // Debug logs of the parsed time, the divisor and the result,
                                    // all under the tag progress.
                                    Log.d("progress", "time in seconds : " + timeInSeconds);

                                    Log.d("progress", "duration : " + duration);

                                    Log.d("progress", "progress : " + progressPercent);

                                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                                    // A time of N/A or a line cut short keeps the last percentage.
                                }

                            }

                            // Values over 100, such as a time past the duration or the MAX_VALUE
                            // from a zero duration, leave the bar and text at their last value.
                            // The check also runs for lines without time=, which simply redraw the
                            // previous value.
                            if (progressPercent <= 100) {

                                progressBar.setProgress(progressPercent);

                                // The text is taken from the bar's own value after setProgress, so
                                // it shows what the bar holds rather than the raw field.
                                progressTextView.setText(String.valueOf(progressBar.getProgress()) + " %");

                                // With one target value, ObjectAnimator takes its start value from
                                // the bar's current progress, which setProgress has just set.
                                ObjectAnimator progressAnim = ObjectAnimator.ofInt(progressBar, "progress", new int[]{progressPercent});
                                // setDuration reads milliseconds and throws
                                // IllegalArgumentException for a negative value; Math.max turns a
                                // negative duration extra into 0.
                                progressAnim.setDuration(Math.max(duration, 0));
                                progressAnim.start();

                            }

                        }
                    });

                }
            });

            // Started only after the log callback is registered, so the first log lines of the run
            // already reach it. execute runs the task on AsyncTask's default serial executor.
            new ExecuteTask().execute();

        }
        else if(editMode.equals("merge")){

            // Same Lollipop-gated tinting as trim mode, with this mode's palette and white button
            // text.
            if (version >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#AF0008"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E93C31")));
                parentLayout.setBackgroundColor(Color.parseColor("#FEE3DF"));
                fileNameTextView.setTextColor(Color.parseColor("#E93C31"));
                progressTextView.setTextColor(Color.parseColor("#E93C31"));
                progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#E93C31")));
                cardView.setCardBackgroundColor(Color.parseColor("#E93C31"));
                stopButton.setBackgroundColor(Color.parseColor("#E93C31"));
                stopButton.setTextColor(Color.parseColor("#ffffff"));
            }

            // Replaces the empty list with the serialized datalist extra; the cast is unchecked,
            // and a missing extra leaves dataList null. inputPath is not read in this mode, so it
            // stays null.
            dataList = (ArrayList<File>) intent.getSerializableExtra("datalist");

            // Three columns, since merge shows several source files.
            recyclerView.setLayoutManager(new GridLayoutManager(ExecuteActivity.this, 3));

            // The multiple mode string goes with the three-column grid above.
            adapter = new FilePickerAdapter(ExecuteActivity.this, dataList, "multiple");

            recyclerView.setAdapter(adapter);

            // Shows the merged output's file name.
            fileNameTextView.setText(outputFile.getName());

            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Cancels the same id-0 run that ExecuteTask started.
                    Config.nativeFFmpegCancel(0L);

                    if(outputFile.exists()) {

                        outputFile.delete();
                    }

                    // The same 500 ms main-thread delay as in trim mode before the editor reopens.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The merge editor gets the file list back instead of an inputpath,
                            // since this mode never set one.
                            Intent intent = new Intent(ExecuteActivity.this, MergeActivity.class);
                            intent.putExtra("datalist", dataList);
                            intent.putExtra("editmode", editMode);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);

                }
            });

            // Same progress parsing as in trim mode, also dividing by the duration extra as
            // received.
            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage logMessage) {

                    // Overwrites the shared field from the library's thread, as in trim mode.
                    ExecuteActivity.this.logMessage = logMessage.getText();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            // Read once into a local, so the contains check and the splits below
                            // work on the same text.
                            String message = ExecuteActivity.this.logMessage;

                            // ffmpeg reports the elapsed time as time=hh:mm:ss.xx
                            if (message.contains("time=")) {

                                try {
                                    String[] splitString = message.split("time=");

                                    String[] timeSplit = splitString[1].split(":");

                                    // Example: a tail of 00:00:42.00 speed=3x gives 42.00 speed=3x
                                    // as its third colon part, which the space split reduces to
                                    // 42.00.
                                    String[] seconds = timeSplit[2].split(" ");

                                    // That example gives 0 + 0 + 42.0 = 42.0 seconds.
                                    float timeInSeconds = (Integer.parseInt(timeSplit[0]) * 3600) + (Integer.parseInt(timeSplit[1]) * 60) + (Float.valueOf(seconds[0]));

                                    // With 42.0 seconds and a duration of 84, the next value is
                                    // 50.
                                    progressPercent = (int) ((timeInSeconds / duration) * 100);

                                    Log.d("progress", "time in seconds : " + timeInSeconds);

                                    Log.d("progress", "duration : " + duration);

                                    Log.d("progress", "progress : " + progressPercent);

                                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                                    // A time of N/A or a line cut short keeps the last percentage.
                                }

                            }

                            // A percentage above 100 skips the update; for example 90 seconds
                            // against a duration of 84 gives 107, and the bar stays where it was.
                            if (progressPercent <= 100) {

                                progressBar.setProgress(progressPercent);

                                progressTextView.setText(String.valueOf(progressBar.getProgress()) + " %");

                                ObjectAnimator progressAnim = ObjectAnimator.ofInt(progressBar, "progress", new int[]{progressPercent});
                                // setDuration throws IllegalArgumentException for a negative
                                // length, so this mode needs a duration extra of 0 or more.
                                progressAnim.setDuration(duration);
                                progressAnim.start();

                            }

                        }
                    });

                }
            });

            // Starts the merge run after its callback is in place.
            new ExecuteTask().execute();

        }
        else if(editMode.equals("videotogif")){

            // Video-to-GIF palette, applied on API 21 and up only.
            if (version >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#00A47B"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00C49A")));
                parentLayout.setBackgroundColor(Color.parseColor("#BAE5DC"));
                fileNameTextView.setTextColor(Color.parseColor("#00A47B"));
                progressTextView.setTextColor(Color.parseColor("#00A47B"));
                progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#00A47B")));
                cardView.setCardBackgroundColor(Color.parseColor("#00A47B"));
                stopButton.setBackgroundColor(Color.parseColor("#00A47B"));
                stopButton.setTextColor(Color.parseColor("#ffffff"));
            }

            // Source video path, read as in trim mode; it is sent back to the GIF editor on stop.
            inputPath = intent.getStringExtra("inputpath");

            recyclerView.setLayoutManager(new GridLayoutManager(ExecuteActivity.this, 1));

            // The list holds only the source video; the GIF being written is not added to it.
            dataList.add(new File(inputPath));

            adapter = new FilePickerAdapter(ExecuteActivity.this, dataList, "single");

            recyclerView.setAdapter(adapter);

            // Label shows the GIF output's file name.
            fileNameTextView.setText(outputFile.getName());

            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same id-0 cancel as the other stop buttons.
                    Config.nativeFFmpegCancel(0L);

                    if(outputFile.exists()) {

                        outputFile.delete();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Reopens VideoToGifActivity with the same source and mode.
                            Intent intent = new Intent(ExecuteActivity.this, VideoToGifActivity.class);
                            intent.putExtra("inputpath", inputPath);
                            intent.putExtra("editmode", editMode);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);

                }
            });

            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage logMessage) {

                    // Latest line stored for the main-thread runnable below.
                    ExecuteActivity.this.logMessage = logMessage.getText();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            String message = ExecuteActivity.this.logMessage;

                            // ffmpeg reports the elapsed time as time=hh:mm:ss.xx
                            if (message.contains("time=")) {

                                try {
                                    // A line such as size= 2048kB time=00:00:03.20 bitrate=... has
                                    // one time=, so index 1 is everything after it.
                                    String[] splitString = message.split("time=");

                                    String[] timeSplit = splitString[1].split(":");

                                    String[] seconds = timeSplit[2].split(" ");

                                    // Example: 00:00:03.20 gives 3.2 seconds; against a duration
                                    // of 16 that becomes 20 percent on the next line.
                                    float timeInSeconds = (Integer.parseInt(timeSplit[0]) * 3600) + (Integer.parseInt(timeSplit[1]) * 60) + (Float.valueOf(seconds[0]));

                                    progressPercent = (int) ((timeInSeconds / duration) * 100);

                                    Log.d("progress", "time in seconds : " + timeInSeconds);

                                    Log.d("progress", "duration : " + duration);

                                    Log.d("progress", "progress : " + progressPercent);

                                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                                    // A time of N/A or a line cut short keeps the last percentage.
                                }

                            }

                            // Runs even after a failed parse, redrawing the previous percentage.
                            if (progressPercent <= 100) {

                                progressBar.setProgress(progressPercent);

                                progressTextView.setText(String.valueOf(progressBar.getProgress()) + " %");

                                ObjectAnimator progressAnim = ObjectAnimator.ofInt(progressBar, "progress", new int[]{progressPercent});
                                // The animator length is the raw duration extra, read by
                                // setDuration as milliseconds.
                                progressAnim.setDuration(duration);
                                progressAnim.start();

                            }

                        }
                    });

                }
            });

            // Starts the GIF run once the callback is registered.
            new ExecuteTask().execute();

        }
        else if(editMode.equals("videotoaudio")){

            // Palette for the video-to-audio mode, gated by API level like the others.
            if (version >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#00AAA7"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#05DCD8")));
                parentLayout.setBackgroundColor(Color.parseColor("#CBFFFF"));
                fileNameTextView.setTextColor(Color.parseColor("#00AAA7"));
                progressTextView.setTextColor(Color.parseColor("#00AAA7"));
                progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#00AAA7")));
                cardView.setCardBackgroundColor(Color.parseColor("#00AAA7"));
                stopButton.setBackgroundColor(Color.parseColor("#00AAA7"));
                stopButton.setTextColor(Color.parseColor("#ffffff"));
            }

            // The source video; an absent extra leaves inputPath null and the new File call below
            // throws NullPointerException.
            inputPath = intent.getStringExtra("inputpath");

            recyclerView.setLayoutManager(new GridLayoutManager(ExecuteActivity.this, 1));

            dataList.add(new File(inputPath));

            adapter = new FilePickerAdapter(ExecuteActivity.this, dataList, "single");

            recyclerView.setAdapter(adapter);

            // Label shows the audio output's file name.
            fileNameTextView.setText(outputFile.getName());

            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same id-0 cancel as in the other modes.
                    Config.nativeFFmpegCancel(0L);

                    if(outputFile.exists()) {

                        outputFile.delete();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Reopens VideoToAudioActivity with the same source and mode.
                            Intent intent = new Intent(ExecuteActivity.this, VideoToAudioActivity.class);
                            intent.putExtra("inputpath", inputPath);
                            intent.putExtra("editmode", editMode);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);

                }
            });

            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage logMessage) {

                    // Overwrites the previous line; only the newest survives until the runnable
                    // reads it.
                    ExecuteActivity.this.logMessage = logMessage.getText();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            String message = ExecuteActivity.this.logMessage;

                            // ffmpeg reports the elapsed time as time=hh:mm:ss.xx
                            if (message.contains("time=")) {

                                try {
                                    String[] splitString = message.split("time=");

                                    String[] timeSplit = splitString[1].split(":");

                                    String[] seconds = timeSplit[2].split(" ");

                                    // Example: time=00:10:00.00 gives 600 seconds; a duration of
                                    // 1200 then yields 50.
                                    float timeInSeconds = (Integer.parseInt(timeSplit[0]) * 3600) + (Integer.parseInt(timeSplit[1]) * 60) + (Float.valueOf(seconds[0]));

                                    progressPercent = (int) ((timeInSeconds / duration) * 100);

                                    Log.d("progress", "time in seconds : " + timeInSeconds);

                                    Log.d("progress", "duration : " + duration);

                                    Log.d("progress", "progress : " + progressPercent);

                                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                                    // A time of N/A or a line cut short keeps the last percentage.
                                }

                            }

                            // Example: time=00:20:30.00 is 1230 seconds, which against 1200 gives
                            // 102, so the bar is not moved.
                            if (progressPercent <= 100) {

                                progressBar.setProgress(progressPercent);

                                progressTextView.setText(String.valueOf(progressBar.getProgress()) + " %");

                                ObjectAnimator progressAnim = ObjectAnimator.ofInt(progressBar, "progress", new int[]{progressPercent});
                                progressAnim.setDuration(duration);
                                progressAnim.start();

                            }

                        }
                    });

                }
            });

            // Starts the audio run after registration.
            new ExecuteTask().execute();

        }
        else if(editMode.equals("resize")){

            // Palette for resize mode, applied only on API 21 and up.
            if (version >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#13283B"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3D5065")));
                parentLayout.setBackgroundColor(Color.parseColor("#8096B1"));
                fileNameTextView.setTextColor(Color.parseColor("#3D5065"));
                progressTextView.setTextColor(Color.parseColor("#3D5065"));
                progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#3D5065")));
                cardView.setCardBackgroundColor(Color.parseColor("#3D5065"));
                stopButton.setBackgroundColor(Color.parseColor("#3D5065"));
                stopButton.setTextColor(Color.parseColor("#ffffff"));
            }

            // Source video path for the resize editor.
            inputPath = intent.getStringExtra("inputpath");

            recyclerView.setLayoutManager(new GridLayoutManager(ExecuteActivity.this, 1));

            dataList.add(new File(inputPath));

            adapter = new FilePickerAdapter(ExecuteActivity.this, dataList, "single");

            recyclerView.setAdapter(adapter);

            // Label shows the resized output's file name.
            fileNameTextView.setText(outputFile.getName());

            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Cancels the id-0 run, as the other stop buttons do.
                    Config.nativeFFmpegCancel(0L);

                    // exists is checked first, so delete runs only on a file that is there.
                    if(outputFile.exists()) {

                        outputFile.delete();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Reopens ResizeActivity with the same source and mode.
                            Intent intent = new Intent(ExecuteActivity.this, ResizeActivity.class);
                            intent.putExtra("inputpath", inputPath);
                            intent.putExtra("editmode", editMode);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);

                }
            });

            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage logMessage) {

                    ExecuteActivity.this.logMessage = logMessage.getText();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            String message = ExecuteActivity.this.logMessage;

                            // ffmpeg reports the elapsed time as time=hh:mm:ss.xx
                            if (message.contains("time=")) {

                                try {
                                    // Everything after the first time= is taken, so later text on
                                    // the line does not affect the first three colon parts.
                                    String[] splitString = message.split("time=");

                                    String[] timeSplit = splitString[1].split(":");

                                    String[] seconds = timeSplit[2].split(" ");

                                    // Example with hours: time=01:00:00.00 gives 1*3600 + 0 + 0.0
                                    // = 3600 seconds from the hours part alone.
                                    float timeInSeconds = (Integer.parseInt(timeSplit[0]) * 3600) + (Integer.parseInt(timeSplit[1]) * 60) + (Float.valueOf(seconds[0]));

                                    // With that 3600 and a duration of 7200, the percentage is 50.
                                    progressPercent = (int) ((timeInSeconds / duration) * 100);

                                    Log.d("progress", "time in seconds : " + timeInSeconds);

                                    Log.d("progress", "duration : " + duration);

                                    Log.d("progress", "progress : " + progressPercent);

                                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                                    // A time of N/A or a line cut short keeps the last percentage.
                                }

                            }

                            // Same 100 ceiling as in every mode.
                            if (progressPercent <= 100) {

                                progressBar.setProgress(progressPercent);

                                progressTextView.setText(String.valueOf(progressBar.getProgress()) + " %");

                                ObjectAnimator progressAnim = ObjectAnimator.ofInt(progressBar, "progress", new int[]{progressPercent});
                                progressAnim.setDuration(duration);
                                progressAnim.start();

                            }

                        }
                    });

                }
            });

            // Starts the resize run after registration.
            new ExecuteTask().execute();

        }
        else if(editMode.equals("convert")){

            // Palette for convert mode, gated by API level.
            if (version >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#8400A4"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B91ED6")));
                parentLayout.setBackgroundColor(Color.parseColor("#FCE6FF"));
                fileNameTextView.setTextColor(Color.parseColor("#B91ED6"));
                progressTextView.setTextColor(Color.parseColor("#B91ED6"));
                progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#B91ED6")));
                cardView.setCardBackgroundColor(Color.parseColor("#B91ED6"));
                stopButton.setBackgroundColor(Color.parseColor("#B91ED6"));
                stopButton.setTextColor(Color.parseColor("#ffffff"));
            }

            // Source file path for the convert editor.
            inputPath = intent.getStringExtra("inputpath");

            recyclerView.setLayoutManager(new GridLayoutManager(ExecuteActivity.this, 1));

            dataList.add(new File(inputPath));

            adapter = new FilePickerAdapter(ExecuteActivity.this, dataList, "single");

            recyclerView.setAdapter(adapter);

            // Label shows the converted output's file name.
            fileNameTextView.setText(outputFile.getName());

            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same id-0 cancel as in trim mode.
                    Config.nativeFFmpegCancel(0L);

                    if(outputFile.exists()) {

                        outputFile.delete();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Reopens ConvertActivity with the same source and mode.
                            Intent intent = new Intent(ExecuteActivity.this, ConvertActivity.class);
                            intent.putExtra("inputpath", inputPath);
                            intent.putExtra("editmode", editMode);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);

                }
            });

            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage logMessage) {

                    ExecuteActivity.this.logMessage = logMessage.getText();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            String message = ExecuteActivity.this.logMessage;

                            // ffmpeg reports the elapsed time as time=hh:mm:ss.xx
                            if (message.contains("time=")) {

                                try {
                                    String[] splitString = message.split("time=");

                                    String[] timeSplit = splitString[1].split(":");

                                    String[] seconds = timeSplit[2].split(" ");

                                    // Example with a small time: time=00:00:00.04 gives 0.04
                                    // seconds.
                                    float timeInSeconds = (Integer.parseInt(timeSplit[0]) * 3600) + (Integer.parseInt(timeSplit[1]) * 60) + (Float.valueOf(seconds[0]));

                                    // Against a duration of 10, 0.04 seconds is 0.4 percent, which
                                    // truncates to 0, so the bar stays at 0 early in the run.
                                    progressPercent = (int) ((timeInSeconds / duration) * 100);

                                    Log.d("progress", "time in seconds : " + timeInSeconds);

                                    Log.d("progress", "duration : " + duration);

                                    Log.d("progress", "progress : " + progressPercent);

                                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                                    // A time of N/A or a line cut short keeps the last percentage.
                                }

                            }

                            // 0 passes the check, so early lines keep the bar drawn at 0.
                            if (progressPercent <= 100) {

                                progressBar.setProgress(progressPercent);

                                progressTextView.setText(String.valueOf(progressBar.getProgress()) + " %");

                                ObjectAnimator progressAnim = ObjectAnimator.ofInt(progressBar, "progress", new int[]{progressPercent});
                                progressAnim.setDuration(duration);
                                progressAnim.start();

                            }

                        }
                    });

                }
            });

            // Starts the convert run after registration.
            new ExecuteTask().execute();

        }
        else if(editMode.equals("reverse")){

            // Palette for reverse mode, gated by API level.
            if (version >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#6E8800"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#A1B800")));
                parentLayout.setBackgroundColor(Color.parseColor("#F8FFC5"));
                fileNameTextView.setTextColor(Color.parseColor("#6E8800"));
                progressTextView.setTextColor(Color.parseColor("#6E8800"));
                progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#6E8800")));
                cardView.setCardBackgroundColor(Color.parseColor("#6E8800"));
                stopButton.setBackgroundColor(Color.parseColor("#6E8800"));
                stopButton.setTextColor(Color.parseColor("#ffffff"));
            }

            // Source video path for the reverse editor.
            inputPath = intent.getStringExtra("inputpath");

            recyclerView.setLayoutManager(new GridLayoutManager(ExecuteActivity.this, 1));

            dataList.add(new File(inputPath));

            adapter = new FilePickerAdapter(ExecuteActivity.this, dataList, "single");

            recyclerView.setAdapter(adapter);

            // Label shows the reversed output's file name.
            fileNameTextView.setText(outputFile.getName());

            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Cancels the id-0 run.
                    Config.nativeFFmpegCancel(0L);

                    if(outputFile.exists()) {

                        outputFile.delete();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Reopens ReverseActivity with the same source and mode.
                            Intent intent = new Intent(ExecuteActivity.this, ReverseActivity.class);
                            intent.putExtra("inputpath", inputPath);
                            intent.putExtra("editmode", editMode);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);

                }
            });

            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage logMessage) {

                    ExecuteActivity.this.logMessage = logMessage.getText();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            // A line without time=, such as a stream description, skips the parse
                            // and only re-applies progressPercent below.
                            String message = ExecuteActivity.this.logMessage;

                            // ffmpeg reports the elapsed time as time=hh:mm:ss.xx
                            if (message.contains("time=")) {

                                try {
                                    String[] splitString = message.split("time=");

                                    String[] timeSplit = splitString[1].split(":");

                                    String[] seconds = timeSplit[2].split(" ");

                                    // Example: time=00:02:30.75 gives 0 + 120 + 30.75 = 150.75
                                    // seconds.
                                    float timeInSeconds = (Integer.parseInt(timeSplit[0]) * 3600) + (Integer.parseInt(timeSplit[1]) * 60) + (Float.valueOf(seconds[0]));

                                    // 150.75 of 300 gives 50.25, stored as 50.
                                    progressPercent = (int) ((timeInSeconds / duration) * 100);

                                    Log.d("progress", "time in seconds : " + timeInSeconds);

                                    Log.d("progress", "duration : " + duration);

                                    Log.d("progress", "progress : " + progressPercent);

                                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                                    // A time of N/A or a line cut short keeps the last percentage.
                                }

                            }

                            // Same 100 ceiling as in the other modes.
                            if (progressPercent <= 100) {

                                progressBar.setProgress(progressPercent);

                                progressTextView.setText(String.valueOf(progressBar.getProgress()) + " %");

                                ObjectAnimator progressAnim = ObjectAnimator.ofInt(progressBar, "progress", new int[]{progressPercent});
                                progressAnim.setDuration(duration);
                                progressAnim.start();

                            }

                        }
                    });

                }
            });

            // Starts the reverse run after registration.
            new ExecuteTask().execute();

        }
        else if(editMode.equals("rotate")){

            // Palette for rotate mode, gated by API level.
            if (version >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#853D00"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#BA692C")));
                parentLayout.setBackgroundColor(Color.parseColor("#FFDCC2"));
                fileNameTextView.setTextColor(Color.parseColor("#853D00"));
                progressTextView.setTextColor(Color.parseColor("#853D00"));
                progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#853D00")));
                cardView.setCardBackgroundColor(Color.parseColor("#853D00"));
                stopButton.setBackgroundColor(Color.parseColor("#853D00"));
                stopButton.setTextColor(Color.parseColor("#ffffff"));
            }

            // Source video path for the rotate editor.
            inputPath = intent.getStringExtra("inputpath");

            recyclerView.setLayoutManager(new GridLayoutManager(ExecuteActivity.this, 1));

            dataList.add(new File(inputPath));

            adapter = new FilePickerAdapter(ExecuteActivity.this, dataList, "single");

            recyclerView.setAdapter(adapter);

            // Label shows the rotated output's file name.
            fileNameTextView.setText(outputFile.getName());

            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same id-0 cancel as the other modes.
                    Config.nativeFFmpegCancel(0L);

                    if(outputFile.exists()) {

                        outputFile.delete();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Reopens RotateActivity with the same source and mode.
                            Intent intent = new Intent(ExecuteActivity.this, RotateActivity.class);
                            intent.putExtra("inputpath", inputPath);
                            intent.putExtra("editmode", editMode);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);

                }
            });

            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage logMessage) {

                    ExecuteActivity.this.logMessage = logMessage.getText();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            String message = ExecuteActivity.this.logMessage;

                            // ffmpeg reports the elapsed time as time=hh:mm:ss.xx
                            if (message.contains("time=")) {

                                try {
                                    String[] splitString = message.split("time=");

                                    // A tail whose first part is not a number, such as
                                    // ab:00:01.00, passes the split but fails in parseInt and
                                    // lands in the catch.
                                    String[] timeSplit = splitString[1].split(":");

                                    String[] seconds = timeSplit[2].split(" ");

                                    // Example: time=00:00:07.50 gives 7.5 seconds.
                                    float timeInSeconds = (Integer.parseInt(timeSplit[0]) * 3600) + (Integer.parseInt(timeSplit[1]) * 60) + (Float.valueOf(seconds[0]));

                                    // 7.5 of 30 gives 25.
                                    progressPercent = (int) ((timeInSeconds / duration) * 100);

                                    Log.d("progress", "time in seconds : " + timeInSeconds);

                                    Log.d("progress", "duration : " + duration);

                                    Log.d("progress", "progress : " + progressPercent);

                                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                                    // A time of N/A or a line cut short keeps the last percentage.
                                }

                            }

                            if (progressPercent <= 100) {

                                progressBar.setProgress(progressPercent);

                                progressTextView.setText(String.valueOf(progressBar.getProgress()) + " %");

                                ObjectAnimator progressAnim = ObjectAnimator.ofInt(progressBar, "progress", new int[]{progressPercent});
                                // Math.max keeps a negative duration extra from reaching
                                // setDuration, as in trim mode.
                                progressAnim.setDuration(Math.max(duration, 0));
                                progressAnim.start();

                            }

                        }
                    });

                }
            });

            // Starts the rotate run after registration.
            new ExecuteTask().execute();

        }
        else if(editMode.equals("fade")){

            // Palette for fade mode, gated by API level.
            if (version >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#C60072"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF00A1")));
                parentLayout.setBackgroundColor(Color.parseColor("#FFDFF6"));
                fileNameTextView.setTextColor(Color.parseColor("#FF00A1"));
                progressTextView.setTextColor(Color.parseColor("#FF00A1"));
                progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#FF00A1")));
                cardView.setCardBackgroundColor(Color.parseColor("#FF00A1"));
                stopButton.setBackgroundColor(Color.parseColor("#FF00A1"));
                stopButton.setTextColor(Color.parseColor("#ffffff"));
            }

            // Source video path for the fade editor.
            inputPath = intent.getStringExtra("inputpath");

            recyclerView.setLayoutManager(new GridLayoutManager(ExecuteActivity.this, 1));

            dataList.add(new File(inputPath));

            adapter = new FilePickerAdapter(ExecuteActivity.this, dataList, "single");

            recyclerView.setAdapter(adapter);

            // Label shows the faded output's file name.
            fileNameTextView.setText(outputFile.getName());

            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Cancels the id-0 run.
                    Config.nativeFFmpegCancel(0L);

                    if(outputFile.exists()) {

                        outputFile.delete();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Reopens FadeActivity with the same source and mode.
                            Intent intent = new Intent(ExecuteActivity.this, FadeActivity.class);
                            intent.putExtra("inputpath", inputPath);
                            intent.putExtra("editmode", editMode);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);

                }
            });

            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage logMessage) {

                    ExecuteActivity.this.logMessage = logMessage.getText();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            String message = ExecuteActivity.this.logMessage;

                            // ffmpeg reports the elapsed time as time=hh:mm:ss.xx
                            if (message.contains("time=")) {

                                try {
                                    String[] splitString = message.split("time=");

                                    String[] timeSplit = splitString[1].split(":");

                                    String[] seconds = timeSplit[2].split(" ");

                                    // Example: time=00:00:59.99 gives 59.99 seconds.
                                    float timeInSeconds = (Integer.parseInt(timeSplit[0]) * 3600) + (Integer.parseInt(timeSplit[1]) * 60) + (Float.valueOf(seconds[0]));

                                    // With a duration of 60, 59.99 seconds gives 99.98, which
                                    // truncates to 99, not 100.
                                    progressPercent = (int) ((timeInSeconds / duration) * 100);

                                    Log.d("progress", "time in seconds : " + timeInSeconds);

                                    Log.d("progress", "duration : " + duration);

                                    Log.d("progress", "progress : " + progressPercent);

                                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                                    // A time of N/A or a line cut short keeps the last percentage.
                                }

                            }

                            // 100 itself passes the check, so a line whose time equals the
                            // duration shows 100 %.
                            if (progressPercent <= 100) {

                                progressBar.setProgress(progressPercent);

                                progressTextView.setText(String.valueOf(progressBar.getProgress()) + " %");

                                ObjectAnimator progressAnim = ObjectAnimator.ofInt(progressBar, "progress", new int[]{progressPercent});
                                progressAnim.setDuration(duration);
                                progressAnim.start();

                            }

                        }
                    });

                }
            });

            // Starts the fade run after registration.
            new ExecuteTask().execute();

        }
        else if(editMode.equals("mute")){

            // Palette for mute mode, gated by API level.
            if (version >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#004CC5"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3D77F9")));
                parentLayout.setBackgroundColor(Color.parseColor("#CAC5FF"));
                fileNameTextView.setTextColor(Color.parseColor("#004CC5"));
                progressTextView.setTextColor(Color.parseColor("#004CC5"));
                progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#004CC5")));
                cardView.setCardBackgroundColor(Color.parseColor("#004CC5"));
                stopButton.setBackgroundColor(Color.parseColor("#004CC5"));
                stopButton.setTextColor(Color.parseColor("#ffffff"));
            }

            // Source video path for the mute editor.
            inputPath = intent.getStringExtra("inputpath");

            recyclerView.setLayoutManager(new GridLayoutManager(ExecuteActivity.this, 1));

            dataList.add(new File(inputPath));

            adapter = new FilePickerAdapter(ExecuteActivity.this, dataList, "single");

            recyclerView.setAdapter(adapter);

            // Label shows the muted output's file name.
            fileNameTextView.setText(outputFile.getName());

            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same id-0 cancel as the other modes.
                    Config.nativeFFmpegCancel(0L);

                    if(outputFile.exists()) {

                        outputFile.delete();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Reopens MuteActivity with the same source and mode.
                            Intent intent = new Intent(ExecuteActivity.this, MuteActivity.class);
                            intent.putExtra("inputpath", inputPath);
                            intent.putExtra("editmode", editMode);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);

                }
            });

            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage logMessage) {

                    ExecuteActivity.this.logMessage = logMessage.getText();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            String message = ExecuteActivity.this.logMessage;

                            // ffmpeg reports the elapsed time as time=hh:mm:ss.xx
                            if (message.contains("time=")) {

                                try {
                                    String[] splitString = message.split("time=");

                                    String[] timeSplit = splitString[1].split(":");

                                    String[] seconds = timeSplit[2].split(" ");

                                    // Example: time=00:00:30.00 gives 30 seconds.
                                    float timeInSeconds = (Integer.parseInt(timeSplit[0]) * 3600) + (Integer.parseInt(timeSplit[1]) * 60) + (Float.valueOf(seconds[0]));

                                    // 30 of 45 gives 66.67, stored as 66.
                                    progressPercent = (int) ((timeInSeconds / duration) * 100);

                                    Log.d("progress", "time in seconds : " + timeInSeconds);

                                    Log.d("progress", "duration : " + duration);

                                    Log.d("progress", "progress : " + progressPercent);

                                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                                    // A time of N/A or a line cut short keeps the last percentage.
                                }

                            }

                            if (progressPercent <= 100) {

                                progressBar.setProgress(progressPercent);

                                progressTextView.setText(String.valueOf(progressBar.getProgress()) + " %");

                                ObjectAnimator progressAnim = ObjectAnimator.ofInt(progressBar, "progress", new int[]{progressPercent});
                                progressAnim.setDuration(duration);
                                progressAnim.start();

                            }

                        }
                    });

                }
            });

            // Starts the mute run after registration.
            new ExecuteTask().execute();

        }
        else if(editMode.equals("watermark")){

            // Palette for watermark mode, gated by API level.
            if (version >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#35367A"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#6460AA")));
                parentLayout.setBackgroundColor(Color.parseColor("#CAC5FF"));
                fileNameTextView.setTextColor(Color.parseColor("#35367A"));
                progressTextView.setTextColor(Color.parseColor("#35367A"));
                progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#35367A")));
                cardView.setCardBackgroundColor(Color.parseColor("#35367A"));
                stopButton.setBackgroundColor(Color.parseColor("#35367A"));
                stopButton.setTextColor(Color.parseColor("#ffffff"));
            }

            // Source video path for the watermark editor.
            inputPath = intent.getStringExtra("inputpath");

            recyclerView.setLayoutManager(new GridLayoutManager(ExecuteActivity.this, 1));

            dataList.add(new File(inputPath));

            adapter = new FilePickerAdapter(ExecuteActivity.this, dataList, "single");

            recyclerView.setAdapter(adapter);

            // Label shows the watermarked output's file name.
            fileNameTextView.setText(outputFile.getName());

            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Cancels the id-0 run.
                    Config.nativeFFmpegCancel(0L);

                    if(outputFile.exists()) {

                        outputFile.delete();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Reopens WaterMarkActivity with the same source and mode.
                            Intent intent = new Intent(ExecuteActivity.this, WaterMarkActivity.class);
                            intent.putExtra("inputpath", inputPath);
                            intent.putExtra("editmode", editMode);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);

                }
            });

            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage logMessage) {

                    ExecuteActivity.this.logMessage = logMessage.getText();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            String message = ExecuteActivity.this.logMessage;

                            // ffmpeg reports the elapsed time as time=hh:mm:ss.xx
                            if (message.contains("time=")) {

                                try {
                                    String[] splitString = message.split("time=");

                                    String[] timeSplit = splitString[1].split(":");

                                    String[] seconds = timeSplit[2].split(" ");

                                    // Example: time=00:03:00.00 gives 180 seconds.
                                    float timeInSeconds = (Integer.parseInt(timeSplit[0]) * 3600) + (Integer.parseInt(timeSplit[1]) * 60) + (Float.valueOf(seconds[0]));

                                    // Against a duration of 240, 180 seconds is 75 percent.
                                    progressPercent = (int) ((timeInSeconds / duration) * 100);

                                    Log.d("progress", "time in seconds : " + timeInSeconds);

                                    Log.d("progress", "duration : " + duration);

                                    Log.d("progress", "progress : " + progressPercent);

                                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                                    // A time of N/A or a line cut short keeps the last percentage.
                                }

                            }

                            if (progressPercent <= 100) {

                                progressBar.setProgress(progressPercent);

                                progressTextView.setText(String.valueOf(progressBar.getProgress()) + " %");

                                ObjectAnimator progressAnim = ObjectAnimator.ofInt(progressBar, "progress", new int[]{progressPercent});
                                progressAnim.setDuration(duration);
                                progressAnim.start();

                            }

                        }
                    });

                }
            });

            // Starts the watermark run after registration.
            new ExecuteTask().execute();

        }
        else if(editMode.equals("audiovideo")){

            // Palette for the audiovideo mode, gated by API level.
            if (version >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#5204B6"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8940E9")));
                parentLayout.setBackgroundColor(Color.parseColor("#E4C2FF"));
                fileNameTextView.setTextColor(Color.parseColor("#5204B6"));
                progressTextView.setTextColor(Color.parseColor("#5204B6"));
                progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#5204B6")));
                cardView.setCardBackgroundColor(Color.parseColor("#5204B6"));
                stopButton.setBackgroundColor(Color.parseColor("#5204B6"));
                stopButton.setTextColor(Color.parseColor("#ffffff"));
            }

            // Source path for AudioVideoActivity; only this one file is listed.
            inputPath = intent.getStringExtra("inputpath");

            recyclerView.setLayoutManager(new GridLayoutManager(ExecuteActivity.this, 1));

            dataList.add(new File(inputPath));

            adapter = new FilePickerAdapter(ExecuteActivity.this, dataList, "single");

            recyclerView.setAdapter(adapter);

            // Label shows the output's file name.
            fileNameTextView.setText(outputFile.getName());

            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same id-0 cancel as the other modes.
                    Config.nativeFFmpegCancel(0L);

                    if(outputFile.exists()) {

                        outputFile.delete();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Reopens AudioVideoActivity with the same source and mode.
                            Intent intent = new Intent(ExecuteActivity.this, AudioVideoActivity.class);
                            intent.putExtra("inputpath", inputPath);
                            intent.putExtra("editmode", editMode);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);

                }
            });

            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage logMessage) {

                    ExecuteActivity.this.logMessage = logMessage.getText();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            String message = ExecuteActivity.this.logMessage;

                            // ffmpeg reports the elapsed time as time=hh:mm:ss.xx
                            if (message.contains("time=")) {

                                try {
                                    String[] splitString = message.split("time=");

                                    String[] timeSplit = splitString[1].split(":");

                                    String[] seconds = timeSplit[2].split(" ");

                                    // Example: time=00:01:30.00 gives 90 seconds.
                                    float timeInSeconds = (Integer.parseInt(timeSplit[0]) * 3600) + (Integer.parseInt(timeSplit[1]) * 60) + (Float.valueOf(seconds[0]));

                                    // 90 of 120 gives 75.
                                    progressPercent = (int) ((timeInSeconds / duration) * 100);

                                    Log.d("progress", "time in seconds : " + timeInSeconds);

                                    Log.d("progress", "duration : " + duration);

                                    Log.d("progress", "progress : " + progressPercent);

                                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                                    // A time of N/A or a line cut short keeps the last percentage.
                                }

                            }

                            if (progressPercent <= 100) {

                                progressBar.setProgress(progressPercent);

                                progressTextView.setText(String.valueOf(progressBar.getProgress()) + " %");

                                ObjectAnimator progressAnim = ObjectAnimator.ofInt(progressBar, "progress", new int[]{progressPercent});
                                progressAnim.setDuration(duration);
                                progressAnim.start();

                            }

                        }
                    });

                }
            });

            // Starts the audiovideo run after registration.
            new ExecuteTask().execute();

        }
        else if(editMode.equals("slowmotion")){

            // Palette for slow motion mode, gated by API level.
            if (version >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#007EA6"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00AED8")));
                parentLayout.setBackgroundColor(Color.parseColor("#C4F3FF"));
                fileNameTextView.setTextColor(Color.parseColor("#007EA6"));
                progressTextView.setTextColor(Color.parseColor("#007EA6"));
                progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#007EA6")));
                cardView.setCardBackgroundColor(Color.parseColor("#007EA6"));
                stopButton.setBackgroundColor(Color.parseColor("#007EA6"));
                stopButton.setTextColor(Color.parseColor("#ffffff"));
            }

            // Source video path for the slow motion editor.
            inputPath = intent.getStringExtra("inputpath");

            recyclerView.setLayoutManager(new GridLayoutManager(ExecuteActivity.this, 1));

            dataList.add(new File(inputPath));

            adapter = new FilePickerAdapter(ExecuteActivity.this, dataList, "single");

            recyclerView.setAdapter(adapter);

            // Label shows the output's file name.
            fileNameTextView.setText(outputFile.getName());

            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Cancels the id-0 run.
                    Config.nativeFFmpegCancel(0L);

                    if(outputFile.exists()) {

                        outputFile.delete();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Reopens SlowMotionActivity with the same source and mode.
                            Intent intent = new Intent(ExecuteActivity.this, SlowMotionActivity.class);
                            intent.putExtra("inputpath", inputPath);
                            intent.putExtra("editmode", editMode);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);

                }
            });

            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage logMessage) {

                    ExecuteActivity.this.logMessage = logMessage.getText();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            String message = ExecuteActivity.this.logMessage;

                            // ffmpeg reports the elapsed time as time=hh:mm:ss.xx
                            if (message.contains("time=")) {

                                try {
                                    String[] splitString = message.split("time=");

                                    String[] timeSplit = splitString[1].split(":");

                                    String[] seconds = timeSplit[2].split(" ");

                                    // Example: time=00:00:12.50 gives 12.5 seconds.
                                    float timeInSeconds = (Integer.parseInt(timeSplit[0]) * 3600) + (Integer.parseInt(timeSplit[1]) * 60) + (Float.valueOf(seconds[0]));

                                    // 12.5 of 25 gives 50.
                                    progressPercent = (int) ((timeInSeconds / duration) * 100);

                                    Log.d("progress", "time in seconds : " + timeInSeconds);

                                    Log.d("progress", "duration : " + duration);

                                    Log.d("progress", "progress : " + progressPercent);

                                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                                    // A time of N/A or a line cut short keeps the last percentage.
                                }

                            }

                            if (progressPercent <= 100) {

                                progressBar.setProgress(progressPercent);

                                progressTextView.setText(String.valueOf(progressBar.getProgress()) + " %");

                                ObjectAnimator progressAnim = ObjectAnimator.ofInt(progressBar, "progress", new int[]{progressPercent});
                                progressAnim.setDuration(duration);
                                progressAnim.start();

                            }

                        }
                    });

                }
            });

            // Starts the slow motion run after registration.
            new ExecuteTask().execute();

        }
        else if(editMode.equals("fastmotion")){

            // Palette for fast motion mode, gated by API level.
            if (version >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#434446"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#6E6F71")));
                parentLayout.setBackgroundColor(Color.parseColor("#C7C7C7"));
                fileNameTextView.setTextColor(Color.parseColor("#434446"));
                progressTextView.setTextColor(Color.parseColor("#434446"));
                progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#434446")));
                cardView.setCardBackgroundColor(Color.parseColor("#434446"));
                stopButton.setBackgroundColor(Color.parseColor("#434446"));
                stopButton.setTextColor(Color.parseColor("#ffffff"));
            }

            // Source video path for the fast motion editor.
            inputPath = intent.getStringExtra("inputpath");

            recyclerView.setLayoutManager(new GridLayoutManager(ExecuteActivity.this, 1));

            dataList.add(new File(inputPath));

            adapter = new FilePickerAdapter(ExecuteActivity.this, dataList, "single");

            recyclerView.setAdapter(adapter);

            // Label shows the output's file name.
            fileNameTextView.setText(outputFile.getName());

            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same id-0 cancel as the other modes.
                    Config.nativeFFmpegCancel(0L);

                    if(outputFile.exists()) {

                        outputFile.delete();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Reopens FastMotionActivity with the same source and mode.
                            Intent intent = new Intent(ExecuteActivity.this, FastMotionActivity.class);
                            intent.putExtra("inputpath", inputPath);
                            intent.putExtra("editmode", editMode);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);

                }
            });

            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage logMessage) {

                    ExecuteActivity.this.logMessage = logMessage.getText();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            String message = ExecuteActivity.this.logMessage;

                            // ffmpeg reports the elapsed time as time=hh:mm:ss.xx
                            if (message.contains("time=")) {

                                try {
                                    String[] splitString = message.split("time=");

                                    String[] timeSplit = splitString[1].split(":");

                                    String[] seconds = timeSplit[2].split(" ");

                                    // Example: time=00:00:04.00 gives 4 seconds.
                                    float timeInSeconds = (Integer.parseInt(timeSplit[0]) * 3600) + (Integer.parseInt(timeSplit[1]) * 60) + (Float.valueOf(seconds[0]));

                                    // 4 of 16 gives 25.
                                    progressPercent = (int) ((timeInSeconds / duration) * 100);

                                    Log.d("progress", "time in seconds : " + timeInSeconds);

                                    Log.d("progress", "duration : " + duration);

                                    Log.d("progress", "progress : " + progressPercent);

                                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                                    // A time of N/A or a line cut short keeps the last percentage.
                                }

                            }

                            if (progressPercent <= 100) {

                                progressBar.setProgress(progressPercent);

                                progressTextView.setText(String.valueOf(progressBar.getProgress()) + " %");

                                ObjectAnimator progressAnim = ObjectAnimator.ofInt(progressBar, "progress", new int[]{progressPercent});
                                progressAnim.setDuration(duration);
                                progressAnim.start();

                            }

                        }
                    });

                }
            });

            // Starts the fast motion run after registration.
            new ExecuteTask().execute();

        }
        else if((editMode.equals("imagetovideosingle")) ||
                (editMode.equals("imagetovideomultiple"))){

            // One palette serves both image-to-video modes.
            if (version >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#1A9500"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#5DC700")));
                parentLayout.setBackgroundColor(Color.parseColor("#D9F3C2"));
                fileNameTextView.setTextColor(Color.parseColor("#1A9500"));
                progressTextView.setTextColor(Color.parseColor("#1A9500"));
                progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#1A9500")));
                cardView.setCardBackgroundColor(Color.parseColor("#1A9500"));
                stopButton.setBackgroundColor(Color.parseColor("#1A9500"));
                stopButton.setTextColor(Color.parseColor("#ffffff"));
            }

            // Both image-to-video modes take their images from the datalist extra; inputPath is
            // not read, so it stays null.
            dataList = (ArrayList<File>) intent.getSerializableExtra("datalist");

            // The outer condition admits only these two modes, so one of the two inner branches
            // always sets the layout manager and adapter.
            if (editMode.equals("imagetovideosingle")) {

                // One column for the single-image mode.
                recyclerView.setLayoutManager(new GridLayoutManager(ExecuteActivity.this, 1));

                adapter = new FilePickerAdapter(ExecuteActivity.this, dataList, "single");

                recyclerView.setAdapter(adapter);
            }
            else if (editMode.equals("imagetovideomultiple")) {

                // Three columns for several images.
                recyclerView.setLayoutManager(new GridLayoutManager(ExecuteActivity.this, 3));

                adapter = new FilePickerAdapter(ExecuteActivity.this, dataList, "multiple");

                recyclerView.setAdapter(adapter);
            }

            // Label shows the video output's file name.
            fileNameTextView.setText(outputFile.getName());

            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Cancels the id-0 run.
                    Config.nativeFFmpegCancel(0L);

                    if(outputFile.exists()) {

                        outputFile.delete();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The image-to-video editor gets the image list back. Single mode
                            // reads its one image from inputpath instead, so that is sent too.
                            Intent intent = new Intent(ExecuteActivity.this, ImageToVideoActivity.class);
                            // The list sent back is the one read from the extra, unchanged.
                            intent.putExtra("datalist", dataList);
                            if (editMode.equals("imagetovideosingle")) {
                                // String.valueOf on a File gives its path; get(0) needs at least
                                // one image in the list.
                                intent.putExtra("inputpath", String.valueOf(dataList.get(0)));
                            }
                            intent.putExtra("editmode", editMode);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);

                }
            });

            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage logMessage) {

                    ExecuteActivity.this.logMessage = logMessage.getText();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            String message = ExecuteActivity.this.logMessage;

                            // ffmpeg reports the elapsed time as time=hh:mm:ss.xx
                            if (message.contains("time=")) {

                                try {
                                    String[] splitString = message.split("time=");

                                    String[] timeSplit = splitString[1].split(":");

                                    String[] seconds = timeSplit[2].split(" ");

                                    // Example: time=00:00:06.00 gives 6 seconds.
                                    float timeInSeconds = (Integer.parseInt(timeSplit[0]) * 3600) + (Integer.parseInt(timeSplit[1]) * 60) + (Float.valueOf(seconds[0]));

                                    // 6 of 24 gives 25.
                                    progressPercent = (int) ((timeInSeconds / duration) * 100);

                                    Log.d("progress", "time in seconds : " + timeInSeconds);

                                    Log.d("progress", "duration : " + duration);

                                    Log.d("progress", "progress : " + progressPercent);

                                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                                    // A time of N/A or a line cut short keeps the last percentage.
                                }

                            }

                            if (progressPercent <= 100) {

                                progressBar.setProgress(progressPercent);

                                progressTextView.setText(String.valueOf(progressBar.getProgress()) + " %");

                                ObjectAnimator progressAnim = ObjectAnimator.ofInt(progressBar, "progress", new int[]{progressPercent});
                                progressAnim.setDuration(duration);
                                progressAnim.start();

                            }

                        }
                    });

                }
            });

            // Starts the image-to-video run after registration.
            new ExecuteTask().execute();

        }
        else if((editMode.equals("videotoimagesingle")) ||  (editMode.equals("videotoimagemultiple"))){

            // Palette for both video-to-image modes, gated by API level.
            if (version >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#005005"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2E7D32")));
                parentLayout.setBackgroundColor(Color.parseColor("#A1C4A0"));
                fileNameTextView.setTextColor(Color.parseColor("#005005"));
                progressTextView.setTextColor(Color.parseColor("#005005"));
                progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#005005")));
                cardView.setCardBackgroundColor(Color.parseColor("#005005"));
                stopButton.setBackgroundColor(Color.parseColor("#005005"));
                stopButton.setTextColor(Color.parseColor("#ffffff"));
            }

            // The source video, which both the list and the label below use.
            inputPath = intent.getStringExtra("inputpath");

            // Reads the filename extra again, giving a File with the same path as the one built at
            // the start of onCreate.
            outputFile = new File(intent.getStringExtra("filename"));

            recyclerView.setLayoutManager(new GridLayoutManager(ExecuteActivity.this, 1));

            // The list starts with the source video; on success onPostExecute appends the output
            // file after it.
            dataList.add(new File(inputPath));

            adapter = new FilePickerAdapter(ExecuteActivity.this, dataList, "single");

            recyclerView.setAdapter(adapter);

            // Unlike the other modes, the label shows the source video's name rather than the
            // output's.
            fileNameTextView.setText(new File(inputPath).getName());

            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Config.nativeFFmpegCancel(0L);

                    // Deletes the output path if present, as in the other modes.
                    if(outputFile.exists()) {

                        outputFile.delete();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Reopens VideoToImageActivity with the same source and mode.
                            Intent intent = new Intent(ExecuteActivity.this, VideoToImageActivity.class);
                            intent.putExtra("inputpath", inputPath);
                            intent.putExtra("editmode", editMode);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);

                }
            });

            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage logMessage) {

                    ExecuteActivity.this.logMessage = logMessage.getText();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            String message = ExecuteActivity.this.logMessage;

                            // ffmpeg reports the elapsed time as time=hh:mm:ss.xx
                            if (message.contains("time=")) {

                                try {
                                    String[] splitString = message.split("time=");

                                    String[] timeSplit = splitString[1].split(":");

                                    String[] seconds = timeSplit[2].split(" ");

                                    // Example: time=00:00:02.00 gives 2 seconds.
                                    float timeInSeconds = (Integer.parseInt(timeSplit[0]) * 3600) + (Integer.parseInt(timeSplit[1]) * 60) + (Float.valueOf(seconds[0]));

                                    // 2 of 8 gives 25.
                                    progressPercent = (int) ((timeInSeconds / duration) * 100);

                                    Log.d("progress", "time in seconds : " + timeInSeconds);

                                    Log.d("progress", "duration : " + duration);

                                    Log.d("progress", "progress : " + progressPercent);

                                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                                    // A time of N/A or a line cut short keeps the last percentage.
                                }

                            }

                            if (progressPercent <= 100) {

                                progressBar.setProgress(progressPercent);

                                progressTextView.setText(String.valueOf(progressBar.getProgress()) + " %");

                                ObjectAnimator progressAnim = ObjectAnimator.ofInt(progressBar, "progress", new int[]{progressPercent});
                                progressAnim.setDuration(duration);
                                progressAnim.start();

                            }

                        }
                    });

                }
            });

            // Starts the video-to-image run after registration.
            new ExecuteTask().execute();

        }
        else if(editMode.equals("crop")){

            // Palette for crop mode, gated by API level.
            if (version >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#C56200"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF9100")));
                parentLayout.setBackgroundColor(Color.parseColor("#FFF0D2"));
                fileNameTextView.setTextColor(Color.parseColor("#C56200"));
                progressTextView.setTextColor(Color.parseColor("#C56200"));
                progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#C56200")));
                cardView.setCardBackgroundColor(Color.parseColor("#C56200"));
                stopButton.setBackgroundColor(Color.parseColor("#C56200"));
                stopButton.setTextColor(Color.parseColor("#ffffff"));
            }

            // Source video path for the crop editor.
            inputPath = intent.getStringExtra("inputpath");

            recyclerView.setLayoutManager(new GridLayoutManager(ExecuteActivity.this, 1));

            dataList.add(new File(inputPath));

            adapter = new FilePickerAdapter(ExecuteActivity.this, dataList, "single");

            recyclerView.setAdapter(adapter);

            // Label shows the cropped output's file name.
            fileNameTextView.setText(outputFile.getName());

            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same id-0 cancel as the other modes.
                    Config.nativeFFmpegCancel(0L);

                    if(outputFile.exists()) {

                        outputFile.delete();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Reopens CropActivity with the same source and mode.
                            Intent intent = new Intent(ExecuteActivity.this, CropActivity.class);
                            intent.putExtra("inputpath", inputPath);
                            intent.putExtra("editmode", editMode);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);

                }
            });

            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage logMessage) {

                    ExecuteActivity.this.logMessage = logMessage.getText();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            String message = ExecuteActivity.this.logMessage;

                            // ffmpeg reports the elapsed time as time=hh:mm:ss.xx
                            if (message.contains("time=")) {

                                try {
                                    String[] splitString = message.split("time=");

                                    String[] timeSplit = splitString[1].split(":");

                                    String[] seconds = timeSplit[2].split(" ");

                                    // Example: time=00:00:45.00 gives 45 seconds.
                                    float timeInSeconds = (Integer.parseInt(timeSplit[0]) * 3600) + (Integer.parseInt(timeSplit[1]) * 60) + (Float.valueOf(seconds[0]));

                                    // 45 of 60 gives 75.
                                    progressPercent = (int) ((timeInSeconds / duration) * 100);

                                    Log.d("progress", "time in seconds : " + timeInSeconds);

                                    Log.d("progress", "duration : " + duration);

                                    Log.d("progress", "progress : " + progressPercent);

                                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                                    // A time of N/A or a line cut short keeps the last percentage.
                                }

                            }

                            if (progressPercent <= 100) {

                                progressBar.setProgress(progressPercent);

                                progressTextView.setText(String.valueOf(progressBar.getProgress()) + " %");

                                ObjectAnimator progressAnim = ObjectAnimator.ofInt(progressBar, "progress", new int[]{progressPercent});
                                progressAnim.setDuration(duration);
                                progressAnim.start();

                            }

                        }
                    });

                }
            });

            // Starts the crop run after registration.
            new ExecuteTask().execute();

        }

    }

    /**
     * Back is blocked while this screen is open: super.onBackPressed is not called, so the
     * activity stays and only a toast appears. Leaving goes through the stop button or the end of
     * a successful run.
     */
    @Override
    public void onBackPressed() {

        Toast.makeText(ExecuteActivity.this,"Stop the execution to go back to previous screen.",Toast.LENGTH_LONG).show();

        return;
    }

    @Override
    public void onDestroy() {

        // The log callback is global and would go on posting later runs' lines to this finished
        // screen, so it is cleared here; the next execution screen registers its own in onCreate.
        Config.enableLogCallback(null);

        super.onDestroy();
    }

    /**
     * Runs the stored command once: doInBackground blocks a worker thread on ffmpegExecute, and
     * onPostExecute reacts on the main thread. As an inner class it reads editMode, outputFile and
     * dataList from the activity.
     */
    public class ExecuteTask extends AsyncTask<Void, Void, Void> {

        public ExecuteTask() {

        }

        @Override
        public void onPreExecute() {

            super.onPreExecute();

        }

        /**
         * Blocks until ffmpeg finishes, fails or is cancelled through nativeFFmpegCancel(0L); the
         * result travels in the returnCode field, not in the Void result.
         */
        @Override
        public Void doInBackground(Void... voids) {

            // Execution id 0 matches the id the stop buttons cancel.
            returnCode = Config.ffmpegExecute(0L, commandArgs);

            return null;
        }

        /**
         * AsyncTask runs this on the main thread after doInBackground, and its ordering makes the
         * returnCode written there visible here.
         */
        @Override
        public void onPostExecute(Void result) {

            // 0 means success, 255 means the execution was cancelled
            if (returnCode == 0) {

                Log.d("mobile-ffmpeg", "Execution completed successfully");

                // Both image-to-video modes open the preview of the new video.
                if((editMode.equals("imagetovideosingle")) ||
                        (editMode.equals("imagetovideomultiple"))) {

                    Intent intent = new Intent(ExecuteActivity.this, PreviewActivity.class);
                    // String.valueOf(outputFile) is the File's path string.
                    intent.putExtra("destinationpath", String.valueOf(outputFile));
                    intent.putExtra("editmode", editMode);

                    // The preview is started before the cleanup below and before finish.
                    startActivity(intent);

                    // A text file with this fixed name at the external storage root is deleted
                    // only on success; a cancelled or failed run leaves it in place.
                    File concatListFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Concat Images.txt");

                    if (concatListFile.exists()) {

                        concatListFile.delete();
                    }

                }
                else if((editMode.equals("videotoimagesingle")) ||
                        (editMode.equals("videotoimagemultiple"))) {

                    // The list already holds the source video at index 0, so the output lands at
                    // index 1.
                    dataList.add(outputFile);

                    Intent intent = new Intent(ExecuteActivity.this, MyProjectsActivity.class);
                    intent.putExtra("destinationpath", String.valueOf(outputFile));
                    // The status value myimages and the list go to the projects screen along with
                    // the output path.
                    intent.putExtra("status", "myimages");
                    intent.putExtra("datalist",dataList);

                    startActivity(intent);

                }
                else {

                    // Every other mode, merge included, opens the preview with the output path and
                    // the mode.
                    Intent intent = new Intent(ExecuteActivity.this, PreviewActivity.class);
                    intent.putExtra("destinationpath", String.valueOf(outputFile));
                    intent.putExtra("editmode", editMode);

                    startActivity(intent);

                }

                // Success is the only outcome that finishes here; after a cancel, the stop
                // handler's delayed runnable finishes the screen instead.
                finish();

            } else if (returnCode == 255) {

                // Only logs and shows a toast; the stop handlers, the callers of
                // nativeFFmpegCancel in this class, take care of leaving the screen.
                Log.d("mobile-ffmpeg", "Execution cancelled");

                Toast.makeText(ExecuteActivity.this,"Execution cancelled",Toast.LENGTH_LONG).show();

            } else {

                // Any other code counts as failure: the screen stays open with its last progress,
                // and since back is blocked, the stop button is the way back to the editor.
                Log.d("mobile-ffmpeg", "Execution failed please try again");

                Toast.makeText(ExecuteActivity.this,"Something went wrong please try again",Toast.LENGTH_LONG).show();

            }

            super.onPostExecute(result);
        }
    }
}
