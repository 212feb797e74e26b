/**
 * Stand-in for the video trimmer's sliding window (idv.luchafang:videotrimmer, not served
 * anywhere): its width, less the extra drag space at each end, spans the maximum duration (the
 * whole video in TrimActivity). A drag moves the nearer edge of the selected window, which is
 * drawn as a plain rectangle, never making it shorter than the minimum duration, and reports the
 * range through the listener: x while moving, y on release.
 */
package idv.luchafang.videotrimmer.slidingwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import idv.luchafang.videotrimmer.VideoTrimmerView;

public class SlidingWindowView extends View {

    private final Paint paint = new Paint();
    private float extraDragSpace;
    private long minDurationMs;
    private long spanMs;
    private long startMs;
    private long endMs;
    private boolean draggingStart;
    private VideoTrimmerView.OnSelectedRangeChangedListener listener;

    public SlidingWindowView(Context context) {
        this(context, null);
    }

    public SlidingWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x80FEB42E);
    }

    /** Sets the room, in pixels, left at each end for grabbing an edge there. */
    public void setExtraDragSpace(float extraDragSpace) {
        this.extraDragSpace = extraDragSpace;
        invalidate();
    }

    /** Spans maxDurationMs across the width and selects all of it. */
    public void setRange(long minDurationMs, long maxDurationMs, VideoTrimmerView.OnSelectedRangeChangedListener listener) {
        this.minDurationMs = minDurationMs;
        this.spanMs = maxDurationMs;
        this.listener = listener;
        startMs = 0;
        endMs = maxDurationMs;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float track = getWidth() - 2 * extraDragSpace;
        if (spanMs <= 0 || track <= 0) {
            return false;
        }
        float fraction = Math.max(0f, Math.min(1f, (event.getX() - extraDragSpace) / track));
        long ms = Math.round(fraction * spanMs);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingStart = ms < (startMs + endMs) / 2;
                moveEdge(ms);
                report(false);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveEdge(ms);
                report(false);
                return true;
            case MotionEvent.ACTION_UP:
                moveEdge(ms);
                report(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                report(true);
                return true;
            default:
                return false;
        }
    }

    private void moveEdge(long ms) {
        if (draggingStart) {
            startMs = Math.max(0, Math.min(ms, endMs - minDurationMs));
        } else {
            endMs = Math.min(spanMs, Math.max(ms, startMs + minDurationMs));
        }
        invalidate();
    }

    private void report(boolean released) {
        if (listener == null) {
            return;
        }
        if (released) {
            listener.onSelectRangeEnd(startMs, endMs);
        } else {
            listener.onSelectRange(startMs, endMs);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (spanMs > 0) {
            float track = getWidth() - 2 * extraDragSpace;
            canvas.drawRect(extraDragSpace + track * startMs / spanMs, 0,
                    extraDragSpace + track * endMs / spanMs, getHeight(), paint);
        }
    }
}
