/*
 * Fills the ad item's icon, headline and body from a NativeAd, using bits in mDirtyFlags to record
 * pending work. setNativeAd sets bit 0x1 and invalidateAll sets 0x2, and both request a rebind.
 * executeBindings later takes and clears the flags under the lock and, if either bit is set, reads
 * the ad and writes its values into the views. The constructor's mapBindings call fills a six-slot
 * view array: the root NativeAdView sits in slot 0, and the id table supplies slots 4 and 5.
 */
package com.project.gugu.music.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.project.gugu.music.BR;
import com.project.gugu.music.R;

public class AdItemNormalListLayoutBindingImpl extends AdItemNormalListLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of views that have no binding expression to their slot in the bindings array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These slots line up with the casts passed to the superclass: bindings[4] becomes
        // llContent and bindings[5] becomes adStars.
        sViewsWithIds.put(R.id.ll_content, 4);
        sViewsWithIds.put(R.id.ad_stars, 5);
    }
    @NonNull
    private final com.google.android.gms.ads.nativead.NativeAdView mboundView0;

    public AdItemNormalListLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 is the array size, covering slots 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AdItemNormalListLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RatingBar) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            );
        this.adAppIcon.setTag(null);
        this.adBody.setTag(null);
        this.adHeadline.setTag(null);
        this.mboundView0 = (com.google.android.gms.ads.nativead.NativeAdView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Forces a first pass even when no ad has been set, so all three bound views start out
        // with null content.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so an earlier 0x1 is replaced. Nothing is lost,
                // because executeBindings tests both bits with the same mask 0x3.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than nativeAd returns false.
        if (BR.nativeAd == variableId) {
            setNativeAd((com.google.android.gms.ads.nativead.NativeAd) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNativeAd(@Nullable com.google.android.gms.ads.nativead.NativeAd NativeAd) {
        // The field is written before the flag is raised, so the pass that the flag schedules
        // reads the new ad.
        this.mNativeAd = NativeAd;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells property listeners that nativeAd changed, then asks for a rebind that will run
        // executeBindings.
        notifyPropertyChanged(BR.nativeAd);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags under the lock means a setNativeAd call made during
            // this pass raises a new flag and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.google.android.gms.ads.nativead.NativeAd nativeAd = mNativeAd;
        java.lang.String adBodyJavaLangStringNativeAdGetBody = null;
        java.lang.String adHeadlineJavaLangStringNativeAdGetHeadline = null;
        com.google.android.gms.ads.nativead.NativeAd.Image adAppIconComGoogleAndroidGmsAdsNativeAdImageNativeAdGetIcon = null;
        android.graphics.drawable.Drawable adAppIconComGoogleAndroidGmsAdsNativeAdImageNativeAdGetIconGetDrawable = null;

        // The mask 0x3 covers both bits. After only setNativeAd, dirtyFlags is 0x1 and 0x1 & 0x3 =
        // 0x1, so the ad is read; after invalidateAll it is 0x2 and the ad is read as well.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null ad every local stays null, so the icon drawable and both texts are
                // cleared.
                if (nativeAd != null) {
                    // read com.google.android.gms.ads.nativead.NativeAd.getIcon()
                    adAppIconComGoogleAndroidGmsAdsNativeAdImageNativeAdGetIcon = nativeAd.getIcon();
                    // read com.google.android.gms.ads.nativead.NativeAd.getHeadline()
                    adHeadlineJavaLangStringNativeAdGetHeadline = nativeAd.getHeadline();
                    // read com.google.android.gms.ads.nativead.NativeAd.getBody()
                    adBodyJavaLangStringNativeAdGetBody = nativeAd.getBody();
                }


                // An ad without an icon leaves the drawable null, which removes any icon shown
                // before.
                if (adAppIconComGoogleAndroidGmsAdsNativeAdImageNativeAdGetIcon != null) {
                    // read com.google.android.gms.ads.nativead.NativeAd.Image.getDrawable()
                    adAppIconComGoogleAndroidGmsAdsNativeAdImageNativeAdGetIconGetDrawable = adAppIconComGoogleAndroidGmsAdsNativeAdImageNativeAdGetIcon.getDrawable();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.adAppIcon, adAppIconComGoogleAndroidGmsAdsNativeAdImageNativeAdGetIconGetDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.adBody, adBodyJavaLangStringNativeAdGetBody);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.adHeadline, adHeadlineJavaLangStringNativeAdGetHeadline);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): nativeAd
        flag 1 (0x2L): null
    flag mapping end*/
}
