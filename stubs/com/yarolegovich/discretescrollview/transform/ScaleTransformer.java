package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/** Stand-in for com.yarolegovich.discretescrollview.transform.ScaleTransformer (not served by any registry). */
public class ScaleTransformer implements DiscreteScrollItemTransformer {
    private float mMinScale = 0.8f;

    @Override
    public void transformItem(View item, float position) {
        // The largest scale is fixed at 1 here, while the library's builder can also set a maximum
        // scale.
        float scale = 1f - (1f - mMinScale) * Math.abs(position);
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private final ScaleTransformer mTransformer = new ScaleTransformer();

        public Builder setMinScale(float scale) {
            mTransformer.mMinScale = scale;
            return this;
        }

        public ScaleTransformer build() {
            return mTransformer;
        }
    }
}
