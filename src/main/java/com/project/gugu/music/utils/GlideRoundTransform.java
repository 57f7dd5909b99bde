/*
 * Glide transformation that center-crops to the requested size and then rounds the corners.
 * equals, hashCode and the disk cache key are all built from the class name plus the pixel radius.
 * That makes each radius, and each subclass such as GlideSquareTransform, cache as a separate
 * result.
 */
package com.project.gugu.music.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/** Glide transformation: center crop with corners rounded by the given dp. */
public class GlideRoundTransform extends BitmapTransformation {
    protected final int radius;

    public GlideRoundTransform(int dp) {
        // Converts dp to pixels with the system display density, e.g. 8 dp at density 2.75 is 22
        // px.
        radius = Math.round(Resources.getSystem().getDisplayMetrics().density * dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first puts the rounded corners on the visible edges of the final bitmap.
        return TransformationUtils.roundedCorners(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight), radius);
    }

    @Override
    public boolean equals(Object o) {
        // Compares the exact class, so a GlideSquareTransform never equals a GlideRoundTransform
        // of the same radius.
        return o != null && o.getClass() == getClass() && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return (getClass().getName() + radius).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Must vary exactly as equals does, or Glide's disk cache would return a bitmap made with
        // another radius or class.
        messageDigest.update((getClass().getName() + radius).getBytes(CHARSET));
    }
}
