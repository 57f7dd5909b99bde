/*
 * Keeps the layout at 16:9 by deriving an exact height from the width whenever the parent does not
 * fix the height.
 */
package com.project.gugu.music.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** FrameLayout that is 16:9 (height from width) unless its height is exact. */
public class FixedAspectRatioFrameLayout extends FrameLayout {
    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Covers AT_MOST and UNSPECIFIED heights. A width of 1080 gives 1080 * 9 / 16 = 607,
            // since integer division drops the .5; an exact height is left as it is.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 9 / 16, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
