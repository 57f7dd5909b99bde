/*
 * Draws a grey track, the played part in red, a thumb, and an elapsed / total label when the
 * duration is known. The position is kept as a fraction clamped to 0..1, and setPosition and
 * setDuration each trigger a redraw. When setTouchable(true) is set, every touch event moves the
 * thumb, but the listener hears only the down and the release, so a drag yields one
 * onPositionChanged.
 */
package com.project.gugu.music.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** FM seek bar: a track with the played part and a thumb; a drag reports the new position on release. */
public class FmSeekBarView extends View {

    public interface OnPositionChangeListener {
        void onPositionChanged(float position, boolean isFromUserTouch);

        void onSeekBarTouchDown();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPositionChangeListener mListener;
    /**
     * Fraction of the duration already played, always clamped to 0..1.
     */
    private float mPosition;
    /**
     * Length in seconds as time() formats it; 0 or less hides the label.
     */
    private float mDuration;
    /**
     * Starts false, so touches pass through until setTouchable(true) is called.
     */
    private boolean mTouchable;

    public FmSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        mListener = listener;
    }

    public void setTouchable(boolean touchable) {
        mTouchable = touchable;
    }

    public void setDuration(float duration) {
        mDuration = duration;
        invalidate();
    }

    public void setPosition(float position) {
        mPosition = Math.max(0, Math.min(1, position));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float y = getHeight() / 2f;
        // Thumb x is the fraction times the width: 0.25 on a 400 px view puts it at 100 px.
        float x = mPosition * getWidth();
        mPaint.setColor(0x55888888);
        // The track is 2 * density px tall and centred vertically; the red played part is drawn
        // over the grey track up to the thumb.
        canvas.drawRect(0, y - density, getWidth(), y + density, mPaint);
        mPaint.setColor(0xFFE53935);
        canvas.drawRect(0, y - density, x, y + density, mPaint);
        canvas.drawCircle(x, y, 5 * density, mPaint);
        if (mDuration > 0) {
            canvas.drawText(time(mPosition * mDuration) + " / " + time(mDuration), 0, y - 8 * density, mPaint);
        }
    }

    private static String time(float seconds) {
        // The cast applies before / and %, so 125.7 seconds becomes 125 and shows as 2:05.
        return String.format("%d:%02d", (int) seconds / 60, (int) seconds % 60);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to the parent while touch is disabled; the width check
        // avoids dividing by zero.
        if (!mTouchable || getWidth() == 0) return false;
        // Points beyond either edge are clamped, so x = -20 gives position 0.
        setPosition(event.getX() / getWidth());
        if (mListener == null) return true;
        // Move events only move the thumb, and a cancel reports nothing to the listener.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mListener.onSeekBarTouchDown();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mListener.onPositionChanged(mPosition, true);
        }
        return true;
    }
}
