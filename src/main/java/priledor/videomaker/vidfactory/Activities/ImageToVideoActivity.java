/*
 * Collects one or more image files passed in through the launching intent, lets the user pick an
 * audio track, and builds FFmpeg command-line arguments that combine the images and the audio into
 * an .mp4. onCreate reads the "editmode" extra to choose between a one-image and a many-image
 * layout. The audio picker's result comes back through onActivityResult, which turns the returned
 * Uri into a filesystem path in audioPath, partly by querying getDataColumn. The execute button
 * reads the audio length and asks for a file name, which it checks against the files already in
 * the output folder. It then passes the command, mode, duration, image list and output path to
 * ExecuteActivity and finishes. In multi-image mode it first writes a concat list file for the
 * command to read.
 */
package priledor.videomaker.vidfactory.Activities;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.list.FilePickerAdapter;

import priledor.videomaker.vidfactory.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/*
* This activity is for making video from images
* */

public class ImageToVideoActivity extends AppCompatActivity {

    /**
     * Grid that shows the chosen images through the adapter.
     */
    public RecyclerView recyclerView;
    public TextView imageCountTextView;
    public Button pickAudioButton;

    public TextView audioTextView;

    public FilePickerAdapter adapter;
    /**
     * Images to turn into video. In single mode it holds exactly the one file named by
     * "inputpath"; in multiple mode it is replaced by the list from the "datalist" extra.
     */
    public ArrayList<File> imageFiles;
    public String inputPath;
    /**
     * Starts empty, so the execute button refuses until a pick resolves to a path. It may also
     * become null when the picked Uri cannot be resolved.
     */
    public String audioPath = "";
    /**
     * Built inside the save dialog's OK handler and sent to ExecuteActivity under the "command"
     * key; it is null until then.
     */
    public String[] command;
    /**
     * Compared against "imagetovideosingle" and "imagetovideomultiple" to choose the grid columns,
     * the adapter mode and which command is built.
     */
    public String editMode;
    /**
     * Matched in onActivityResult to recognise the result of the audio picker started by
     * pickAudioButton.
     */
    public int audioRequestCode = 23;
    /**
     * Holds milliseconds from MediaPlayer first, then is truncated to whole seconds by integer
     * division. For example, 95800 ms becomes 95.
     */
    public int audioDuration;
    /**
     * Seconds each image is shown in multiple mode.
     */
    public double imageDuration;

    public FrameLayout adContainer;
    public LinearLayout executeButton;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == audioRequestCode)
        {
                if (resultCode == RESULT_OK)
                {
                    Uri uri = null;
                    String path = null;
                    if (data != null)
                    {
                        uri = data.getData();
                    }

                    if (DocumentsContract.isDocumentUri(this, uri))
                    {

                        if ("com.android.externalstorage.documents".equals(uri.getAuthority()))
                        {

                            final String docId = DocumentsContract.getDocumentId(uri);
                            // The document id has the form "<volume>:<relative path>". For
                            // example, "primary:Music/song.mp3" becomes <external
                            // storage>/Music/song.mp3. Volumes other than "primary" leave path
                            // null.
                            final String[] split = docId.split(":");
                            final String type = split[0];

                            if ("primary".equalsIgnoreCase(type))
                            {

                                path = Environment.getExternalStorageDirectory() + "/" + split[1];
                            }

                        } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority()))
                        {

                            final String id = DocumentsContract.getDocumentId(uri);
                            // Newer versions prefix the id: "raw:" comes before the file's path,
                            // and "msf:" before a MediaStore file id. A plain id is a row of the
                            // public downloads.
                            if (id.startsWith("raw:"))
                            {
                                path = id.substring(4);
                            } else if (id.startsWith("msf:"))
                            {
                                path = getDataColumn(this, MediaStore.Files.getContentUri("external"), "_id=?", new String[]{id.substring(4)});
                            } else
                            {
                                // A plain download id is parsed as a number and appended as the
                                // row id; Long.valueOf throws NumberFormatException if it is not
                                // numeric.
                                final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

                                path = getDataColumn(this, contentUri, null, null);
                            }
                        } else if ("com.android.providers.media.documents".equals(uri.getAuthority()))
                        {
                            final String docId = DocumentsContract.getDocumentId(uri);
                            // Media document ids have the form "<type>:<row id>". For example,
                            // "audio:42" selects the row whose _id is 42 in the audio table.
                            final String[] split = docId.split(":");
                            final String type = split[0];

                            // Stays null for any type other than image, video or audio.
                            Uri contentUri = null;

                            if ("image".equals(type))
                            {
                                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            } else if ("video".equals(type))
                            {
                                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            } else if ("audio".equals(type))
                            {
                                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            }

                            final String selection = "_id=?";
                            final String[] selectionArgs = new String[]{
                                    split[1]
                            };

                            path = getDataColumn(this, contentUri, selection, selectionArgs);

                        }
                    } else if ("content".equalsIgnoreCase(uri.getScheme()))
                    {

                        // A non-document content Uri is queried for its _data column with no
                        // filter.
                        path = getDataColumn(this, uri, null, null);
                    } else if ("file".equalsIgnoreCase(uri.getScheme()))
                    {
                        path = uri.getPath();
                    }

                    // audioPath takes whatever was resolved, including null when no branch
                    // matched; the execute button then asks for audio again.
                    audioPath = path;
                    if (audioPath != null)
                    {
                        // Only the file name is shown, not the full path.
                        audioTextView.setText(new StringBuilder().append("Audio File : ").append(new File(audioPath).getName()).toString());
                    }
                }

            }

    }



    // For back navigation
    @Override
    public void onBackPressed() {
        // Hands back handling to the dispatcher, which runs any registered callbacks and otherwise
        // finishes the activity.
        getOnBackPressedDispatcher().onBackPressed();
    }

    // Also for back navigation
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow, enabled in onCreate, acts like the back button; the call
        // still falls through to the superclass.
        if (item.getItemId() == android.R.id.home)
            getOnBackPressedDispatcher().onBackPressed();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Queries the content Uri for the "_data" column and returns the value from the first row. It
     * returns null when the cursor is null or has no rows. The selection and its arguments filter
     * the rows, as "_id=?" with {"42"} does. Try-with-resources closes the cursor on every path.
     * getColumnIndexOrThrow throws IllegalArgumentException if the provider has no such column.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {

        final String column = "_data";
        final String[] projection = {
                column
        };

        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                null))
        {
            if (cursor != null && cursor.moveToFirst())
            {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        }
        return null;
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_to_video);

        // For back navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Image To Video");

        // setStatusBarColor exists only from Lollipop, so the window and action bar colours are
        // applied only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#1A9500"));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#5DC700")));
        }

        recyclerView = findViewById(R.id.imagetovideorecyclerviewID);
        imageCountTextView = findViewById(R.id.imagetovideotextviewID);
        pickAudioButton = findViewById(R.id.imagetovideopickaudiobuttonID);
        audioTextView = findViewById(R.id.imagetovideoaudiotextviewID);

        imageFiles = new ArrayList<>();

        adContainer = findViewById(R.id.imagetovideoadcontainerID);
        executeButton = findViewById(R.id.imagetovideoexecute_buttonID);

        Intent intent = getIntent();
        // The launcher must supply "editmode", because the value is compared with equals and so
        // has to be non-null.
        editMode = intent.getStringExtra("editmode");

        if(editMode.equals("imagetovideosingle")) {
            inputPath = intent.getStringExtra("inputpath");

            // Single mode shows its one image in a one-column grid.
            imageFiles.add(new File(inputPath));

            recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
            adapter = new FilePickerAdapter(this, imageFiles, "single");
            recyclerView.setAdapter(adapter);
        }
        else if(editMode.equals("imagetovideomultiple"))
        {
            // Multiple mode replaces the empty list with the serialized list from "datalist" and
            // shows it in three columns.
            imageFiles = (ArrayList<File>) intent.getSerializableExtra("datalist");
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            adapter = new FilePickerAdapter(this, imageFiles, "multiple");
            recyclerView.setAdapter(adapter);
        }

        // The count comes from imageFiles, so it reflects whichever list the mode chose, for
        // example "4 Images".
        imageCountTextView.setText(imageFiles.size() + " Images");

        pickAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_GET_CONTENT is limited to audio MIME types. Its result arrives in
                // onActivityResult under audioRequestCode.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                startActivityForResult(intent,audioRequestCode);
            }
        });


        // When execute button is pressed
        executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check whether audio is selceted or not
                if(audioPath == null || audioPath.equals("")) {
                    Toast.makeText(ImageToVideoActivity.this, "Please select the audio for merge", Toast.LENGTH_LONG).show();
                }
                else
                {
                    // The player is created from the stored path only to read the duration, and it
                    // is released straight after.
                    MediaPlayer mp = MediaPlayer.create(ImageToVideoActivity.this, Uri.parse(audioPath));
                    // create gives null for a file the player cannot open.
                    if (mp == null) {
                        Toast.makeText(ImageToVideoActivity.this, "Can't open the selected audio", Toast.LENGTH_LONG).show();
                        return;
                    }
                    audioDuration = mp.getDuration(); // Getting the audio duration
                    mp.release();

                    // converting it into seconds
                    audioDuration = audioDuration/1000;

                    // The dialog asks for the output name. Because setCancelable(false) is set,
                    // only its buttons close it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ImageToVideoActivity.this, R.style.Theme_AppCompat_Dialog);
                    View dialog_layout = getLayoutInflater().inflate(R.layout.file_save_layout, null);

                    // get the view from layout
                    final TextView filenametitle = dialog_layout.findViewById(R.id.filenametitletextviewID);
                    final EditText filename = dialog_layout.findViewById(R.id.filenameedittextID);
                    final Button cancel = dialog_layout.findViewById(R.id.cancelbuttonID);
                    final Button ok = dialog_layout.findViewById(R.id.okbuttonID);
                    final androidx.cardview.widget.CardView cancel_cardview = dialog_layout.findViewById(R.id.cancelcardviewID);
                    final androidx.cardview.widget.CardView ok_cardview = dialog_layout.findViewById(R.id.okcardviewID);

                    builder.setView(dialog_layout);
                    final AlertDialog dialog = builder.create();
                    // A transparent window background lets the inflated layout's own backgrounds
                    // show.
                    Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    dialog.setCancelable(false);
                    dialog.show();

                    // Change the view color of dialogbox
                    filenametitle.setBackgroundColor(Color.parseColor("#1A9500"));
                    filenametitle.setTextColor(Color.parseColor("#ffffff"));
                    cancel.setBackgroundColor(Color.parseColor("#1A9500"));
                    cancel_cardview.setCardBackgroundColor(Color.parseColor("#1A9500"));
                    cancel.setTextColor(Color.parseColor("#ffffff"));
                    ok.setBackgroundColor(Color.parseColor("#1A9500"));
                    ok_cardview.setCardBackgroundColor(Color.parseColor("#1A9500"));
                    ok.setTextColor(Color.parseColor("#ffffff"));

                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An empty name is rejected and the dialog stays open. Any other text
                            // gets ".mp4" appended, so "trip" becomes "trip.mp4".
                            if(filename.getText().toString().equals("")) {
                                Toast.makeText(ImageToVideoActivity.this, "Input field can't be empty", Toast.LENGTH_LONG).show();
                            }
                            else {
                                // Getting the file name
                                String outputName = filename.getText().toString() + ".mp4";

                                // Check if file name is exist or not
                                File appFilesDir = getExternalFilesDir(null);
                                String root = null;
                                if (appFilesDir != null) {
                                    // The app's external files directory looks like <storage
                                    // root>/Android/data/<package>/files. Cutting it at "/Android"
                                    // leaves the storage root, for example "/storage/emulated/0".
                                    root = appFilesDir.getPath().substring(0, appFilesDir.getPath().indexOf("/Android"));
                                }
                                StringBuilder path = new StringBuilder().append(root).append("/");
                                final File dir = new File(path.append(getString(R.string.folder_name)).append("/").toString());
                                // Creates the output folder under the storage root; the false
                                // result returned when the folder already exists is ignored.
                                dir.mkdir();

                                String folderPath = root + "/" + getString(R.string.folder_name) + "/";
                                File folder = new File(folderPath);
                                // Collects the names of plain files in the output folder.
                                // listFiles returns null when the folder cannot be listed, and
                                // that leaves the name list empty.
                                File[] files = folder.listFiles();
                                List<String> fileNames = new ArrayList<>();
                                if (files != null) {
                                    for (File file : files) {
                                        if (!file.isDirectory()) {
                                            String name = file.getName();
                                            fileNames.add(name);
                                        }
                                    }
                                }

                                // The exact, case-sensitive name match stops an existing video
                                // from being overwritten.
                                if(!fileNames.contains(outputName)) {
                                    final File saveto = new File(dir, outputName);

                                    if(editMode.equals("imagetovideosingle")) {
                                        // Loops the single image as a continuous video input and
                                        // encodes it with libx264 and AAC at 192k. -shortest ends
                                        // the output with the shorter input, which here is the
                                        // audio, so the video runs as long as the audio track.
                                        command = new String[]
                                                {
                                                        "-loop", "1",
                                                        "-i", String.valueOf(imageFiles.get(0)),
                                                        "-i", audioPath,
                                                        "-c:v", "libx264",
                                                        "-c:a", "aac",
                                                        "-strict", "experimental",
                                                        "-b:a", "192k",
                                                        "-shortest", String.valueOf(saveto)
                                                };
                                    }
                                    else if(editMode.equals("imagetovideomultiple"))
                                    {
                                        // The audio is spread evenly, e.g. 95 s over 4 images
                                        // gives 23.75 s each. The time is fractional, so more
                                        // images than seconds of audio still each get a share.
                                        imageDuration = (double) audioDuration / imageFiles.size();

                                        // Converts each File to its path string for the list file.
                                        String[] imageList = new String[imageFiles.size()];
                                        for(int y = 0; y < imageFiles.size(); y++) {
                                            imageList[y] = String.valueOf(imageFiles.get(y));
                                        }

                                        double durationPerImage = imageDuration;

                                        // Stays "/" if the list file could not be written
                                        String generatedListPath = "/";
                                        Writer writer = null;
                                        try
                                        {
                                            // The list file "Concat Images.txt" goes into the root
                                            // of external storage and is overwritten on each run.
                                            // mkdir on the existing root has no effect.
                                            File storageDir = Environment.getExternalStorageDirectory();
                                            final File out = new File(storageDir.getAbsoluteFile() + "");
                                            out.mkdir();
                                            final File listFile = new File(out, "Concat Images.txt");
                                            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(listFile)));
                                            for (int y = 0; y < imageList.length; y++)
                                            {
                                                String imagePath = imageList[y];
                                                // Each entry uses the concat demuxer's syntax: a
                                                // quoted file line followed by its display time in
                                                // seconds. A quote in the path is written as '\''.
                                                writer.write("file '" + imagePath.replace("'", "'\\''") + "'\nduration " + durationPerImage + "\n");
                                                Log.d("GeneratedList", "Writing to list file: file '" + imagePath + "'");
                                            }
                                            try
                                            {
                                                // The writer is closed here and closed again in
                                                // finally; closing an already closed BufferedWriter
                                                // does nothing.
                                                writer.close();
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                            Log.d("GeneratedList", new StringBuilder().append("Wrote list file to ").append(listFile.getAbsolutePath()).toString());
                                            // Set only after every entry has been written and the
                                            // file closed, so a failure part-way through leaves
                                            // "/".
                                            generatedListPath = listFile.getAbsolutePath();
                                        }
                                        catch (Exception e1)
                                        {
                                            e1.printStackTrace();
                                        } finally
                                        {
                                            // Safely close the writer to avoid resource leaks
                                            if (writer != null)
                                            {
                                                try
                                                {
                                                    writer.close();
                                                }
                                                catch (Exception e)
                                                {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        // The concat demuxer reads the images and their durations
                                        // from the list file, and -safe 0 lets the list name paths
                                        // of any form, such as absolute ones. The audio is the
                                        // second input, encoded at 192k.
                                        command = new String[]
                                                {
                                                        "-f", "concat",
                                                        "-safe", "0",
                                                        "-i", generatedListPath,
                                                        "-i", audioPath,
                                                        "-b:a", "192k",
                                                        String.valueOf(saveto)
                                                };
                                    }

                                    // Hands off to ExecuteActivity with the mode, the whole-second
                                    // duration, the image list, the output path and the command
                                    // bundle. This activity then finishes, so back from there
                                    // skips it.
                                    dialog.dismiss();
                                    Bundle bundle = new Bundle();
                                    bundle.putStringArray("command", command);

                                    Intent intent = new Intent(ImageToVideoActivity.this, ExecuteActivity.class);
                                    intent.putExtra("editmode",editMode);
                                    intent.putExtra("duration",audioDuration);
                                    intent.putExtra("datalist",imageFiles);
                                    intent.putExtra("filename",String.valueOf(saveto));
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                }
                                else
                                {
                                // If file name is exist then it will return message
                                    Toast.makeText(ImageToVideoActivity.this, "File with this name is already exist", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only closes the dialog. The chosen audio and images stay set, so
                            // execute can be pressed again.
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

    }
}
