package dev.app.activity.tasks;

import priledor.videomaker.vidfactory.Activities.WaterMarkActivity;

/**
 * Posted one second ahead by WaterMarkActivity.syncSeekBar while the video plays. It calls that
 * method again, so the seek bar keeps following the playback position until playback stops.
 */
public class ProgressRunnable implements Runnable {

    public final WaterMarkActivity activity;

    public ProgressRunnable(WaterMarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WaterMarkActivity.syncSeekBar(activity);
    }
}
