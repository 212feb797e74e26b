/*
 * Lets the user overlay a chosen image as a watermark on a video: it previews the video, collects
 * the overlay's size, corner and output file name, then builds an ffmpeg argument list and hands
 * it to ExecuteActivity. onCreate reads the "inputpath" and "editmode" extras, loads a banner ad
 * only when a network is up, and wires every listener. The picked image comes back through
 * onActivityResult, which turns the returned URI into a file path in imagePath. The fields are
 * shared state: listeners fill them over time, and the OK button of the file-name dialog reads
 * them all at once to build the command.
 */
package priledor.videomaker.vidfactory.Activities;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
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

import common.util.text.builder.TextBuilderUtil;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import dev.app.activity.tasks.ProgressRunnable;

import priledor.videomaker.vidfactory.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class WaterMarkActivity extends AppCompatActivity {
    public FrameLayout adContainer;
    public AdView adView;
    public Button pickImageButton;
    /**
     * Whole seconds from the position at prepare time to the end of the video, set in onPrepared
     * and sent to ExecuteActivity as the "duration" extra.
     */
    public int durationSeconds;
    public String editMode;

    public EditText heightEditText;

    /**
     * Filesystem path of the watermark image, written only by onActivityResult; the execute button
     * refuses to go on while it is null or empty.
     */
    public String imagePath;
    public String[] ffmpegCommand;

    /**
     * Video length in milliseconds, taken from the seek bar maximum in onPrepared.
     */
    public int duration;
    public String inputPath;

    public LinearLayout executeLayout;
    /**
     * Request code sent with the image pick; onActivityResult ignores results that carry any other
     * code.
     */
    public int pickImageRequestCode = 19;
    /**
     * Playback position in milliseconds when the video was prepared; used to derive
     * durationSeconds.
     */
    public int progress;

    /**
     * The x:y expression for the ffmpeg overlay filter, changed by the position spinner; the
     * default places the image 15 pixels from the top-left corner.
     */
    public String overlayPosition = "15:15";
    public Spinner positionSpinner;

    public ImageButton playPauseButton;

    /**
     * Defaults only; both are overwritten from the two edit texts when the execute button passes
     * its checks.
     */
    public String overlayWidth = "150";
    public String overlayHeight = "150";

    public SeekBar seekBar;
    /**
     * Copies the video position into the seek bar, and while the video plays it posts a
     * ProgressRunnable for this activity one second later; when the video is paused no post is
     * made here.
     */
    public static void syncSeekBar(final WaterMarkActivity waterMarkActivity) {
        waterMarkActivity.seekBar.setProgress(waterMarkActivity.videoView.getCurrentPosition());
        if (waterMarkActivity.videoView.isPlaying()) {
            new Handler().postDelayed(new ProgressRunnable(waterMarkActivity), 1000);
        }
    }

    public TextView startTimeView;

    public TextView endTimeView;
    public TextView imageFileText;
    public EditText widthEditText;
    public VideoView videoView;

    /**
     * Reads the "_data" column of the first row matching uri and the optional selection, returning
     * null when the query yields no cursor or no rows.
     */
    public static String queryFilePath(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor query = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        String path = null;
        if (query != null) {
            // If reading the row throws, the cursor is still closed, any close failure is attached
            // as suppressed, and the original error is rethrown.
            try {
                if (query.moveToFirst()) {
                    path = query.getString(query.getColumnIndexOrThrow("_data"));
                }
            } catch (Throwable error) {
                try {
                    query.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
                throw error;
            }
        }
        // Success path: the cursor is closed only after the value has been copied out.
        if (query != null) {
            query.close();
        }
        return path;
    }

    /**
     * Splits a millisecond count into hours, minutes and seconds, each zero-padded to two digits;
     * e.g. 3725000 ms gives 3725 s, so hours 1, remainder 125, minutes 2, seconds 5. Hours are not
     * wrapped at 24, and integer division drops the leftover milliseconds.
     */
    public static String formatTime(WaterMarkActivity waterMarkActivity, int millis) {
        int totalSeconds = millis / 1000;
        int hours = totalSeconds / 3600;
        int remainder = totalSeconds % 3600;
        int minutes = remainder / 60;
        int seconds = remainder % 60;
        StringBuilder stringBuilder = new StringBuilder();
        TextBuilderUtil.appendFormatted("%02d", new Object[]{hours}, stringBuilder, ":");
        TextBuilderUtil.appendFormatted("%02d", new Object[]{minutes}, stringBuilder, ":");
        return TextBuilderUtil.appendFormattedToString("%02d", new Object[]{seconds}, stringBuilder);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled picks leave imagePath untouched.
        if (requestCode == this.pickImageRequestCode && resultCode == RESULT_OK) {
            // A null intent leaves uri null.
            Uri uri = null;
            String queryFilePath;
            if (intent != null) {
                uri = intent.getData();
            }
            // Document URIs are resolved per provider authority; other URIs are handled by scheme
            // further down.
            if (DocumentsContract.isDocumentUri(this, uri)) {
                if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                    // External-storage document ids have the form "volume:relative path", and only
                    // the "primary" volume is mapped, e.g. "primary:Pictures/logo.png" becomes the
                    // storage root plus "/Pictures/logo.png"; any other volume gives a null path.
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    if ("primary".equalsIgnoreCase(split[0])) {
                        queryFilePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                    } else {
                        queryFilePath = null;
                    }
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    String documentId = DocumentsContract.getDocumentId(uri);
                    // Newer versions prefix the id: "raw:" comes before the file's path, and "msf:"
                    // before a MediaStore file id. A plain id is a row of the public downloads.
                    if (documentId.startsWith("raw:")) {
                        queryFilePath = documentId.substring(4);
                    } else if (documentId.startsWith("msf:")) {
                        // The number after "msf:" is looked up as an _id in the external
                        // MediaStore Files collection.
                        queryFilePath = WaterMarkActivity.queryFilePath(this, MediaStore.Files.getContentUri("external"), "_id=?", new String[]{documentId.substring(4)});
                    } else {
                        // A plain id is read as a number with Long.valueOf, so a non-numeric id
                        // throws NumberFormatException here.
                        queryFilePath = WaterMarkActivity.queryFilePath(this, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId)), null, null);
                    }
                } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    Uri contentUri;
                    // Media document ids have the form "type:id"; the type picks the collection
                    // and the id is matched against _id.
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    String type = split[0];
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        // An unknown media type leaves the collection uri null before the lookup.
                        contentUri = null;
                    }
                    queryFilePath = WaterMarkActivity.queryFilePath(this, contentUri, "_id=?", new String[]{split[1]});
                } else {
                    queryFilePath = null;
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                // Any other content URI is queried directly for its "_data" column.
                queryFilePath = WaterMarkActivity.queryFilePath(this, uri, null, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                // A file URI already holds the path.
                queryFilePath = uri.getPath();
            } else {
                queryFilePath = null;
            }
            // Overwritten even when resolution failed, so an unresolved pick clears an earlier
            // choice and the execute button will again ask for an image.
            this.imagePath = queryFilePath;
            if (this.imagePath != null) {
                // Only the file name, not the full path, is shown in the label.
                this.imageFileText.setText(TextBuilderUtil.startBuilder("Image File : ").append(new File(this.imagePath).getName()).toString());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sends back presses through the dispatcher, so any registered back callbacks get the
        // first chance to handle them.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        AdSize adSize;
        int screenHeight;
        super.onCreate(bundle);
        setContentView(R.layout.activity_water_mark);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Watermark Video");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, setStatusBarColor has no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Status bar and action bar are tinted only on API 21 and up, where setStatusBarColor
            // exists.
            window.setStatusBarColor(Color.parseColor("#35367A"));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#6460AA")));
        }
        this.videoView = findViewById(R.id.watermarkvideoviewID);
        this.playPauseButton = findViewById(R.id.watermarkplaypausebuttonID);
        this.pickImageButton = findViewById(R.id.watermarkpickimagebuttonID);
        this.seekBar = findViewById(R.id.watermarkseekbarID);
        this.positionSpinner = findViewById(R.id.watermarkpositionspinnerID);
        this.widthEditText = findViewById(R.id.watermarkwidthedittextID);
        this.heightEditText = findViewById(R.id.watermarkheightedittextID);
        this.startTimeView = findViewById(R.id.watermarkstarttimetextviewID);
        this.endTimeView = findViewById(R.id.watermarkendtimetextviewID);
        this.imageFileText = findViewById(R.id.watermarktextviewID);
        this.adContainer = findViewById(R.id.watermarkadcontainerID);
        this.executeLayout = findViewById(R.id.watermarkexecute_buttonID);
        // Works out whether a network is up, so that the banner is requested only then.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isOnline = false;
        if (connectivityManager == null) {
            isOnline = false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up the active network's capabilities are read; with no active network
            // they are null and the device counts as offline.
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (networkCapabilities != null) {
                // Any transport other than cellular, Wi-Fi and Ethernet counts as offline, and no
                // banner is loaded.
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    isOnline = true;
                }
            }
        } else {
            // Older devices fall back to the active NetworkInfo; any exception is logged and
            // leaves the device counted as offline.
            try {
                //noinspection deprecation
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (networkInfo.isConnected()) {
                        isOnline = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Banner size is built by hand: width is the full screen width in dp, and height follows a
        // banded table clamped to the screen.
        if (isOnline) {
            this.adView = new AdView(this);
            this.adView.setAdUnitId(getString(R.string.banner_ad_id));
            this.adContainer.addView(this.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            // Screen width in dp, e.g. 1080 px at density 2.75 gives 392 dp.
            int adWidth = (int) (((float) displayMetrics.widthPixels) / displayMetrics.density);
            Context applicationContext = getApplicationContext();
            if (applicationContext == null) {
                applicationContext = this;
            }
            Resources resources = applicationContext.getResources();
            DisplayMetrics displayMetrics2;
            if (resources == null || (displayMetrics2 = resources.getDisplayMetrics()) == null || resources.getConfiguration() == null) {
                screenHeight = -1;
            } else {
                // Screen height in dp, used only to cap the banner height.
                screenHeight = Math.round(((float) displayMetrics2.heightPixels) / displayMetrics2.density);
            }
            // When the screen height cannot be read, AdSize.INVALID is used instead of a computed size.
            if (screenHeight == -1) {
                adSize = AdSize.INVALID;
            } else {
                // The cap is 15% of the screen height but never more than 90 dp; e.g. an 800 dp
                // screen gives 120, capped to 90.
                int maxHeight = Math.min(90, Math.round(screenHeight * 0.15f));
                int adHeight;
                // Height bands by width: over 655 dp scales the 728x90 ratio, 633 to 655 is 81,
                // 527 to 632 scales 468x60, 433 to 526 is 68, and anything narrower scales 320x50;
                // e.g. 392 dp gives round(392/320*50) = 61.
                if (adWidth > 655) {
                    adHeight = Math.round((((float) adWidth) / 728.0f) * 90.0f);
                } else {
                    if (adWidth > 632) {
                        adHeight = 81;
                    } else {
                        if (adWidth > 526) {
                            adHeight = Math.round((((float) adWidth) / 468.0f) * 60.0f);
                        } else {
                            if (adWidth > 432) {
                                adHeight = 68;
                            } else {
                                adHeight = Math.round((((float) adWidth) / 320.0f) * 50.0f);
                            }
                        }
                    }
                }
                // Clamped to the cap, then raised to at least 50; the floor is applied last, so it
                // wins when 15% of the screen height rounds below 50 (roughly under 330 dp tall).
                adHeight = Math.min(adHeight, maxHeight);
                adHeight = Math.max(adHeight, 50);
                adSize = new AdSize(adWidth, adHeight);
            }
            adSize.isAnchoredAdaptive = true;
            // The ad size and unit id are set before loadAd, which needs both.
            this.adView.setAdSize(adSize);
            this.adView.loadAd(adRequest);
        } else {
            // GONE, so the empty ad area takes no space.
            this.adContainer.setVisibility(View.GONE);
        }
        Intent intent = getIntent();
        // Both extras come from the launching screen; inputPath is passed on unchanged to
        // ExecuteActivity.
        this.inputPath = intent.getStringExtra("inputpath");
        this.editMode = intent.getStringExtra("editmode");
        this.videoView.setVideoPath(this.inputPath);
        // Seeks one second in so a frame is shown before playback starts.
        this.videoView.seekTo(1000);
        // Toggles playback and swaps the icon; starting also begins the seek bar updates through
        // syncSeekBar.
        this.playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!WaterMarkActivity.this.videoView.isPlaying()) {
                    WaterMarkActivity.this.videoView.start();
                    WaterMarkActivity.this.playPauseButton.setBackgroundResource(R.drawable.ic_baseline_pause);
                    WaterMarkActivity.syncSeekBar(WaterMarkActivity.this);
                    return;
                }
                WaterMarkActivity.this.playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
                WaterMarkActivity.this.videoView.pause();
            }
        });
        this.pickImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens an image picker; the result returns to onActivityResult under
                // pickImageRequestCode.
                WaterMarkActivity.this.startActivityForResult(TextBuilderUtil.intentOf(Intent.ACTION_PICK, "image/*"), WaterMarkActivity.this.pickImageRequestCode);
            }
        });
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Playback ended, so the button goes back to the play icon.
                WaterMarkActivity.this.playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
            }
        });
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The seek bar maximum is the duration in milliseconds, so a bar position can be
                // passed straight to seekTo.
                WaterMarkActivity.this.seekBar.setMax(WaterMarkActivity.this.videoView.getDuration());
                WaterMarkActivity.this.seekBar.setProgress(WaterMarkActivity.this.videoView.getCurrentPosition());
                WaterMarkActivity.this.startTimeView.setText(WaterMarkActivity.formatTime(WaterMarkActivity.this, WaterMarkActivity.this.seekBar.getProgress()));
                WaterMarkActivity.this.endTimeView.setText(WaterMarkActivity.formatTime(WaterMarkActivity.this, WaterMarkActivity.this.seekBar.getMax()));
                WaterMarkActivity.this.progress = WaterMarkActivity.this.seekBar.getProgress();
                WaterMarkActivity.this.duration = WaterMarkActivity.this.seekBar.getMax();
                // e.g. a 65400 ms video with progress 0 gives 65400 / 1000 = 65 seconds, the
                // fraction dropped.
                WaterMarkActivity.this.durationSeconds = WaterMarkActivity.this.duration - WaterMarkActivity.this.progress;
                WaterMarkActivity.this.durationSeconds = WaterMarkActivity.this.durationSeconds / 1000;
            }
        });
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
                // Only user drags seek the video; the setProgress calls from syncSeekBar also land
                // here and must not seek, or playback would keep jumping to where it already is.
                if (fromUser) {
                    WaterMarkActivity.this.videoView.seekTo(position);
                    WaterMarkActivity.this.startTimeView.setText(WaterMarkActivity.formatTime(WaterMarkActivity.this, WaterMarkActivity.this.seekBar.getProgress()));
                    WaterMarkActivity.this.endTimeView.setText(WaterMarkActivity.formatTime(WaterMarkActivity.this, WaterMarkActivity.this.seekBar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.positionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Maps spinner rows to overlay corners with a 15 pixel margin: rows 0 and 1
                // top-left, 2 top-right, 3 bottom-left, 4 bottom-right. W and H are the video's
                // size and w and h the overlay's, so W=1280 with w=150 puts x at 1280-165 = 1115.
                // Any other row keeps the previous value.
                if (position == 0 || position == 1) {
                    WaterMarkActivity.this.overlayPosition = "15:15";
                } else if (position == 2) {
                    WaterMarkActivity.this.overlayPosition = "W-(w+15):15";
                } else if (position == 3) {
                    WaterMarkActivity.this.overlayPosition = "15:H-(15+h)";
                } else if (position == 4) {
                    WaterMarkActivity.this.overlayPosition = "W-(w+15):H-(15+h)";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        this.executeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked; the width and height text goes into the scale filter
                // exactly as typed.
                if (TextBuilderUtil.textEquals(WaterMarkActivity.this.widthEditText, "") || TextBuilderUtil.textEquals(WaterMarkActivity.this.heightEditText, "")) {
                    Toast.makeText(WaterMarkActivity.this, "Fields can't be empty", Toast.LENGTH_LONG).show();
                } else if (WaterMarkActivity.this.imagePath == null || WaterMarkActivity.this.imagePath.equals("")) {
                    Toast.makeText(WaterMarkActivity.this, "Please select the image for watermark", Toast.LENGTH_LONG).show();
                } else {
                    // The sizes are read here, before the dialog, so the command uses the values
                    // at the time Execute was pressed.
                    WaterMarkActivity.this.overlayWidth = WaterMarkActivity.this.widthEditText.getText().toString();
                    WaterMarkActivity.this.overlayHeight = WaterMarkActivity.this.heightEditText.getText().toString();
                    // Asks for the output file name in a custom dialog before building the
                    // command.
                    AlertDialog.Builder builder = new AlertDialog.Builder(WaterMarkActivity.this, R.style.Theme_AppCompat_Dialog);
                    View dialogView = WaterMarkActivity.this.getLayoutInflater().inflate(R.layout.file_save_layout, null);
                    TextView fileNameTitleTextView = dialogView.findViewById(R.id.filenametitletextviewID);
                    final EditText fileNameEditText = dialogView.findViewById(R.id.filenameedittextID);
                    Button cancelButton = dialogView.findViewById(R.id.cancelbuttonID);
                    Button okButton = dialogView.findViewById(R.id.okbuttonID);
                    CardView cancelCardView = dialogView.findViewById(R.id.cancelcardviewID);
                    CardView okCardView = dialogView.findViewById(R.id.okcardviewID);
                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();
                    // Colour 0 is fully transparent, so only the inflated layout's own background
                    // shows.
                    Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
                    alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    // Not cancelable, so the dialog closes only through Cancel or a successful OK.
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                    fileNameTitleTextView.setBackgroundColor(Color.parseColor("#35367A"));
                    fileNameTitleTextView.setTextColor(Color.parseColor("#ffffff"));
                    cancelButton.setBackgroundColor(Color.parseColor("#35367A"));
                    cancelCardView.setCardBackgroundColor(Color.parseColor("#35367A"));
                    cancelButton.setTextColor(Color.parseColor("#ffffff"));
                    okButton.setBackgroundColor(Color.parseColor("#35367A"));
                    okCardView.setCardBackgroundColor(Color.parseColor("#35367A"));
                    okButton.setTextColor(Color.parseColor("#ffffff"));
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String externalStoragePath;
                            // The name must be non-empty; ".mp4" is always appended, so the user
                            // types the name without an extension.
                            if (TextBuilderUtil.textEquals(fileNameEditText, "")) {
                                Toast.makeText(WaterMarkActivity.this, "Input field can't be empty", Toast.LENGTH_LONG).show();
                                return;
                            }
                            String fileName = fileNameEditText.getText().toString() + ".mp4";
                            File externalFilesDir = getExternalFilesDir(null);
                            if (externalFilesDir == null) {
                                externalStoragePath = null;
                            } else {
                                // Takes the storage root by cutting the app-specific directory at
                                // "/Android", e.g.
                                // "/storage/emulated/0/Android/data/<package>/files" becomes
                                // "/storage/emulated/0". A path without "/Android" gives an index
                                // of -1, and substring then throws.
                                externalStoragePath = externalFilesDir.getPath().substring(0, externalFilesDir.getPath().indexOf("/Android"));
                            }
                            File folder = new File(TextBuilderUtil.startBuilderWith(externalStoragePath, "/").append(WaterMarkActivity.this.getString(R.string.folder_name)).append("/").toString());
                            // mkdir creates only the last folder level, and its result is ignored;
                            // an existing folder is simply kept.
                            folder.mkdir();
                            String folderPath = externalStoragePath + "/" + WaterMarkActivity.this.getString(R.string.folder_name) + "/";
                            // Collects the names of plain files already in the output folder;
                            // listFiles returns null when the folder cannot be listed, which
                            // leaves the list empty.
                            File[] files = new File(folderPath).listFiles();
                            ArrayList<String> fileNames = new ArrayList<>();
                            if (files != null) {
                                for (File file : files) {
                                    if (!file.isDirectory()) {
                                        fileNames.add(file.getName());
                                    }
                                }
                            }
                            // An exact, case-sensitive name match stops here and keeps the dialog
                            // open so another name can be typed.
                            if (fileNames.contains(fileName)) {
                                Toast.makeText(WaterMarkActivity.this, "File with this name is already exist", Toast.LENGTH_LONG).show();
                                return;
                            }
                            File outputFile = new File(folder, fileName);
                            // Input 0 is the video and input 1 the image; the image is scaled to
                            // width:height, labelled ovrl, and laid over the video at
                            // overlayPosition, with the output path as the last argument. E.g.
                            // 150, 150 and "15:15" give "[1:v]scale=150:150 [ovrl],
                            // [0:v][ovrl]overlay=15:15".
                            WaterMarkActivity.this.ffmpegCommand = new String[]{"-i", WaterMarkActivity.this.inputPath, "-i", WaterMarkActivity.this.imagePath, "-filter_complex", TextBuilderUtil.startBuilder("[1:v]scale=").append(WaterMarkActivity.this.overlayWidth).append(":").append(WaterMarkActivity.this.overlayHeight).append(" [ovrl], [0:v][ovrl]overlay=").append(WaterMarkActivity.this.overlayPosition).toString(), String.valueOf(outputFile)};
                            alertDialog.dismiss();
                            Bundle bundle = new Bundle();
                            // The command travels as a string array under "command"; the output
                            // path is also sent separately as "filename".
                            bundle.putStringArray("command", WaterMarkActivity.this.ffmpegCommand);
                            Intent intent = new Intent(WaterMarkActivity.this, ExecuteActivity.class);
                            intent.putExtra("editmode", WaterMarkActivity.this.editMode);
                            intent.putExtra("duration", WaterMarkActivity.this.durationSeconds);
                            intent.putExtra("inputpath", WaterMarkActivity.this.inputPath);
                            intent.putExtra("filename", String.valueOf(outputFile));
                            intent.putExtras(bundle);
                            WaterMarkActivity.this.startActivity(intent);
                            // Finishing this screen means Back from ExecuteActivity does not come
                            // back to the watermark editor.
                            WaterMarkActivity.this.finish();
                        }
                    });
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

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The action bar's up arrow acts the same as the back button.
        if (menuItem.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
