/*
 * Lets the user pick a time range of the video named by the "inputpath" extra, an output
 * resolution and whether to keep audio, then builds an ffmpeg-style argument array and hands it to
 * ExecuteActivity. onCreate wires the views. The VideoView's prepared callback seeds the range
 * fields from the whole duration and configures the trimmer presenter, whose range callbacks then
 * overwrite startSeconds, endSeconds and trimLength. The spinner and switch listeners store their
 * choices in fields, and the save dialog's OK button reads all of these shared fields. Output goes
 * to a folder named by R.string.folder_name, under the part of the app's external files path
 * before "/Android", and a name already used there is refused.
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

import common.util.text.builder.TextBuilderUtil;

import priledor.videomaker.vidfactory.R;

import idv.luchafang.videotrimmer.VideoTrimmerPresenter;
import idv.luchafang.videotrimmer.VideoTrimmerView;
import idv.luchafang.videotrimmer.slidingwindow.SlidingWindowView;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class TrimActivity extends AppCompatActivity implements VideoTrimmerView.OnSelectedRangeChangedListener {

    public FrameLayout adContainer;

    /**
     * When checked, the trimmed output keeps its audio track.
     */
    public SwitchCompat audioSwitch;

    public String editMode;

    public TextView endTimeView;

    public LinearLayout executeButton;

    /**
     * Rebuilt on each successful OK press and passed on as the "command" extra.
     */
    public String[] ffmpegCommand;

    /**
     * All three are whole seconds, truncated from milliseconds; trimLength is recomputed as
     * endSeconds - startSeconds by whichever of onPrepared, onSelectRange or onSelectRangeEnd ran
     * last.
     */
    public int endSeconds, startSeconds, trimLength;

    public String inputPath;

    public ImageButton playPauseButton;

    public Spinner resolutionSpinner;

    /**
     * A "width:height" string chosen by the spinner, used as the value after "-s" in the command.
     */
    public String resolution;

    public SeekBar seekBar;

    public TextView startTimeView;

    public TextView totalDurationView;

    public VideoTrimmerView trimmerView;

    public VideoView videoView;

    /**
     * Only its emptiness is ever read: "-an" (the default, switch off) makes the command drop
     * audio, and the empty string keeps it.
     */
    public String audioArgs = "-an";


    // updateProgress() sets the SeekBar to the current position of the VideoView
    // and, while the video is playing, schedules the next update one second later.
    public static void updateProgress(TrimActivity trimActivity) {
        trimActivity.seekBar.setProgress(trimActivity.videoView.getCurrentPosition());
        if (trimActivity.videoView.isPlaying()) {
            // new Handler() binds to the calling thread's looper; the play button calls this on
            // the UI thread, so each repeat runs there too. The loop stops by itself once
            // isPlaying is false, and a later play press starts it again.
            Handler hd = new Handler();
            hd.postDelayed(() -> updateProgress(trimActivity), 1000);
        }
    }

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Compares against a fixed numeric id; on a match it performs the same back dispatch as
        // onBackPressed, and super is still called in every case.
        if (itemId == 16908332) {
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_trim);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Trim Video");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#C68500"));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FEB42E")));
        }
        videoView = findViewById(R.id.trimvideoviewID);
        playPauseButton = findViewById(R.id.trimplaypausebuttonID);
        seekBar = findViewById(R.id.trimseekbarID);
        startTimeView = findViewById(R.id.trimstarttimetextviewID);
        endTimeView = findViewById(R.id.trimendtimetextviewID);
        totalDurationView = findViewById(R.id.trimtotaldurationtextviewID);
        trimmerView = findViewById(R.id.trimvideotrimmerviewID);
        audioSwitch = findViewById(R.id.trimswitchID);
        resolutionSpinner = findViewById(R.id.trimresolutionspinnerID);
        adContainer = findViewById(R.id.trimadcontainerID);
        executeButton = findViewById(R.id.trimexecute_buttonID);

        Intent intent = getIntent();
        // inputPath feeds the VideoView, the trimmer and the command, while editMode is only
        // forwarded to ExecuteActivity.
        inputPath = intent.getStringExtra("inputpath");
        editMode = intent.getStringExtra("editmode");
        videoView.setVideoPath(inputPath);
        // Seeks 1000 ms in before playback; onPrepared later reads the current position as the
        // initial start.
        videoView.seekTo(1000);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Starting playback also starts the once-a-second updateProgress loop; pausing
                // needs no cleanup because that loop checks isPlaying.
                if (!videoView.isPlaying()) {
                    videoView.start();
                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_pause);
                    updateProgress(TrimActivity.this);
                } else {
                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
                    videoView.pause();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                // SeekBar units are milliseconds, matching getCurrentPosition and seekTo. Example:
                // duration 65400 ms and position 1000 give startSeconds 1, endSeconds 65 and
                // trimLength 64.
                seekBar.setMax(videoView.getDuration());
                seekBar.setProgress(videoView.getCurrentPosition());
                startSeconds = seekBar.getProgress() / 1000;
                endSeconds = seekBar.getMax() / 1000;
                startTimeView.setText(formatTime(startSeconds));
                endTimeView.setText(formatTime(endSeconds));
                trimLength = endSeconds - startSeconds;
                totalDurationView.setText(formatTime(trimLength));
                int duration = videoView.getDuration();
                File file = new File(inputPath);
                VideoTrimmerPresenter presenter = trimmerView.presenter;
                // If the presenter is null, the trimmer stays unconfigured and no range callbacks
                // arrive, so the whole-video range set above stays in effect.
                if (presenter != null) {
                    presenter.setVideo(file);
                    // The limits are in milliseconds: at least 1000 ms, at most the whole video,
                    // with 10 frame thumbnails across the window.
                    presenter.setMinDuration(1000);
                    presenter.setMaxDuration(duration);
                    presenter.setFrameCountInWindow(10);
                    presenter.setOnSelectedRangeChangedListener(TrimActivity.this);
                }
                // density * 1.0f converts one density-independent pixel to pixels, e.g. 3.0 on a
                // density-3.0 screen.
                float extraDragSpace = getResources().getDisplayMetrics().density * 1.0f;
                trimmerView.<SlidingWindowView>findViewById(R.id.slidingWindowView).setExtraDragSpace(extraDragSpace);
                if (presenter != null) {
                    // show() runs only after the video, the limits and the listener are all set.
                    presenter.show();
                }
                playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Only user drags seek the video; the programmatic setProgress calls in
                // updateProgress and onPrepared arrive with fromUser false, so they cause no seek
                // back.
                if (fromUser) {
                    videoView.seekTo(i);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        resolutionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // Positions 1–3, 5 and 6 set their own size and return; any position above 6
                // returns and leaves resolution unchanged.
                if (i != 0) {
                    if (i == 1) {
                        resolution = "256:144";
                        return;
                    } else if (i == 2) {
                        resolution = "426:240";
                        return;
                    } else if (i == 3) {
                        resolution = "640:360";
                        return;
                    } else if (i != 4) {
                        if (i == 5) {
                            resolution = "1280:720";
                        } else if (i == 6) {
                            resolution = "1920:1080";
                        }
                        return;
                    }
                }
                // Position 0 and position 4 both select 848:480
                resolution = "848:480";
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        audioSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // audioArgs itself is never put into the command; the OK handler only checks
                // whether it is empty.
                audioArgs = isChecked ? "" : "-an";
            }
        });

        executeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each execute press builds a new dialog with fresh views and listeners.
                AlertDialog.Builder builder = new AlertDialog.Builder(TrimActivity.this, R.style.Theme_AppCompat_Dialog);
                View dialogView = getLayoutInflater().inflate(R.layout.file_save_layout, null);
                TextView fileNameTitleTextView = dialogView.findViewById(R.id.filenametitletextviewID);
                final EditText fileNameEditText = dialogView.findViewById(R.id.filenameedittextID);
                Button cancelButton = dialogView.findViewById(R.id.cancelbuttonID);
                Button okButton = dialogView.findViewById(R.id.okbuttonID);
                CardView cancelCardView = dialogView.findViewById(R.id.cancelcardviewID);
                CardView okCardView = dialogView.findViewById(R.id.okcardviewID);

                builder.setView(dialogView);
                final AlertDialog dialog = builder.create();
                Window window = dialog.getWindow();
                Objects.requireNonNull(window);
                TextBuilderUtil.windowAttributes(0, window, dialog).windowAnimations = R.style.DialogAnimation;

                // Not cancelable, so it closes only through the cancel button or a successful OK.
                dialog.setCancelable(false);
                dialog.show();

                fileNameTitleTextView.setBackgroundColor(Color.parseColor("#FEB42E"));
                fileNameTitleTextView.setTextColor(Color.parseColor("#604000"));
                cancelButton.setBackgroundColor(Color.parseColor("#FEB42E"));
                cancelCardView.setCardBackgroundColor(Color.parseColor("#FEB42E"));
                cancelButton.setTextColor(Color.parseColor("#604000"));
                okButton.setBackgroundColor(Color.parseColor("#FEB42E"));
                okCardView.setCardBackgroundColor(Color.parseColor("#FEB42E"));
                okButton.setTextColor(Color.parseColor("#604000"));

                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        String message;
                        // An empty name keeps the dialog open and shows a toast.
                        if (TextBuilderUtil.textEquals(fileNameEditText, "")) {
                            Toast.makeText(TrimActivity.this, "Input field can't be empty", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // ".mp4" is always appended, so typing "clip" yields "clip.mp4", and this
                        // full name is what the duplicate check compares.
                        String fileName = fileNameEditText.getText().toString() + ".mp4";
                        String storagePath = null;
                        File externalFilesDir = TrimActivity.this.getExternalFilesDir(null);

                        if (externalFilesDir != null) {
                            // Keeps the path up to "/Android", e.g.
                            // "/storage/emulated/0/Android/data/x/files" becomes
                            // "/storage/emulated/0". When externalFilesDir is null, storagePath
                            // stays null and folderPath below begins with "null/".
                            storagePath = externalFilesDir.getPath().substring(0, externalFilesDir.getPath().indexOf("/Android"));
                        }

                        File file = new File(TextBuilderUtil.startBuilderWith(storagePath, "/").append(TrimActivity.this.getString(R.string.folder_name)).append("/").toString());
                        // The result of mkdir is ignored; it creates only the last path component
                        // and leaves an existing folder as it is.
                        file.mkdir();

                        String folderPath = storagePath + "/" + TrimActivity.this.getString(R.string.folder_name) + "/";
                        // listFiles returns null when the path is not a readable directory;
                        // existingNames then stays empty and no duplicate is found.
                        File[] files = new File(folderPath).listFiles();
                        ArrayList existingNames = new ArrayList();
                        if (files != null) {
                            for (File existing : files) {
                                // Only regular file names are collected, so a subfolder with the
                                // same name does not block saving; contains() matches exactly and
                                // case-sensitively through String.equals.
                                if (!existing.isDirectory()) {
                                    existingNames.add(existing.getName());
                                }
                            }
                        }
                        if (existingNames.contains(fileName)) {
                            message = "File with this name is already exist";
                        } else {
                            File outputFile = new File(file, fileName);

                            // With the switch on (audioArgs empty), the array omits "-an" and
                            // audio is kept; otherwise "-an" comes just before the output path. In
                            // both, -ss and -t come before -i and carry whole seconds, e.g. start
                            // 5 and length 12 give "-ss","5","-t","12".
                            if (audioArgs.isEmpty()) {
                                ffmpegCommand = new String[]{
                                        "-ss",
                                        TextBuilderUtil.startBuilder("").append(startSeconds).toString(),
                                        "-t",
                                        TextBuilderUtil.startBuilder("").append(trimLength).toString(),
                                        "-i",
                                        inputPath,
                                        "-s",
                                        resolution,
                                        "-c:v",
                                        "libx264",
                                        "-crf",
                                        "20",
                                        String.valueOf(outputFile)
                                };
                            } else {
                                ffmpegCommand = new String[]{
                                        "-ss",
                                        TextBuilderUtil.startBuilder("").append(startSeconds).toString(),
                                        "-t",
                                        TextBuilderUtil.startBuilder("").append(trimLength).toString(),
                                        "-i",
                                        inputPath,
                                        "-s",
                                        resolution,
                                        "-c:v",
                                        "libx264",
                                        "-crf",
                                        "20",
                                        "-an",
                                        String.valueOf(outputFile)
                                };
                            }
                            dialog.dismiss();
                            Bundle bundle = new Bundle();
                            // The command travels as a String array extra under "command";
                            // "duration" carries trimLength in seconds.
                            bundle.putStringArray("command", ffmpegCommand);
                            Intent intent = new Intent(TrimActivity.this, ExecuteActivity.class);
                            intent.putExtra("editmode", editMode);
                            intent.putExtra("duration", trimLength);
                            intent.putExtra("inputpath", inputPath);
                            intent.putExtra("filename", String.valueOf(outputFile));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // finish() removes this screen, so going back from ExecuteActivity
                            // does not return here.
                            finish();
                            return;
                        }
                        // Reached only for a duplicate name; the dialog stays open so another name
                        // can be tried.
                        Toast.makeText(TrimActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

            }
        });
    }

    /**
     * Splits seconds into hours, minutes and seconds, each formatted with "%02d" through
     * TextBuilderUtil, with ":" passed for the hours and minutes parts. Example: 3725 gives 1
     * hour, 125 left over, then 2 minutes and 5 seconds. Hours are not capped at 24.
     */
    public final String formatTime(int totalSeconds) {
        int hours = totalSeconds / 3600;
        int remainder = totalSeconds % 3600;
        int minutes = remainder / 60;
        int seconds = remainder % 60;
        StringBuilder sb = new StringBuilder();
        TextBuilderUtil.appendFormatted("%02d", new Object[]{Integer.valueOf(hours)}, sb, ":");
        TextBuilderUtil.appendFormatted("%02d", new Object[]{Integer.valueOf(minutes)}, sb, ":");
        return TextBuilderUtil.appendFormattedToString("%02d", new Object[]{Integer.valueOf(seconds)}, sb);
    }

    @Override
    public void onSelectRange(long startMillis, long endMillis) {
        // Integer division truncates: a selection from 1500 ms to 4999 ms becomes start 1, end 4
        // and trimLength 3, so just under a second can be lost at each end.
        int start = (int) (startMillis / 1000);
        startSeconds = start;
        int end = (int) (endMillis / 1000);
        endSeconds = end;
        trimLength = end - start;
        startTimeView.setText(formatTime(start));
        endTimeView.setText(formatTime(endSeconds));
        totalDurationView.setText(formatTime(trimLength));
    }

    @Override
    public void onSelectRangeEnd(long startMillis, long endMillis) {
        // Same update as onSelectRange; whichever callback ran last sets the values that the OK
        // button reads.
        int start = (int) (startMillis / 1000);
        startSeconds = start;
        int end = (int) (endMillis / 1000);
        endSeconds = end;
        trimLength = end - start;
        startTimeView.setText(formatTime(start));
        endTimeView.setText(formatTime(endSeconds));
        totalDurationView.setText(formatTime(trimLength));
    }

}
