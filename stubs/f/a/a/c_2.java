/**
 * Stand-in for the video trimmer's settings builder (idv.luchafang:videotrimmer, not served
 * anywhere, under the obfuscated name the app uses): holds the video, the minimum and maximum
 * durations, the frame count and the listener, and show() applies them to the trimmer view.
 * No thumbnails are drawn, so the video and the frame count are only kept.
 */
package f.a.a;

import idv.luchafang.videotrimmer.VideoTrimmerView;
import idv.luchafang.videotrimmer.slidingwindow.SlidingWindowView;

import java.io.File;

public class c_2 {

    private final VideoTrimmerView view;
    private File video;
    private long minDurationMs;
    private long maxDurationMs;
    private int framesInWindow;
    private VideoTrimmerView.a_2 listener;

    public c_2(VideoTrimmerView view) {
        this.view = view;
    }

    /** Sets the video to trim. */
    public void e(File video) {
        this.video = video;
    }

    /** Sets the shortest range, in milliseconds. */
    public void h(long minDurationMs) {
        this.minDurationMs = minDurationMs;
    }

    /** Sets the longest range, in milliseconds; TrimActivity gives the video's duration. */
    public void d(long maxDurationMs) {
        this.maxDurationMs = maxDurationMs;
    }

    /** Sets how many thumbnail frames fill the window. */
    public void f(int framesInWindow) {
        this.framesInWindow = framesInWindow;
    }

    /** Sets the listener told of the selected range. */
    public void k(VideoTrimmerView.a_2 listener) {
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
