/*
 * Shows a dialog with one name field, used either to create a playlist, optionally filled with
 * given music entries, or to rename an existing one. The factories set the entries, type and
 * window flag for creating, or the playlist and the edit flag for renaming. Confirm checks the
 * trimmed name length, then calls the view model's createPlaylist or updatePlaylist. ButterKnife
 * binds the field in onCreateView, onViewCreated prefills it when editing, and onDestroyView
 * unbinds it.
 */
package com.project.gugu.music.mvvm.ui.dialog;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.utils.ViewModelFactory;
import com.project.gugu.music.mvvm.viewmodel.dialog.PlaylistCreationDialogViewModel;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.database.collect.model.PlaylistEntity;
import com.project.gugu.music.utils.YYConstants;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.List;

public class PlaylistCreationDialog extends PlaylistDialog<PlaylistCreationDialogViewModel> {

    public interface OnClickListener {
        void onConfirm(String title, String type);
    }

    private static final String TAG = "com.project.gugu.music.mvvm.ui.dialog.PlaylistCreationDialog";

    @BindView(R.id.edit_collect_name)
    MaterialEditText editCollectName;

    private Unbinder unbinder;
    private String mType = YYConstants.PLAYLIST_TYPE_ONLINE;
    /**
     * True only for dialogs built from a PlaylistEntity. It decides whether confirm renames or
     * creates.
     */
    private boolean isEdit = false;

    private PlaylistEntity editPlaylist;

    @OnClick({R.id.text_cancel, R.id.text_confirm})
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.text_cancel:
                getDialog().dismiss();
                break;
            case R.id.text_confirm:
                if (editCollectName.getText() == null) {
                    editCollectName.setError(getString(R.string.not_empty));
                } else {
                    // Length is checked on the trimmed text. Thirty-one characters fail as too
                    // long, and three spaces trim to 0 and fail as empty. Lengths from 1 to 30
                    // pass, and the untrimmed text is what gets passed on.
                    int length = editCollectName.getText().toString().trim().length();
                    if (length > 30) {
                        editCollectName.setError(getString(R.string.excess_length));
                    } else if (length == 0) {
                        editCollectName.setError(getString(R.string.not_empty));
                    } else if (isEdit) {
                        // A valid confirm does not dismiss the dialog here.
                        updatePlaylistName(editCollectName.getText().toString());
                    } else {
                        createPlaylist(editCollectName.getText().toString());
                    }
                }
                break;
        }
    }

    public static PlaylistCreationDialog newInstance(String type) {
        // No entries are passed, so createPlaylist hands null streams to the view model.
        return newInstance(null, type, false);
    }

    public static PlaylistCreationDialog newInstance(final List<MusicEntity> streams,
                                                              String type, boolean isFromWindow) {
        PlaylistCreationDialog dialog = new PlaylistCreationDialog();
        dialog.setInfo(streams);
        dialog.mType = type;
        dialog.isFromWindow = isFromWindow;
        return dialog;
    }

    /**
     * Edit mode. mType stays PLAYLIST_TYPE_ONLINE and no streams are set, because only the title is
     * updated.
     */
    public static PlaylistCreationDialog newInstance(PlaylistEntity entity) {
        PlaylistCreationDialog dialog = new PlaylistCreationDialog();
        dialog.editPlaylist = entity;
        dialog.isEdit = true;
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            View dialogView = inflater.inflate(R.layout.dialog_add_collect_layout,
                    window.findViewById(android.R.id.content), false);
            unbinder = ButterKnife.bind(this, dialogView);

            Display display = window.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.CENTER;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The height wraps the content, and the negative vertical margin shifts the centred
            // dialog by a tenth of the screen height.
            attributes.verticalMargin = -0.1f;
            return dialogView;
        } else {
            View dialogView = inflater.inflate(R.layout.dialog_add_collect_layout, container);
            unbinder = ButterKnife.bind(this, dialogView);
            return dialogView;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only edit mode prefills the field with the current title.
        if (editPlaylist != null) {
            setEditCollectName(editPlaylist.getTitle());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public PlaylistCreationDialogViewModel obtainViewModel() {
        // With no activity attached there is no application to build the factory from, so null is
        // returned.
        if (getActivity() == null) {
            return null;
        }
        return ViewModelProviders.of(
                this,
                ViewModelFactory
                        .getInstance(getActivity().getApplication())
        ).get(PlaylistCreationDialogViewModel.class);
    }

    private void createPlaylist(String title) {
        mViewModel.createPlaylist(title, mType, getStreams());
    }

    private void updatePlaylistName(String title) {
        if (editPlaylist != null) {
            // Does nothing when no playlist was given. Otherwise the entity and the new title go
            // to the view model.
            mViewModel.updatePlaylist(editPlaylist, title);
        }
    }

    private void setEditCollectName(String name) {
        editCollectName.setText(name);
        // Puts the cursor at the end of the prefilled title.
        editCollectName.setSelection(editCollectName.length());
    }

    /**
     * Lets other code show an error on the name field. After onDestroyView the bound field is null
     * and the call does nothing.
     */
    public void setError(String error) {
        if (editCollectName != null) {
            editCollectName.setError(error);
        }
    }
}
