/*
 * Shows one finished result, chosen by the launching intent's "destinationpath" and "editmode"
 * extras. onCreate either hands a GIF to Glide and returns early, or sets up the VideoView with a
 * play/pause button and a seek bar. The bar and the player are kept in step in both directions:
 * updateProgress copies the playback position into the bar, and user drags on the bar seek the
 * player. Both use milliseconds, because the bar's maximum is the video's duration.
 */
package priledor.videomaker.vidfactory.Activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import priledor.videomaker.vidfactory.R;

import java.io.File;

/**
 * Shows the file that ExecuteActivity wrote, passed in "destinationpath". A GIF ("videotogif") is
 * shown in an ImageView; every other result, audio included, plays in the VideoView.
 */
public class PreviewActivity extends AppCompatActivity {

    public VideoView videoView;
    public ImageView gifImageView;
    public ImageButton playPauseButton;
    public SeekBar seekBar;
    public TextView fileNameText;

    /**
     * Set once in onCreate from the intent. Both extras are required: new File(null) and a null
     * editMode's equals call each throw.
     */
    public String destinationPath, editMode;

    /**
     * Syncs the seek bar to the playback position, once a second while the result plays.
     */
    public static void updateProgress(final PreviewActivity activity) {

        activity.seekBar.setProgress(activity.videoView.getCurrentPosition());

        // The chain of follow-ups stops on its own after a pause or completion, because isPlaying
        // is then false and nothing new is posted.
        if (activity.videoView.isPlaying()) {

            // A Handler made this way binds to the calling thread's looper, so updateProgress must
            // run on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    updateProgress(activity);
                }
            }, 1000);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action bar's up arrow acts like back and closes this screen.
        if (item.getItemId() == android.R.id.home) {

            getOnBackPressedDispatcher().onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("Preview");

        videoView = findViewById(R.id.previewvideoviewID);
        gifImageView = findViewById(R.id.previewimageviewID);
        playPauseButton = findViewById(R.id.previewplaypausebuttonID);
        seekBar = findViewById(R.id.previewseekbarID);
        fileNameText = findViewById(R.id.previewtextviewID);

        Intent intent = getIntent();

        destinationPath = intent.getStringExtra("destinationpath");
        editMode = intent.getStringExtra("editmode");

        fileNameText.setText("File Name : " + new File(destinationPath).getName());

        if (editMode.equals("videotogif")) {

            // A GIF has no playback controls; Glide draws it in the ImageView.
            videoView.setVisibility(View.GONE);
            playPauseButton.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);

            Glide.with(this).load(new File(destinationPath)).into(gifImageView);

            // Returning here skips all video setup, so in GIF mode no player listeners are
            // attached and no seek loop ever starts.
            return;
        }

        gifImageView.setVisibility(View.GONE);

        videoView.setVideoPath(destinationPath);

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!videoView.isPlaying()) {

                    videoView.start();
                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_pause);

                    // Starts the once-a-second loop for this play run; each resume after a pause
                    // starts a new loop.
                    updateProgress(PreviewActivity.this);

                } else {

                    playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
                    videoView.pause();
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                // Only the icon is reset; the seek loop ends by itself since the video no longer
                // plays.
                playPauseButton.setBackgroundResource(R.drawable.ic_baseline_play_arrow);
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // The duration is known only once the player is prepared. Until then the bar keeps
                // its default maximum, so early drags do not map to real positions.
                seekBar.setMax(videoView.getDuration());
                seekBar.setProgress(videoView.getCurrentPosition());
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags move the result; updateProgress's own setProgress calls do not.
                if (fromUser) {

                    // progress is already in milliseconds, because the maximum is the duration, so
                    // it goes to seekTo unchanged.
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
    }
}
