package display.app.audio.playback;

import priledor.videomaker.vidfactory.Activities.VideoToAudioActivity;

/**
 * Posted one second ahead by VideoToAudioActivity.updateSeekBar while the video plays. It calls
 * that method again, so the seek bar keeps following the playback position until playback stops.
 */
public class SeekBarUpdater implements Runnable {

    public final VideoToAudioActivity activity;

    public SeekBarUpdater(VideoToAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VideoToAudioActivity.updateSeekBar(activity);
    }
}
