/*
 * Lets the user pick an audio file and merge it with a video passed in through the intent, then
 * hands a list of FFmpeg arguments to ExecuteActivity. onCreate wires up the preview player, seek
 * bar, resolution spinner and audio picker. The picker's result comes back through
 * onActivityResult, which turns the returned Uri into a file path with getFilePath and
 * getDataColumn. The execute button reads the audio length and caps it by the video time left,
 * asks for an output name in a dialog, and turns down names already in the output folder. It then
 * starts ExecuteActivity with the command, duration, mode, input path and output file, and
 * finishes. State is shared through public fields, so audioPath, resolution and remainingSeconds
 * must be set by earlier callbacks before execute reads them.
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
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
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

import androidx.cardview.widget.CardView;

import androidx.appcompat.app.AppCompatActivity;

import priledor.videomaker.vidfactory.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class AudioVideoActivity extends AppCompatActivity {

    public LinearLayout executeButton ;
    public FrameLayout adContainer ;
    public TextView startTimeView,endTimeView,audioFileView ;
    public Spinner resolutionSpinner ;
    public Button pickAudioButton ;
    public VideoView videoView ;
    public ImageButton playPauseButton ;
    public SeekBar seekBar ;
    /**
     * currentPosition and duration hold milliseconds from the player; remainingSeconds,
     * audioDurationSeconds and outputDurationSeconds hold whole seconds, truncated by integer
     * division.
     */
    public int currentPosition,duration,remainingSeconds,audioDurationSeconds,outputDurationSeconds ;
    /**
     * resolution is a width:height pair passed straight to the -s option, and its default matches
     * spinner positions 0 and 4; audioPath starts empty so execute asks for audio until one is
     * picked.
     */
    public String audioPath="",resolution="848:480",editMode,inputPath ;
    /**
     * Rebuilt on each confirmed save and sent to ExecuteActivity as the "command" string array.
     */
    public String[] commandArgs ;
    public int pickAudioRequestCode=20 ; //arbitory number given to identify that this browsing request is for audio file

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_video);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Audio + Video ");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.parseColor("#5204B6"));
            getSupportActionBar().setBackgroundDrawable( new ColorDrawable(Color.parseColor("#8940E9")));

        }


        videoView = findViewById(R.id.audiovideovideoviewID);
        playPauseButton = findViewById(R.id.audiovideoplaypausebuttonID);
        pickAudioButton = findViewById(R.id.audiovideopickaudiobuttonID);
        seekBar = findViewById(R.id.audiovideoseekbarID);
        resolutionSpinner = findViewById(R.id.audiovideoresolutionspinnerID);
        startTimeView = findViewById(R.id.audiovideostarttimetextviewID);
        endTimeView = findViewById(R.id.audiovideoendtimetextviewID);
        audioFileView = findViewById(R.id.audiovideotextviewID);
        executeButton = findViewById(R.id.audiovideoexecute_buttonID);
        adContainer = findViewById(R.id.audiovideoadcontainerID) ;

        // Both extras are forwarded unchanged to ExecuteActivity; inputPath is also the preview
        // source and the first -i input.
        Intent intent = getIntent();
        inputPath = intent.getStringExtra("inputpath");
        editMode = intent.getStringExtra("editmode");


        videoView.setVideoPath(inputPath);//here we are using the path of the input file
        videoView.seekTo(1000);//start the video at 1 second

        // Starting playback also restarts the once-a-second progress loop, because that loop stops
        // itself as soon as the video is no longer playing.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!videoView.isPlaying()){

                    videoView.start();
                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_pause);
                    updateProgress(AudioVideoActivity.this); //calling update progress method
                }
                else {
                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
                    videoView.pause();

                }


            }
        });


        pickAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent_browse_file = new Intent(Intent.ACTION_GET_CONTENT);
                intent_browse_file.setType("audio/*");
                startActivityForResult(intent_browse_file, pickAudioRequestCode);

            }
        });

        // Only resets the icon; the progress loop ends on its own once isPlaying turns false.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
            }
        });

        // The seek bar works in milliseconds, so its max is the video duration. For example, a
        // 120000 ms video prepared at 1000 ms gives remainingSeconds = (120000 - 1000) / 1000 =
        // 119. This value is set only here, from the position reported at preparation.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                seekBar.setMax(videoView.getDuration());
                seekBar.setProgress(videoView.getCurrentPosition());
                startTimeView.setText(formatTime(AudioVideoActivity.this, seekBar.getProgress()));
                endTimeView.setText(formatTime(AudioVideoActivity.this, seekBar.getMax()));
                currentPosition = seekBar.getProgress() ;
                duration = seekBar.getMax() ;
                remainingSeconds = (duration - currentPosition)/1000 ;

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateProgress sets progress in code every second; without the fromUser check,
                // each tick would seek the video to its own position.
                if (fromUser) {
                    videoView.seekTo(progress);
                    startTimeView.setText(formatTime(AudioVideoActivity.this, seekBar.getProgress()));
                    endTimeView.setText(formatTime(AudioVideoActivity.this, seekBar.getMax()));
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

                // Maps the spinner position to a width:height pair, with 0 and 4 both giving
                // 848:480; any other position leaves the last value in place.
                if (position==0 || position==4){
                    resolution = "848:480" ;
                }
                else if (position==1){
                    resolution = "256:144" ;
                }
                else if (position==2){
                    resolution = "426:240" ;
                }
                else if (position==3){
                    resolution = "640:360" ;
                }

                else if (position==5){
                    resolution = "1280:720" ;
                }
                else if (position==6){
                    resolution = "1920:1080" ;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty path means no audio has been picked yet, and null means the pick gave
                // no path, so nothing is merged.
                if (audioPath == null || audioPath.equals("")){

                    Toast.makeText(AudioVideoActivity.this,"Please select the audio for merge",Toast.LENGTH_LONG).show();
                }
                else {
                    // A throwaway player is created only to read the audio length and is released
                    // right away.
                    MediaPlayer mediaPlayer = MediaPlayer.create(AudioVideoActivity.this, Uri.parse(audioPath));
                    // create gives null for a file the player cannot open.
                    if (mediaPlayer == null){
                        Toast.makeText(AudioVideoActivity.this,"Can't open the selected audio",Toast.LENGTH_LONG).show();
                        return;
                    }
                    audioDurationSeconds = mediaPlayer.getDuration();
                    mediaPlayer.release();
                    // For example, a 90500 ms track becomes 90 seconds, since the fraction is
                    // dropped.
                    audioDurationSeconds = audioDurationSeconds/1000;//converting milisecond to second
                    // The output length is the smaller of the audio length and the video time
                    // left: with 119 s remaining, 90 s of audio gives 90, while 200 s of audio
                    // gives 119.
                    if (audioDurationSeconds>remainingSeconds){
                        outputDurationSeconds = remainingSeconds ;
                    }
                    else {
                        outputDurationSeconds = audioDurationSeconds ;
                    }
                    final AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(AudioVideoActivity.this, R.style.Theme_AppCompat_Dialog);
                    View fileSaveLayout = getLayoutInflater().inflate(R.layout.file_save_layout, null);

                    TextView filenameTitleTextView = fileSaveLayout.findViewById(R.id.filenametitletextviewID);
                    final EditText filenameEditText = fileSaveLayout.findViewById(R.id.filenameedittextID);
                    Button cancelButton = fileSaveLayout.findViewById(R.id.cancelbuttonID);
                    Button okButton = fileSaveLayout.findViewById(R.id.okbuttonID);
                    CardView cancelCardView = fileSaveLayout.findViewById(R.id.cancelcardviewID) ;
                    CardView okCardView = fileSaveLayout.findViewById(R.id.okcardviewID) ;

                    dialogbuilder.setView(fileSaveLayout);
                    final AlertDialog dialog = dialogbuilder.create();
                    // A transparent window background lets the inflated layout's own shape show;
                    // requireNonNull throws if the dialog has no window.
                    Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation ;// this code is for animation
                    // Not cancelable, so only the OK and Cancel buttons close the dialog; a failed
                    // OK (empty or duplicate name) keeps it open for another try.
                    dialog.setCancelable(false);
                    dialog.show();
                    filenameTitleTextView.setBackgroundColor(Color.parseColor("#5204B6"));
                    filenameTitleTextView.setTextColor(Color.parseColor("#ffffff"));
                    cancelButton.setBackgroundColor(Color.parseColor("#5204B6"));
                    cancelCardView.setCardBackgroundColor(Color.parseColor("#5204B6"));
                    cancelButton.setTextColor(Color.parseColor("#ffffff"));
                    okButton.setBackgroundColor(Color.parseColor("#5204B6"));
                    okCardView.setCardBackgroundColor(Color.parseColor("#5204B6"));
                    okButton.setTextColor(Color.parseColor("#ffffff"));


                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Only an exactly empty field is refused; a name of spaces passes and
                            // gets ".mp4" appended.
                            if (filenameEditText.getText().toString().equals("")){
                                Toast.makeText(AudioVideoActivity.this,"Input field can't be empty",Toast.LENGTH_LONG).show();
                            }
                            else {

                                String editTextString = filenameEditText.getText().toString();
                                editTextString = editTextString + ".mp4";
                                String finalPathString = null;
                                File path = getExternalFilesDir(null);
                                if (path != null) {
                                    // Cuts the app's files path at "/Android" to get the storage
                                    // root, e.g. "/storage/emulated/0/Android/data/<pkg>/files"
                                    // becomes "/storage/emulated/0".
                                    finalPathString = path.getPath().substring(0, path.getPath().indexOf("/Android"));

                                }
                                File dir = new File(new StringBuilder().append(finalPathString).append("/").append(getString(R.string.folder_name)).append("/").toString());
                                // mkdir creates only the last folder level, and its result is
                                // ignored, so an existing folder is fine.
                                dir.mkdir();

                                String existingFilePath = finalPathString+"/"+getString(R.string.folder_name) +"/";
                                File existingFiles = new File(existingFilePath) ;

                                // listFiles returns null if the folder can't be listed, and in
                                // that case no names are collected and every name passes the check
                                // below.
                                File[] allFiles= existingFiles.listFiles();

                                ArrayList<String> fileNames = new ArrayList<>() ;

                                if (allFiles != null) {
                                    for (File file : allFiles) {

                                        if (!file.isDirectory()) {

                                            fileNames.add(file.getName());
                                        }

                                    }

                                }
                                // The check matches exact file names, including the ".mp4" suffix
                                // and letter case, against plain files only.
                                if (!fileNames.contains(editTextString)){

                                    File filename = new File(dir, editTextString);

                                    // Video stream 0 of the first input is encoded at the chosen
                                    // resolution, and the first audio stream of the second input
                                    // is encoded to AAC. -shortest ends the output when either
                                    // stream runs out, which matches the minimum taken for
                                    // outputDurationSeconds.
                                    commandArgs = new String[]{"-i", inputPath, "-i", audioPath, "-c:v", "libx264", "-c:a", "aac", "-map", "0:v:0", "-map", "1:a:0", "-s", resolution, "-shortest", String.valueOf(filename)};

                                    // Dismissing before finish keeps the dialog's window from
                                    // outliving the activity.
                                    dialog.dismiss();
                                    Bundle b = new Bundle();
                                    b.putStringArray("command", commandArgs);
                                    Intent i = new Intent(AudioVideoActivity.this, ExecuteActivity.class);

                                    i.putExtra("editmode",editMode);
                                    // This is the seconds value from the minimum taken above, not
                                    // the length of the input video.
                                    i.putExtra("duration",outputDurationSeconds);
                                    i.putExtra("inputpath",inputPath);
                                    i.putExtra("filename",String.valueOf(filename));
                                    i.putExtras(b);
                                    startActivity(i);
                                    // Finishing removes this screen from the back stack, so
                                    // leaving ExecuteActivity does not return here.
                                    finish();
                                }
                                else {
                                    Toast.makeText(AudioVideoActivity.this,"File with this name is already exist",Toast.LENGTH_LONG).show();
                                }
                            }



                        }
                    });

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                        }
                    });

                }
            }
        });


    }



    /**
     * Splits milliseconds into hours, minutes and seconds, zero-padded to at least two digits. For
     * example, 3725000 ms gives sec = 3725, hours 1, minutes 2, seconds 5, which prints
     * "01:02:05". Hours above 99 print more digits, and the activity argument is not read.
     */
    public static String formatTime (AudioVideoActivity audioVideoActivity,int millis){

        int hours,minutes,seconds ;
        long sec = millis/1000 ;
        hours = (int) (sec/3600) ;
        minutes = (int) ((sec%3600)/60) ;
        seconds = (int) (sec%60) ;

        StringBuilder builder = new StringBuilder();
        builder.append(String.format("%02d", new Object[]{hours})).append(":");
        builder.append(String.format("%02d", new Object[]{minutes})).append(":");
        builder.append(String.format("%02d", new Object[]{seconds}));
        return builder.toString();
    }


    /**
     * Copies the player position into the seek bar, then reposts itself after 1000 ms on a new
     * Handler for as long as the video is playing. Once playback stops, the chain ends and only
     * the play button starts it again. The time labels are not updated here, only through user
     * seeks.
     */
    public static void updateProgress(AudioVideoActivity audioVideoActivity){

        audioVideoActivity.seekBar.setProgress(audioVideoActivity.videoView.getCurrentPosition());
        if (audioVideoActivity.videoView.isPlaying()) {
            Handler handler = new Handler();
            Runnable updater = () -> updateProgress(audioVideoActivity) ;

            handler.postDelayed(updater, 1000);
        }
    }

    @Override
    public void onBackPressed() {

        // Delegating to the dispatcher lets any registered back callbacks run before the default
        // back behaviour.
        getOnBackPressedDispatcher().onBackPressed();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The action bar's up arrow, enabled in onCreate, is routed through the same back path as
        // the system back key.
        if (id == android.R.id.home){
            getOnBackPressedDispatcher().onBackPressed();
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the audio picker's request code with a successful result is handled; a cancelled
        // pick keeps the previous audioPath.
        if (requestCode==pickAudioRequestCode && resultCode==RESULT_OK){

            // Assigned even when null, so the execute button then asks for audio again.
            audioPath = getFilePath(data != null ? data.getData() : null, this);
            if (audioPath != null) {
                audioFileView.setText(new StringBuilder("Audio File : ").append(new File(audioPath).getName()).toString());
            }
        }
    }

    /**
     * Turns a picked Uri into a filesystem path by branching first on document Uris by provider
     * authority, then on plain content and file schemes. It returns null for any case it does not
     * recognise, such as a non-primary storage volume or an unmatched authority.
     */
    private static String getFilePath(Uri uri, Context context) {
        String path = null;

        if (DocumentsContract.isDocumentUri(context, uri)){

            // External storage document ids look like "primary:Music/song.mp3", giving the
            // external storage directory plus "/Music/song.mp3"; other volume ids fall through and
            // leave the path null.
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())){

                String docId = DocumentsContract.getDocumentId(uri);
                String [] split = docId.split(":") ;
                String type = split[0] ;
                if ("primary".equalsIgnoreCase(type)){
                    path = Environment.getExternalStorageDirectory()+"/"+split[1] ;
                }

            }
            else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())){
                String docId = DocumentsContract.getDocumentId(uri);
                // Newer versions prefix the id: "raw:" comes before the file's path, and "msf:"
                // before a MediaStore file id. A plain id is a row of the public downloads.
                if (docId.startsWith("raw:")){
                    path = docId.substring(4) ;
                }
                else if (docId.startsWith("msf:")){
                    path = getDataColumn(context, MediaStore.Files.getContentUri("external"), "_id=?", new String[]{docId.substring(4)}) ;
                }
                else {
                    // A plain downloads id is parsed as a number and appended to the public
                    // downloads Uri, whose _data column holds the path.
                    uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads") , Long.valueOf(docId)) ;
                    path = getDataColumn(context,uri,null,null);
                }
            }
            else if ("com.android.providers.media.documents".equals(uri.getAuthority())){
                // Media document ids look like "audio:1234": the part before the colon picks the
                // MediaStore table and the part after is the row id matched by the _id selection.
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];

                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                final String selection = "_id=?";
                final String[] selectionArgs = new String[] {
                        split[1]
                };

                path = getDataColumn(context, contentUri, selection, selectionArgs);//call the method inside the same class
            }
        }
        else if ("content".equalsIgnoreCase(uri.getScheme())){
            // Other content Uris are queried directly for their _data column with no selection.
            path = getDataColumn(context,uri,null,null);
        }
        else if ("file".equalsIgnoreCase(uri.getScheme())){
            // File Uris already carry the path, so it is taken as is.
            path = uri.getPath() ;
        }
        return path;
    }
    /**
     * Queries only the "_data" column and returns its value from the first row. It returns null
     * when the resolver gives no cursor or no rows, and getColumnIndexOrThrow throws if the
     * provider lacks the column. The try-with-resources block closes the cursor on every path,
     * including the early return.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {

        final String column = "_data";
        final String[] projection = {
                column
        };

        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                null)) {

            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        }
        return null;
    }


}
