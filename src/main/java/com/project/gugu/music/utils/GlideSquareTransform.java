/*
 * Glide transformation that ignores the requested size: it crops to a square the size of the
 * source's shorter side and then applies the parent's center crop and rounded corners.
 */
package com.project.gugu.music.utils;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/** Glide transformation: centered square crop with corners rounded by the given dp. */
public class GlideSquareTransform extends GlideRoundTransform {
    public GlideSquareTransform(int dp) {
        super(dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // E.g. a 400x300 source becomes 300x300 whatever the view asked for.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        return super.transform(pool, toTransform, size, size);
    }
}
