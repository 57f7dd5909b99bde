/*
 * Takes the playlist list from the "collectList" extra and shows it with DialogCollectListAdapter
 * in the layout shared with LocalPlaylistActivity. The list is redrawn in full after every change.
 * Tapping any playlist except favorites asks for confirmation, then deletes it through
 * PlaylistEditViewModel, removes it from the local list and redraws, so the screen reflects the
 * deletion without reloading.
 */
package com.project.gugu.music.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.ui.adapter.LocalItemListAdapter;
import com.project.gugu.music.mvvm.utils.ViewModelFactory;
import com.project.gugu.music.mvvm.viewmodel.PlaylistEditViewModel;
import com.project.gugu.music.service.database.collect.model.PlaylistEntity;
import com.project.gugu.music.ui.adapter.DialogCollectListAdapter;
import com.project.gugu.music.utils.LanguageUtil;
import com.project.gugu.music.utils.YYConstants;

import java.util.ArrayList;

/** The playlists of a My music group ("collectList"); a tap asks to delete the playlist (favorites stay). */
public class PlaylistManagerActivity extends AppCompatActivity implements LocalItemListAdapter.OnItemClickListener<PlaylistEntity> {
    private ArrayList<PlaylistEntity> mPlaylists;
    private DialogCollectListAdapter mAdapter;
    private View mEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required extra: mPlaylists is used without a null check in showPlaylists.
        mPlaylists = getIntent().getParcelableArrayListExtra("collectList");
        mAdapter = new DialogCollectListAdapter(this);
        mAdapter.setSelectedListener(this);
        mEmpty = LocalPlaylistActivity.setupList(this, getString(R.string.lists_manage_playlists), mAdapter);
        showPlaylists();
    }

    private void showPlaylists() {
        // Clearing and then adding replaces the adapter's contents with the current mPlaylists.
        mAdapter.clearItemList();
        mAdapter.addItems(mPlaylists);
        mEmpty.setVisibility(mPlaylists.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(PlaylistEntity playlist, int position) {
        // Favorites are recognised by playlist id, and a tap on them does nothing.
        if (YYConstants.PLAYLIST_MY_FAVORITE.equals(playlist.getPlaylistId())) return;
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.lists_delete_playlist, playlist.getTitle()))
                .setNegativeButton(R.string.create_cancel, null)
                .setPositiveButton(R.string.collect_delete, (dialog, which) -> {
                    ViewModelFactory.obtainViewModel(this, PlaylistEditViewModel.class).deletePlaylist(playlist);
                    // remove matches by equals; the local list changes immediately after the
                    // delete is requested.
                    mPlaylists.remove(playlist);
                    showPlaylists();
                }).show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase));
    }
}
