/*
 * Lets the user merge the video files passed in through the launching Intent into one MP4. The
 * files arrive as a serialized ArrayList under "datalist" and are shown in a three-column grid. A
 * spinner stores the chosen frame size in resolution. The execute button opens a file-name dialog,
 * and on OK the code does four things: it checks the app's output folder for a name clash, builds
 * an FFmpeg argument array that scales and concatenates every input, and sums the inputs'
 * durations. It then hands the command, duration, file list and output path to ExecuteActivity and
 * finishes.
 */
package priledor.videomaker.vidfactory.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.list.FilePickerAdapter;

import androidx.appcompat.app.AppCompatActivity;

import common.util.text.builder.TextBuilderUtil;

import priledor.videomaker.vidfactory.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class MergeActivity extends AppCompatActivity{

    /**
     * Three-column grid that shows every file in videoFiles through adapter.
     */
    public RecyclerView recyclerView;
    public TextView videoCountTextView;
    public Spinner resolutionSpinner;
    public FilePickerAdapter adapter;
    /**
     * Input videos in merge order, taken from the "datalist" extra. Index i here is also input
     * index i in the FFmpeg command and its filter labels.
     */
    public ArrayList<File> videoFiles;
    public FrameLayout adContainer;
    public LinearLayout executeButton;

    /**
     * Running sum of the input durations in milliseconds, filled by the OK handler just before
     * ExecuteActivity is started.
     */
    public int totalDuration;
    /**
     * Target frame size as "width:height", set only by the spinner listener. The same string goes
     * into every scale filter and into the -s option.
     */
    public String resolution;
    /**
     * Last argument array built by the OK handler, sent to ExecuteActivity under the "command"
     * key.
     */
    public String command[];
    /**
     * Value taken from the incoming "editmode" extra and passed on unchanged to ExecuteActivity.
     */
    public String editMode;

    /**
     * Routes the back press through the OnBackPressedDispatcher, so any registered callbacks get
     * the first chance to handle it before the default finish.
     */
    @Override
    public void onBackPressed()
    {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action-bar up arrow, enabled in onCreate, is handled exactly like a system back
        // press.
        if (item.getItemId() == android.R.id.home) {

            getOnBackPressedDispatcher().onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_merge);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Merge Video");

        // setStatusBarColor exists only from API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set
        // for the window to paint the status bar colour at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#AF0008"));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E93C31")));

        }

        recyclerView = findViewById(R.id.mergerecyclerviewID);
        videoCountTextView = findViewById(R.id.mergetextviewID);
        resolutionSpinner = findViewById(R.id.mergeresolutionspinnerID);
        // This empty list is replaced two lines below by the list deserialized from the Intent.
        videoFiles = new ArrayList<>();
        adContainer = findViewById(R.id.mergeadcontainerID);
        executeButton = findViewById(R.id.mergeexecute_buttonID);

        Intent intent = getIntent();
        // Unchecked cast from the Serializable extra. File is Serializable, so the list
        // round-trips intact, and it is later sent on again under the same key.
        videoFiles = (ArrayList<File>) intent.getSerializableExtra("datalist");
        editMode = intent.getStringExtra("editmode");

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new FilePickerAdapter(this, videoFiles, "multiple");
        recyclerView.setAdapter(adapter);
        // Shows the input count, for example three files gives "3 Videos".
        videoCountTextView.setText(videoFiles.size() + " Videos");

        // Maps the spinner index to a frame size. Positions 0 and 4 both give "848:480", and any
        // index above 6 leaves resolution unchanged.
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

                // Builds the file-name dialog fresh on every press, so each click gets its own
                // views and listeners.
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MergeActivity.this, R.style.Theme_AppCompat_Dialog);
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
                // Non-cancelable, so back and outside taps do nothing. The dialog closes only
                // through the cancel button or a successful OK.
                fileNamedialog.setCancelable(false);
                fileNamedialog.show();

                // Tints the shared file_save_layout views with this screen's red theme colours,
                // which only works once the dialog has been shown and its views attached.
                fileNameTitleTextView.setBackgroundColor(Color.parseColor("#E93C31"));
                fileNameTitleTextView.setTextColor(Color.parseColor("#ffffff"));
                cancelButton.setBackgroundColor(Color.parseColor("#E93C31"));
                cancelCardView.setCardBackgroundColor(Color.parseColor("#E93C31"));
                cancelButton.setTextColor(Color.parseColor("#ffffff"));
                okButton.setBackgroundColor(Color.parseColor("#E93C31"));
                okCardView.setCardBackgroundColor(Color.parseColor("#E93C31"));
                okButton.setTextColor(Color.parseColor("#ffffff"));

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // When the field matches "", a toast is shown and the dialog stays open
                        // for another try.
                        if(TextBuilderUtil.textEquals(fileNameEditText, ""))
                        {
                            Toast.makeText(MergeActivity.this, "Input field can't be empty", Toast.LENGTH_LONG).show();

                        }
                        else
                        {

                            // The extension is always appended, so an entry of "holiday" produces
                            // "holiday.mp4".
                            String fileName = fileNameEditText.getText().toString() + ".mp4";

                            String storagePath = null;

                            // App-specific external directory, for example
                            // /storage/emulated/0/Android/data/…/files.
                            File file = MergeActivity.this.getExternalFilesDir(null);

                            if (file != null)
                            {

                                // Keeps the part of the path before "/Android", so the example
                                // above becomes /storage/emulated/0, the shared storage root.
                                storagePath = file.getPath().substring(0, file.getPath().indexOf("/Android"));

                            }

                            File folder = new File(TextBuilderUtil.startBuilderWith(storagePath, "/").append(getString(R.string.folder_name)).append("/").toString());

                            // mkdir creates only the last level and returns false when the folder
                            // already exists. Its result is not checked, and listing proceeds
                            // either way.
                            folder.mkdir();

                            String path = storagePath + "/" + getString(R.string.folder_name) + "/";

                            // listFiles returns null if the path is not a readable directory,
                            // which the null check below handles by leaving fileNames empty.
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
                            // folder, extension included. Subdirectories are excluded from the
                            // comparison.
                            if (!fileNames.contains(fileName))
                            {

                                File outputFile = new File(folder, fileName);

                                ArrayList<String> mergeCommands = new ArrayList<>();
                                StringBuilder filterComplexBuilder = new StringBuilder();

                                // -y lets the encoder overwrite an existing output without
                                // prompting.
                                mergeCommands.add("-y");

                                // One "-i path" pair per file, in list order, which fixes the
                                // input indexes 0…n-1 used in the filter graph.
                                for(int i=0; i<videoFiles.size(); i++)
                                {

                                    mergeCommands.add("-i");
                                    mergeCommands.add(String.valueOf(videoFiles.get(i)));

                                }

                                mergeCommands.add("-filter_complex");

                                // Gives each input a scaled video stream labelled v0…v(n-1).
                                // setsar=1 forces square pixels so concat accepts inputs of
                                // differing aspect.
                                for(int i=0; i<videoFiles.size(); i++)
                                {

                                    filterComplexBuilder.append("[");
                                    filterComplexBuilder.append(i);
                                    filterComplexBuilder.append(":v]scale=" + resolution + ",setsar=1[v");
                                    filterComplexBuilder.append(i);
                                    filterComplexBuilder.append("];");

                                }

                                // Lists the streams for concat as video/audio pairs in order.
                                // Because [i:a] is referenced, each input is expected to carry an
                                // audio stream.
                                for(int i=0; i<videoFiles.size(); i++)
                                {

                                    filterComplexBuilder.append("[v");
                                    filterComplexBuilder.append(i);
                                    filterComplexBuilder.append("][");
                                    filterComplexBuilder.append(i);
                                    filterComplexBuilder.append(":a]");

                                }

                                // Two inputs at 640:360 yield
                                // "[0:v]scale=640:360,setsar=1[v0];[1:v]scale=640:360,setsar=1[v1];[v0][0:a][v1][1:a]concat=n=2:v=1:a=1".
                                filterComplexBuilder.append("concat=n=");
                                filterComplexBuilder.append(videoFiles.size());
                                filterComplexBuilder.append(":v=1:a=1");

                                mergeCommands.add(String.valueOf(filterComplexBuilder));
                                // Audio output settings: 48000 b/s bitrate, 2 channels and a 22050
                                // Hz sample rate.
                                mergeCommands.add("-ab");
                                mergeCommands.add("48000");
                                mergeCommands.add("-ac");
                                mergeCommands.add("2");
                                mergeCommands.add("-ar");
                                mergeCommands.add("22050");
                                mergeCommands.add("-s");
                                mergeCommands.add(resolution);
                                // H.264 video at constant rate factor 20; a lower CRF means higher
                                // quality and larger files.
                                mergeCommands.add("-vcodec");
                                mergeCommands.add("libx264");
                                mergeCommands.add("-crf");
                                mergeCommands.add("20");

                                // The output path must be the last argument.
                                mergeCommands.add(String.valueOf(outputFile));

                                command = mergeCommands.toArray(new String[mergeCommands.size()]);

                                // Reads each file's container duration in milliseconds and adds it
                                // to totalDuration. The compound += narrows the long sum back to
                                // int.
                                for(int i=0; i<videoFiles.size(); i++)
                                {

                                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                                    retriever.setDataSource(MergeActivity.this, Uri.fromFile(videoFiles.get(i)));
                                    // extractMetadata returns the duration as a decimal string, so
                                    // it is parsed before summing.
                                    long duration =  Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                                    totalDuration += duration;
                                    // Frees the native retriever before the next file is opened.
                                    try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }

                                }

                                fileNamedialog.dismiss();

                                Bundle bundle = new Bundle();

                                bundle.putStringArray("command", command);

                                Intent executeActivityIntent = new Intent(MergeActivity.this, ExecuteActivity.class);
                                executeActivityIntent.putExtra("editmode", editMode);
                                // Converts the total to whole seconds by truncating division, so
                                // 12500 ms plus 8300 ms gives 20.
                                executeActivityIntent.putExtra("duration", totalDuration/1000);
                                executeActivityIntent.putExtra("datalist", videoFiles);
                                executeActivityIntent.putExtra("filename", String.valueOf(outputFile));
                                executeActivityIntent.putExtras(bundle);
                                startActivity(executeActivityIntent);
                                // Finishing removes this screen from the back stack, so back from
                                // ExecuteActivity skips it.
                                finish();

                            }
                            else
                            {

                                // A file with the same name already exists, so nothing is built
                                // and the dialog stays open for a new name.
                                Toast.makeText(MergeActivity.this, "File with this name is already exist", Toast.LENGTH_LONG).show();

                            }

                        }

                    }

                });

                // Closes the dialog without touching the fields or starting any work.
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        fileNamedialog.dismiss();

                    }

                });

            }

        });

    }

}
