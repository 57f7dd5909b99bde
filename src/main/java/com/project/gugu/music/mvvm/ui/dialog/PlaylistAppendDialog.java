/*
 * Shows a dialog listing the user's playlists so one or more music entries can be added to a
 * chosen playlist, or to a new one made through PlaylistCreationDialog. Every static factory ends
 * in fromStreams, which stores the entries, playlist type and window flag before the dialog is
 * shown. subscribeToModel uses that type to observe either the local or the online playlists from
 * the view model, and it refills the adapter on each emission. Tapping a playlist passes it and
 * the stored entries to appendToPlaylist.
 */
package com.project.gugu.music.mvvm.ui.dialog;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.ui.adapter.LocalItemListAdapter;
import com.project.gugu.music.mvvm.utils.ViewModelFactory;
import com.project.gugu.music.mvvm.viewmodel.dialog.PlaylistAppendViewModel;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.database.collect.model.PlaylistEntity;
import com.project.gugu.music.ui.adapter.DialogCollectListAdapter;
import com.project.gugu.music.utils.YYConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Dialog to append streams to a playlist.</p>
 * <p>It has two variants:</p>
 * <p>1. Appends a single stream ({@link #fromStream(MusicEntity)}).</p>
 * <p>2. Appends multiple streams ({@link #fromStreams(List)}).</p>
 */
public class PlaylistAppendDialog extends PlaylistDialog<PlaylistAppendViewModel>
        implements LocalItemListAdapter.OnItemClickListener<PlaylistEntity> {

    /**
     * Used for logging and as the fragment tag of the creation dialog shown from here.
     */
    private static final String TAG = "com.project.gugu.music.mvvm.ui.dialog.PlaylistAppendDialog";

    @BindView(R.id.collect_recycler)
    RecyclerView mRecyclerView;

    private DialogCollectListAdapter mAdapter;
    private Unbinder unbinder;
    /**
     * PLAYLIST_TYPE_LOCAL selects local playlists in subscribeToModel. Any other value selects online
     * playlists.
     */
    private String mType = YYConstants.PLAYLIST_TYPE_ONLINE;

    /**
     * Uses the online type and false for the window flag.
     */
    public static PlaylistAppendDialog fromStreams(final List<MusicEntity> streams) {
        return fromStreams(streams, YYConstants.PLAYLIST_TYPE_ONLINE, false);
    }

    /**
     * The type has to be set before subscribeToModel runs, because it reads mType once to choose
     * which list to observe.
     */
    public static PlaylistAppendDialog fromStreams(final List<MusicEntity> streams, String type, boolean isFromWindow) {
        PlaylistAppendDialog dialog = new PlaylistAppendDialog();
        dialog.setInfo(streams);
        dialog.setIsFromWindow(isFromWindow);
        dialog.setType(type);
        return dialog;
    }

    public static PlaylistAppendDialog fromStream(final MusicEntity stream) {
        String type = YYConstants.PLAYLIST_TYPE_ONLINE;
        if (stream.getFilePath() != null) {
            // Entries with a file path are local files, so they target local playlists.
            type = YYConstants.PLAYLIST_TYPE_LOCAL;
        }
        return fromStream(stream, type, false);
    }

    /**
     * Wraps the single entry in a one-element list so both variants share fromStreams.
     */
    public static PlaylistAppendDialog fromStream(final MusicEntity stream, String type,
                                                 boolean isFromWindow) {
        List<MusicEntity> streams = new ArrayList<>();
        streams.add(stream);
        return fromStreams(streams, type, isFromWindow);
    }

    /**
     * add_collect is the only id bound to this handler.
     */
    @OnClick(R.id.add_collect)
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.add_collect:
                openCreatePlaylistDialog();
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            // With a window, the layout is inflated against the content view without being
            // attached. The dialog is centred, and its height is set to 65 percent of the display
            // height, so a 2000 px display gives 1300 px.
            View dialogView = inflater.inflate(R.layout.dialog_collect_layout,
                    window.findViewById(android.R.id.content), false);
            unbinder = ButterKnife.bind(this, dialogView);

            Display display = window.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.CENTER;
            attributes.height = (int) (point.y * 0.65f);
            return dialogView;
        } else {
            // Without a window there is no display to size against, so the layout is inflated with
            // the container as root.
            View dialogView = inflater.inflate(R.layout.dialog_collect_layout, container);
            unbinder = ButterKnife.bind(this, dialogView);
            return dialogView;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new DialogCollectListAdapter(getContext());
        // The adapter reports playlist taps to this dialog's onItemClick.
        mAdapter.setSelectedListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroyView() {
        if (DEBUG) {
            Log.d(TAG, "onDestroyView() called");
        }
        // ButterKnife is unbound after the base teardown. Dropping the reference makes a second
        // call do nothing.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // Clears the adapter's reference to this dialog so taps are no longer delivered here.
            mAdapter.setSelectedListener(null);
        }
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    public PlaylistAppendViewModel obtainViewModel() {
        return ViewModelProviders.of(
                this,
                ViewModelFactory
                        .getInstance(getActivity().getApplication())
        ).get(PlaylistAppendViewModel.class);
    }

    @Override
    protected void subscribeToModel() {
        super.subscribeToModel();
        // Only PLAYLIST_TYPE_LOCAL selects the local list. Each emission replaces the adapter's
        // items instead of appending to them, and emissions that arrive before the adapter exists
        // are skipped.
        if (mType.equals(YYConstants.PLAYLIST_TYPE_LOCAL)) {
            mViewModel.getLocalPlaylists().observe(
                    this,
                    localPlaylists -> {
                        if (mAdapter != null) {
                            mAdapter.clearItemList();
                            mAdapter.addItems(localPlaylists);
                        }
                    });
        } else {
            mViewModel.getOnlinePlaylists().observe(
                    this,
                    onlinePlaylists -> {
                        if (mAdapter != null) {
                            mAdapter.clearItemList();
                            mAdapter.addItems(onlinePlaylists);
                        }
                    });
        }
    }

    public void openCreatePlaylistDialog() {
        // Without entries or a fragment manager, nothing is shown and this dialog stays open.
        if (getStreams() == null || getFragmentManager() == null)
            return;

        // The entries, type and window flag are passed on so the new playlist gets the same
        // content. This dialog is then dismissed, leaving only the creation dialog.
        PlaylistCreationDialog.newInstance(getStreams(), mType, isFromWindow)
                .show(getFragmentManager(), TAG);
        getDialog().dismiss();
    }

    @Override
    public void onItemClick(PlaylistEntity selectedItem, int position) {
        // Adds every stored entry to the tapped playlist through the view model. The dialog is not
        // dismissed here.
        mViewModel.appendToPlaylist(selectedItem, getStreams());
    }
}
