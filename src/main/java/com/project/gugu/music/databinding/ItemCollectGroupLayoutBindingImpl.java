/*
 * Concrete binding for item_collect_group_layout that fills the title TextView from the groupItem
 * variable. Setting the variable or invalidating marks bits in mDirtyFlags and requests a rebind.
 * executeBindings later snapshots and clears those bits, then rewrites the text when either bit is
 * set.
 */
package com.project.gugu.music.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.project.gugu.music.BR;
import com.project.gugu.music.R;

public class ItemCollectGroupLayoutBindingImpl extends ItemCollectGroupLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The editor and icon views are looked up by id into slots 2 and 3; slot 0 is the root
        // LinearLayout and slot 1 is the title TextView found by its binding tag.
        sViewsWithIds.put(R.id.collect_editor, 2);
        sViewsWithIds.put(R.id.img_icon, 3);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public ItemCollectGroupLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemCollectGroupLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the whole-layout flag; together with 0x1 it forms the 0x3 mask that
                // executeBindings tests.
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
        // Only BR.groupItem is accepted; any other id returns false, telling the caller the
        // variable is not part of this layout.
        if (BR.groupItem == variableId) {
            setGroupItem((com.project.gugu.music.service.entity.GroupEntity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGroupItem(@Nullable com.project.gugu.music.service.entity.GroupEntity GroupItem) {
        // The field is written before the flag is set, so the pass that sees bit 0x1 reads the new
        // item.
        this.mGroupItem = GroupItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.groupItem);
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
            // Flags are copied and cleared under the lock, so a change arriving during the pass
            // schedules another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.project.gugu.music.service.entity.GroupEntity groupItem = mGroupItem;
        java.lang.String groupItemTitle = null;

        // E.g. after setGroupItem the flags are 0x1, 0x1 & 0x3 is nonzero, and the title is
        // rewritten; a null item sets the text to null.
        if ((dirtyFlags & 0x3L) != 0) {

                if (groupItem != null) {
                    // read com.project.gugu.music.service.entity.GroupEntity.getTitle()
                    groupItemTitle = groupItem.getTitle();
                }

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, groupItemTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): groupItem
        flag 1 (0x2L): null
    flag mapping end*/
}
