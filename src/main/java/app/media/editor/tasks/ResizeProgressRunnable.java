package app.media.editor.tasks;

import priledor.videomaker.vidfactory.Activities.ResizeActivity;

/**
 * Posted one second ahead by ResizeActivity.updateProgress while the video plays. It calls that
 * method again, so the seek bar keeps following the playback position until playback stops.
 */
public class ResizeProgressRunnable implements Runnable {

    public final ResizeActivity activity;

    public ResizeProgressRunnable(ResizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ResizeActivity.updateProgress(activity);
    }
}
