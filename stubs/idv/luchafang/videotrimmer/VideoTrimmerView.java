/**
 * Stand-in for the video trimmer view (idv.luchafang:videotrimmer, not served anywhere): a
 * FrameLayout holding a SlidingWindowView; its settings are made through the field w, and the
 * selected range is reported through a_2. No thumbnails are drawn.
 */
package idv.luchafang.videotrimmer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import f.a.a.c_2;

public class VideoTrimmerView extends FrameLayout {

    /** The trimmer's settings; show() applies them to this view. */
    public c_2 w = new c_2(this);

    public VideoTrimmerView(Context context) {
        super(context);
    }

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Finds a child view by id. */
    public View l(int id) {
        return findViewById(id);
    }

    /** Told of the selected range in milliseconds: x while it moves, y when it is released. */
    public interface a_2 {

        void x(long startMs, long endMs);

        void y(long startMs, long endMs);
    }
}
