package es.claucookie.miniequalizerlibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for es.claucookie.miniequalizerlibrary.EqualizerView (not served by any registry): three bouncing bars. */
public class EqualizerView extends View {
    private final Paint mPaint = new Paint();
    private ValueAnimator mAnimator;
    private float mPhase;

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFFE53935);
    }

    /**
     * Stays true once animateBars has run, because this stub has no way to stop the bars; the
     * library's stopBars makes it false.
     */
    public boolean isAnimating() {
        return mAnimator != null;
    }

    public void animateBars() {
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(animation -> {
            mPhase = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = getWidth() / 5f;
        for (int i = 0; i < 3; i++) {
            float level = 0.2f + 0.8f * (float) Math.abs(Math.sin(Math.PI * (mPhase + i / 3f)));
            canvas.drawRect(barWidth * 2 * i, getHeight() * (1 - level), barWidth * (2 * i + 1), getHeight(), mPaint);
        }
    }
}
