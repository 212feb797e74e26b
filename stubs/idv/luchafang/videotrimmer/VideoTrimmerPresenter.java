/**
 * Stand-in for the video trimmer's settings (idv.luchafang:videotrimmer, not served anywhere):
 * holds the video, the minimum and maximum durations, the frame count and the listener, and show()
 * applies them to the trimmer view. No thumbnails are drawn, so the video and the frame count are
 * only kept.
 */
package idv.luchafang.videotrimmer;

import idv.luchafang.videotrimmer.slidingwindow.SlidingWindowView;

import java.io.File;

public class VideoTrimmerPresenter {

    private final VideoTrimmerView view;
    private File video;
    private long minDurationMs;
    private long maxDurationMs;
    private int framesInWindow;
    private VideoTrimmerView.OnSelectedRangeChangedListener listener;

    public VideoTrimmerPresenter(VideoTrimmerView view) {
        this.view = view;
    }

    /** Sets the video to trim. */
    public void setVideo(File video) {
        this.video = video;
    }

    /** Sets the shortest range, in milliseconds. */
    public void setMinDuration(long minDurationMs) {
        this.minDurationMs = minDurationMs;
    }

    /** Sets the longest range, in milliseconds; TrimActivity gives the video's duration. */
    public void setMaxDuration(long maxDurationMs) {
        this.maxDurationMs = maxDurationMs;
    }

    /** Sets how many thumbnail frames fill the window. */
    public void setFrameCountInWindow(int framesInWindow) {
        this.framesInWindow = framesInWindow;
    }

    /** Sets the listener told of the selected range. */
    public void setOnSelectedRangeChangedListener(VideoTrimmerView.OnSelectedRangeChangedListener listener) {
        this.listener = listener;
    }

    /** Applies the settings to the view's SlidingWindowView, selecting the whole range. */
    public void show() {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof SlidingWindowView) {
                ((SlidingWindowView) view.getChildAt(i)).setRange(minDurationMs, maxDurationMs, listener);
            }
        }
    }
}
