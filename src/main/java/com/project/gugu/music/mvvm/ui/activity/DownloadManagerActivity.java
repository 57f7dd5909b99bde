/*
 * Lists the songs of the download playlist passed in the intent, with each row labelled by its
 * download state. The view model's song list feeds both the adapter and mSongs, and click
 * positions index into mSongs. The list reloads on every resume, so state changes made while away
 * show up. Tapping a completed download builds a queue of only the completed songs. Local playback
 * then starts at the tapped song's place in that filtered queue.
 */
package com.project.gugu.music.mvvm.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.arialyy.aria.core.inf.IEntity;
import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.ui.adapter.BaseListAdapter;
import com.project.gugu.music.mvvm.ui.adapter.QuickViewHolder;
import com.project.gugu.music.mvvm.utils.ViewModelFactory;
import com.project.gugu.music.mvvm.viewmodel.DownloadViewModel;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.database.collect.model.PlaylistEntity;
import com.project.gugu.music.ui.activity.LocalPlaylistActivity;
import com.project.gugu.music.utils.LanguageUtil;
import com.project.gugu.music.utils.NavigationHelper;
import com.project.gugu.music.utils.YYConstants;

import java.util.ArrayList;
import java.util.List;

/** The downloads with their state; a tap on a finished one plays the finished files from it. */
public class DownloadManagerActivity extends AppCompatActivity implements BaseListAdapter.OnItemActionListener {
    /**
     * Read from the intent; its id drives loading and is also passed, as a string, with the play
     * queue.
     */
    private PlaylistEntity mPlaylist;
    private DownloadViewModel mViewModel;
    /**
     * Latest list from the view model; adapter positions match it because the adapter gets a copy
     * of this same list.
     */
    private List<MusicEntity> mSongs = new ArrayList<>();

    /**
     * Pre-start and running states share one label; any state not listed, including stopped, falls
     * to the stopped label.
     */
    private static int stateText(int state) {
        switch (state) {
            case IEntity.STATE_COMPLETE:
                return R.string.lists_download_complete;
            case IEntity.STATE_RUNNING:
            case IEntity.STATE_PRE:
            case IEntity.STATE_POST_PRE:
                return R.string.lists_download_running;
            case IEntity.STATE_WAIT:
                return R.string.lists_download_waiting;
            case IEntity.STATE_FAIL:
                return R.string.lists_download_failed;
            default:
                return R.string.lists_download_stopped;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlaylist = getIntent().getParcelableExtra(YYConstants.EXTRA_PLAYLIST_INFO);
        BaseListAdapter adapter = new BaseListAdapter(this, this) {
            @Override
            public void onBindViewHolder(@NonNull QuickViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Replaces the channel-title text set by the base binding with the state label.
                holder.setText(R.id.text_channel_title, getString(stateText(((MusicEntity) mItems.get(position)).getDownloadState())));
            }
        };
        adapter.setShowMore(false);
        adapter.setOnItemActionListener(this);
        View empty = LocalPlaylistActivity.setupList(this, getString(R.string.lists_downloads), adapter);
        mViewModel = ViewModelFactory.obtainViewModel(this, DownloadViewModel.class);
        mViewModel.getSongs().observe(this, songs -> {
            mSongs = songs;
            adapter.setItems(new ArrayList<>(songs));
            empty.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate refreshes states each time the screen returns.
        mViewModel.loadSongs(mPlaylist.getId());
    }

    @Override
    public void onItemClicked(BaseListAdapter adapter, int position) {
        MusicEntity song = mSongs.get(position);
        // A tap on an unfinished download does nothing.
        if (song.getDownloadState() != IEntity.STATE_COMPLETE) return;
        ArrayList<MusicEntity> queue = new ArrayList<>();
        for (MusicEntity item : mSongs) {
            if (item.getDownloadState() == IEntity.STATE_COMPLETE) queue.add(item);
        }
        // The index is the song's position in the filtered queue, not the tapped row: rows [done,
        // failed, done] with the third tapped give a queue of 2 and index 1.
        NavigationHelper.playVideosLocal(this, queue, queue.indexOf(song), String.valueOf(mPlaylist.getId()));
    }

    @Override
    public void onMoreMenuClicked(int position) {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase));
    }
}
