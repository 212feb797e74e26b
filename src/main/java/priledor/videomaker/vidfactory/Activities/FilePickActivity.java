/*
 * Lists the device's images or MP4 videos in a three-column grid so the user can pick input for
 * the editing tool named by the "status" extra. onCreate reads that extra into mode, colors the
 * window for it, builds a loading dialog and starts FileScanTask. The task shows the dialog and
 * walks every storage root on a background thread, filling fileList. Back on the main thread, it
 * wraps the list in a FileActionAdapter and hides the dialog. In the two multi-select modes, the
 * Next menu item forwards the adapter's selected files, with mode, to the next screen.
 */
package priledor.videomaker.vidfactory.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.list.FileActionAdapter;

import lib.media.path.PathResolver;

import device.storage.util.StorageUtil;

import priledor.videomaker.vidfactory.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class FilePickActivity extends AppCompatActivity {
    /**
     * Files found by the scan. It is filled on the background thread and read only in
     * onPostExecute, after doInBackground has returned.
     */
    public List<File> fileList;
    public FileActionAdapter fileAdapter;
    public RecyclerView recyclerView;
    public FrameLayout adContainer;
    /**
     * Replaced by the adapter's own list when Next is pressed, so the empty list made in onCreate
     * is not what gets sent.
     */
    public ArrayList<File> selectedFiles;
    /**
     * Tool key from the "status" extra. It picks the colors, whether the Next menu appears and
     * which extensions the scan accepts, and it is passed to the adapter. It must be set before
     * the menu is built and before the scan starts.
     */
    public String mode;
    public ConstraintLayout parentLayout;
    /**
     * Non-cancelable spinner shown for the length of the scan; only onPostExecute dismisses it.
     */
    public AlertDialog loadingDialog;
    public TextView noFilesTextView;

    @Override
    public void onBackPressed() {
        // Routes the press through the dispatcher so any registered back callbacks get it before
        // the default back handling.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;

        // Only the merge and multi-image modes act on Next, matching the menu inflated in
        // onCreateOptionsMenu. In every other mode the item is absent and this block does nothing.
        if (mode.equals("merge")) {
            if (item.getItemId() == R.id.nextbuttonID) {
                // Takes the selection from the adapter, which is created in onPostExecute.
                // ArrayList and File are both Serializable, so the list travels as a serializable
                // extra under "datalist", with mode under "editmode" for the next screen.
                selectedFiles = fileAdapter.selectedFiles;
                intent = new Intent(FilePickActivity.this, MergeActivity.class);
                intent.putExtra("datalist", selectedFiles);
                intent.putExtra("editmode", mode);
                startActivity(intent);
            }
        } else if (mode.equals("imagetovideomultiple")) {
            if (item.getItemId() == R.id.nextbuttonID) {
                selectedFiles = fileAdapter.selectedFiles;
                // Same hand-off as the merge branch, but to ImageToVideoActivity.
                intent = new Intent(FilePickActivity.this, ImageToVideoActivity.class);
                intent.putExtra("datalist", selectedFiles);
                intent.putExtra("editmode", mode);
                startActivity(intent);
            }
        }

        // The Up arrow enabled in onCreate behaves like the back button. Every path falls through
        // to super, so its return value decides whether the item counts as handled.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The Next button is added only in the two modes where onOptionsItemSelected handles it.
        if (mode.equals("merge") || mode.equals("imagetovideomultiple")) {
            getMenuInflater().inflate(R.menu.next_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Captured once for the API-level checks in the theming branches below.
        int sdkVersion = Build.VERSION.SDK_INT;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_pick);


        // Shows the Up arrow that onOptionsItemSelected treats as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Pick File");

        parentLayout = findViewById(R.id.filepickparentlayoutID);
        adContainer = findViewById(R.id.filepickadcontainerID);
        noFilesTextView = findViewById(R.id.nofiles_textviewID);

        // The caller must supply "status"; the theming branches, the menu and the scan all compare
        // against it.
        mode = getIntent().getStringExtra("status");

        // Each tool mode gets its own palette: one value for the status bar and the empty-list
        // text, a second for the action bar and a third for the page background. Modes not listed
        // here keep the layout's defaults. The two image-to-video modes share one palette, as do
        // the two video-to-image modes.
        if (mode.equals("trim")) {
            // setStatusBarColor exists only from Lollipop on, and the status bar color only shows
            // once FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added. That is why each branch sets the
            // flag before the color.
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(android.graphics.Color.parseColor("#C68500"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FEB42E")));
                parentLayout.setBackgroundColor(Color.parseColor("#F8F2D5"));
                noFilesTextView.setTextColor(Color.parseColor("#C68500"));

            }
        } else if (mode.equals("merge")) {
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(android.graphics.Color.parseColor("#AF0008"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E93C31")));
                parentLayout.setBackgroundColor(Color.parseColor("#FEE3DF"));
                noFilesTextView.setTextColor(Color.parseColor("#AF0008"));
            }
        } else if (mode.equals("videotogif")) {
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(android.graphics.Color.parseColor("#00A47B"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00C49A")));
                parentLayout.setBackgroundColor(Color.parseColor("#BAE5DC"));
                noFilesTextView.setTextColor(Color.parseColor("#00A47B"));
            }
        } else if (mode.equals("videotoaudio")) {
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(android.graphics.Color.parseColor("#00AAA7"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#05DCD8")));
                parentLayout.setBackgroundColor(Color.parseColor("#CBFFFF"));
                noFilesTextView.setTextColor(Color.parseColor("#00AAA7"));
            }
        } else if (mode.equals("resize")) {
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(android.graphics.Color.parseColor("#13283B"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3D5065")));
                parentLayout.setBackgroundColor(Color.parseColor("#8096B1"));
                noFilesTextView.setTextColor(Color.parseColor("#13283B"));
            }
        } else if (mode.equals("convert")) {
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(android.graphics.Color.parseColor("#8400A4"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B91ED6")));
                parentLayout.setBackgroundColor(Color.parseColor("#FCE6FF"));
                noFilesTextView.setTextColor(Color.parseColor("#8400A4"));
            }
        } else if (mode.equals("reverse")) {
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(android.graphics.Color.parseColor("#6E8800"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#A1B800")));
                parentLayout.setBackgroundColor(Color.parseColor("#F8FFC5"));
                noFilesTextView.setTextColor(Color.parseColor("#6E8800"));
            }
        } else if (mode.equals("rotate")) {
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(android.graphics.Color.parseColor("#853D00"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#BA692C")));
                parentLayout.setBackgroundColor(Color.parseColor("#FFDCC2"));
                noFilesTextView.setTextColor(Color.parseColor("#853D00"));
            }
        } else if (mode.equals("fade")) {
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(android.graphics.Color.parseColor("#C60072"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF00A1")));
                parentLayout.setBackgroundColor(Color.parseColor("#FFDFF6"));
                noFilesTextView.setTextColor(Color.parseColor("#C60072"));
            }
        } else if (mode.equals("mute")) {
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(android.graphics.Color.parseColor("#004CC5"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3D77F9")));
                parentLayout.setBackgroundColor(Color.parseColor("#C4D6FF"));
                noFilesTextView.setTextColor(Color.parseColor("#004CC5"));
            }
        } else if (mode.equals("watermark")) {
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(android.graphics.Color.parseColor("#35367A"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#6460AA")));
                parentLayout.setBackgroundColor(Color.parseColor("#CAC5FF"));
                noFilesTextView.setTextColor(Color.parseColor("#35367A"));
            }
        } else if (mode.equals("audiovideo")) {
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(android.graphics.Color.parseColor("#5204B6"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8940E9")));
                parentLayout.setBackgroundColor(Color.parseColor("#E4C2FF"));
                noFilesTextView.setTextColor(Color.parseColor("#5204B6"));
            }

        } else if (mode.equals("slowmotion")) {
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(android.graphics.Color.parseColor("#007EA6"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00AED8")));
                parentLayout.setBackgroundColor(Color.parseColor("#C4F3FF"));
                noFilesTextView.setTextColor(Color.parseColor("#007EA6"));
            }

        } else if (mode.equals("fastmotion")) {
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(android.graphics.Color.parseColor("#434446"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#6E6F71")));
                parentLayout.setBackgroundColor(Color.parseColor("#C7C7C7"));
                noFilesTextView.setTextColor(Color.parseColor("#434446"));
            }

        } else if (mode.equals("imagetovideosingle")) {
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(android.graphics.Color.parseColor("#1A9500"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#5DC700")));
                parentLayout.setBackgroundColor(Color.parseColor("#D9F3C2"));
                noFilesTextView.setTextColor(Color.parseColor("#1A9500"));
            }

        } else if (mode.equals("imagetovideomultiple")) {
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(android.graphics.Color.parseColor("#1A9500"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#5DC700")));
                parentLayout.setBackgroundColor(Color.parseColor("#D9F3C2"));
                noFilesTextView.setTextColor(Color.parseColor("#1A9500"));
            }

        } else if (mode.equals("videotoimagesingle")) {
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(android.graphics.Color.parseColor("#005005"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2E7D32")));
                parentLayout.setBackgroundColor(Color.parseColor("#A1C4A0"));
                noFilesTextView.setTextColor(Color.parseColor("#005005"));
            }

        } else if (mode.equals("videotoimagemultiple")) {
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(android.graphics.Color.parseColor("#005005"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2E7D32")));
                parentLayout.setBackgroundColor(Color.parseColor("#A1C4A0"));
                noFilesTextView.setTextColor(Color.parseColor("#005005"));
            }

        } else if(mode.equals("crop")){
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.parseColor("#C56200"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF9100")));
                parentLayout.setBackgroundColor(Color.parseColor("#FFF0D2"));
                noFilesTextView.setTextColor(Color.parseColor("#C56200"));
            }
        }

        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent because the dialog supplies its own container; the lint warning
        // about that is suppressed.
        @SuppressLint("InflateParams") View loadingView = inflater.inflate(R.layout.loading_layout, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(FilePickActivity.this);
        alert.setView(loadingView);
        loadingDialog = alert.create();
        // A transparent window lets only the loading layout show, without the default dialog
        // frame.
        Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Not cancelable, so back or an outside touch cannot close it while the scan still runs.
        loadingDialog.setCancelable(false);

        recyclerView = findViewById(R.id.filepickrecyclerviewID);

        // Both lists exist before the task starts, since doInBackground adds straight into
        // fileList.
        fileList = new ArrayList<>();
        selectedFiles = new ArrayList<>();

        // Three columns. The adapter is attached only once the scan finishes.
        recyclerView.setLayoutManager(new GridLayoutManager(FilePickActivity.this, 3));

        // Started last, after the dialog and lists it uses are ready; onPreExecute shows the
        // dialog before any scanning.
        new FileScanTask().execute();
    }

    /**
     * Non-static inner class so it can read mode and fill the activity's fields directly, hence
     * the suppressed leak warning.
     */
    @SuppressLint("StaticFieldLeak")
    public class FileScanTask extends AsyncTask<Void, Void, Void> {
        // Walks every storage root breadth-first and collects the matching files
        @Override
        public Void doInBackground(Void... voids) {

            // The two branches differ only in the name test: image modes accept .jpg or .png, and
            // every other mode accepts .mp4. endsWith is case-sensitive, so a file named photo.JPG
            // is not listed.
            if (mode.equals("imagetovideosingle") || mode.equals("imagetovideomultiple")) {
                try {
                    List<File> fileworklist = null;
                    String[] paths = StorageUtil.getStoragePaths(FilePickActivity.this);
                    for (String path : paths) {
                        // Removing from the head and appending to the tail makes the work list a
                        // queue. With a root holding folder A and x.jpg, and A holding y.jpg, the
                        // visiting order is A, x.jpg, y.jpg.
                        fileworklist = new LinkedList<>(Arrays.asList(new File(path).getAbsoluteFile().listFiles()));
                        while (!fileworklist.isEmpty()) {
                            File filework = fileworklist.remove(0);
                            if (filework.isDirectory()) {
                                // listFiles() returns null for a subfolder the app cannot read,
                                // which is skipped.
                                File[] children = filework.listFiles();
                                if (children != null) {
                                    fileworklist.addAll(Arrays.asList(children));
                                }
                            } else {
                                // Keeps only non-empty files whose path PathResolver can resolve.
                                // A null result becomes the text "null" through String.valueOf and
                                // is rejected. The length() > 0 test drops zero-byte files.
                                if ((filework.getName().endsWith(".jpg") || filework.getName().endsWith(".png")) && filework.length() > 0 && !String.valueOf(PathResolver.resolvePath(String.valueOf(filework))).equals("null")) {
                                    fileList.add(filework);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // One try wraps all roots, so any exception ends the scan for the remaining
                    // roots as well. Files already added stay in fileList and are still shown.
                    e.printStackTrace();
                }
            } else {
                // Same queue walk as the image branch.
                try {
                    List<File> fileworklist = null;
                    String[] paths = StorageUtil.getStoragePaths(FilePickActivity.this);
                    for (String path : paths) {
                        fileworklist = new LinkedList<>(Arrays.asList(new File(path).getAbsoluteFile().listFiles()));
                        while (!fileworklist.isEmpty()) {
                            File filework = fileworklist.remove(0);
                            if (filework.isDirectory()) {
                                // listFiles() returns null for a subfolder the app cannot read,
                                // which is skipped.
                                File[] children = filework.listFiles();
                                if (children != null) {
                                    fileworklist.addAll(Arrays.asList(children));
                                }
                            } else {
                                // Same acceptance rule as the image branch, with the .mp4 suffix
                                // instead.
                                if (filework.getName().endsWith(".mp4") && filework.length() > 0 && !String.valueOf(PathResolver.resolvePath(String.valueOf(filework))).equals("null")) {
                                    fileList.add(filework);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Results travel through fileList rather than through the return value.
            return null;
        }

        @Override
        public void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is up before scanning
            // begins.
            loadingDialog.show();
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Void aVoid) {

            // Runs on the main thread after the scan. fileAdapter is assigned here, and the Next
            // handler in onOptionsItemSelected reads its selection.
            fileAdapter = new FileActionAdapter(FilePickActivity.this, fileList, mode);
            recyclerView.setAdapter(fileAdapter);
            loadingDialog.dismiss();

            // Shown only when nothing matched, for example an image mode on a device with no .jpg
            // or .png files. Otherwise its visibility is left as the layout set it.
            if(fileList.isEmpty()){
                noFilesTextView.setVisibility(View.VISIBLE);
            }

            super.onPostExecute(aVoid);
        }
    }

}
