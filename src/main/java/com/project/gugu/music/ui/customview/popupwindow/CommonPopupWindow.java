/*
 * Builds a PopupWindow in one pass from a Builder: the layout is inflated, passed to the
 * ViewInterface callback for wiring, measured and set as the content. Wrap-content sizes are
 * replaced by the size measured here with unspecified specs. The window gets a transparent
 * background, closes on touches outside it and takes focus.
 */
package com.project.gugu.music.ui.customview.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A focusable PopupWindow built from a layout; the builder's listener sets up its views. */
public class CommonPopupWindow extends PopupWindow {

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    private CommonPopupWindow(Builder builder) {
        super(builder.mContext);
        // Inflated with no parent, so the root's XML layout params are dropped and the width and
        // height set below govern the size.
        View view = LayoutInflater.from(builder.mContext).inflate(builder.mLayoutResId, null);
        // Runs before measuring, so text or visibility set in the callback counts toward the
        // measured size.
        if (builder.mListener != null) builder.mListener.getChildView(view, builder.mLayoutResId);
        // The raw UNSPECIFIED constant serves as a full spec with a size part of zero, letting the
        // view take its natural size.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setContentView(view);
        // A builder left at WRAP_CONTENT that measures 480 px wide gets width 480; MATCH_PARENT or
        // a pixel value passes through unchanged.
        setWidth(builder.mWidth == ViewGroup.LayoutParams.WRAP_CONTENT ? view.getMeasuredWidth() : builder.mWidth);
        setHeight(builder.mHeight == ViewGroup.LayoutParams.WRAP_CONTENT ? view.getMeasuredHeight() : builder.mHeight);
        setAnimationStyle(builder.mAnimationStyle);
        // A non-null background lets outside touches and back presses close the popup on platform
        // versions that need one for this.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public static class Builder {
        private final Context mContext;
        private int mLayoutResId;
        /**
         * Stays WRAP_CONTENT, and so takes the measured size, unless setWidthAndHeight is called.
         */
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * 0 means the popup shows and hides with no animation.
         */
        private int mAnimationStyle;
        private ViewInterface mListener;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Must be called before create, since 0 is not a valid layout resource and inflation would
         * throw.
         */
        public Builder setView(int layoutResId) {
            mLayoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            mAnimationStyle = animationStyle;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            mListener = listener;
            return this;
        }

        public CommonPopupWindow create() {
            return new CommonPopupWindow(this);
        }
    }
}
