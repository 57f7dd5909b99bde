/*
 * Shared base for dialog fragments that act on a list of songs. The subclass supplies the view
 * model, which is created in onCreate. The base then observes the model's layout status and
 * dismisses on success. Dismissing with state loss allowed lets a result that arrives after state
 * was saved still close the dialog.
 */
package com.project.gugu.music.mvvm.ui.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.mvvm.data.model.LayoutStatus;
import com.project.gugu.music.mvvm.viewmodel.BaseViewModel;
import com.project.gugu.music.service.database.collect.model.MusicEntity;

import java.util.List;

/** Base of the playlist dialogs: the songs they act on and their view model; closes when the model reports success. */
public abstract class PlaylistDialog<VM extends BaseViewModel> extends DialogFragment {
    protected static final boolean DEBUG = MyApplication.DEBUG;

    protected VM mViewModel;
    protected boolean isFromWindow;
    /**
     * Set through setInfo; null until then.
     */
    private List<MusicEntity> mStreams;

    public void setInfo(List<MusicEntity> streams) {
        mStreams = streams;
    }

    public void setIsFromWindow(boolean isFromWindow) {
        this.isFromWindow = isFromWindow;
    }

    public List<MusicEntity> getStreams() {
        return mStreams;
    }

    public abstract VM obtainViewModel();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Must come before subscribeToModel, which observes mViewModel.
        mViewModel = obtainViewModel();
        subscribeToModel();
    }

    protected void subscribeToModel() {
        mViewModel.getLayoutStatus().observe(this, status -> {
            if (status == LayoutStatus.STATUS_SUCCESS) dismissAllowingStateLoss();
        });
    }
}
