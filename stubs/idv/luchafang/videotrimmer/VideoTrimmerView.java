/**
 * Stand-in for the video trimmer view (idv.luchafang:videotrimmer, not served anywhere): a
 * FrameLayout holding a SlidingWindowView; its settings are made through the field presenter, and
 * the selected range is reported through OnSelectedRangeChangedListener. No thumbnails are drawn.
 */
package idv.luchafang.videotrimmer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoTrimmerView extends FrameLayout {

    /** The trimmer's settings; show() applies them to this view. */
    public VideoTrimmerPresenter presenter = new VideoTrimmerPresenter(this);

    public VideoTrimmerView(Context context) {
        super(context);
    }

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Told of the selected range in milliseconds: onSelectRange while it moves, onSelectRangeEnd
     * when it is released.
     */
    public interface OnSelectedRangeChangedListener {

        void onSelectRange(long startMs, long endMs);

        void onSelectRangeEnd(long startMs, long endMs);
    }
}
