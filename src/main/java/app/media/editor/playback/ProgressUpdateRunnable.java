package app.media.editor.playback;

import priledor.videomaker.vidfactory.Activities.MuteActivity;

/**
 * Posted one second ahead by MuteActivity.updateProgress while the video plays. It calls that
 * method again, so the seek bar keeps following the playback position until playback stops.
 */
public class ProgressUpdateRunnable implements Runnable {

    public final MuteActivity activity;

    public ProgressUpdateRunnable(MuteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MuteActivity.updateProgress(activity);
    }
}
