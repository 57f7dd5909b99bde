/*
 * Loads the songs of the playlist passed as EXTRA_PLAYLIST_INFO through LocalPlaylistViewModel and
 * lists them in a BaseListAdapter under a toolbar titled from EXTRA_PLAYLIST_TITLE. Each emission
 * of the song LiveData replaces mSongs and the adapter items and toggles the empty text, so row
 * positions index mSongs. A tap asks the view model for a play queue and starts playback through
 * NavigationHelper according to the song's music type. The more-menu either adds the song to
 * another playlist or removes it. The static setupList is shared with PlaylistManagerActivity so
 * both screens use the same layout.
 */
package com.project.gugu.music.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.ui.adapter.BaseListAdapter;
import com.project.gugu.music.mvvm.ui.dialog.PlaylistAppendDialog;
import com.project.gugu.music.mvvm.utils.ViewModelFactory;
import com.project.gugu.music.mvvm.viewmodel.LocalPlaylistViewModel;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.database.collect.model.PlaylistEntity;
import com.project.gugu.music.utils.LanguageUtil;
import com.project.gugu.music.utils.NavigationHelper;
import com.project.gugu.music.utils.YYConstants;

import java.util.ArrayList;
import java.util.List;

/** Songs of a database playlist (favorites, history, user-created): a tap plays from that song, "more" adds it elsewhere or removes it. */
public class LocalPlaylistActivity extends AppCompatActivity implements BaseListAdapter.OnItemActionListener {
    private PlaylistEntity mPlaylist;
    private LocalPlaylistViewModel mViewModel;
    /**
     * Starts empty rather than null and is replaced on each emission; this class never modifies
     * its contents.
     */
    private List<MusicEntity> mSongs = new ArrayList<>();

    /** Shows activity_local_playlist with the title and the adapter; returns its empty-list text. */
    public static View setupList(AppCompatActivity activity, CharSequence title, RecyclerView.Adapter<?> adapter) {
        // The layout must contain the toolbar, recycler_view and text_empty ids, because each
        // lookup result is used without a null check.
        activity.setContentView(R.layout.activity_local_playlist);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        // The toolbar's navigation icon closes the hosting activity.
        toolbar.setNavigationOnClickListener(v -> activity.finish());
        RecyclerView recyclerView = activity.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        return activity.findViewById(R.id.text_empty);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The playlist extra is required, since its id is read below without a null check.
        mPlaylist = getIntent().getParcelableExtra(YYConstants.EXTRA_PLAYLIST_INFO);
        BaseListAdapter adapter = new BaseListAdapter(this, this);
        adapter.setOnItemActionListener(this);
        View empty = setupList(this, getIntent().getStringExtra(YYConstants.EXTRA_PLAYLIST_TITLE), adapter);
        mViewModel = ViewModelFactory.obtainViewModel(this, LocalPlaylistViewModel.class);
        mViewModel.getSongs().observe(this, songs -> {
            mSongs = songs;
            // The adapter receives its own copy, so its list is a separate object from mSongs.
            adapter.setItems(new ArrayList<>(songs));
            // The empty text is visible only when the emitted list has no songs.
            empty.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
        });
        mViewModel.loadSongs(mPlaylist.getId());
    }

    @Override
    public void onItemClicked(BaseListAdapter adapter, int position) {
        // The position indexes mSongs directly, which relies on the adapter showing exactly mSongs
        // in the same order.
        MusicEntity song = mSongs.get(position);
        ArrayList<MusicEntity> queue = mViewModel.getPlayQueue(song);
        // The queue comes from the view model and may differ from mSongs, so the start index is
        // found with indexOf (equals); it is -1 if the song is not in the queue.
        int index = queue.indexOf(song);
        // The playlist id, as a string, is passed as the playback source.
        String pid = String.valueOf(mPlaylist.getId());
        // Local songs go to playVideosLocal, free-audio songs go to playAudios, and any other type
        // goes to playVideos.
        switch (LocalPlaylistViewModel.getMusicType(song)) {
            case YYConstants.MUSIC_TYPE_LOCAL:
                NavigationHelper.playVideosLocal(this, queue, index, pid);
                break;
            case YYConstants.MUSIC_TYPE_FREEAUDIO:
                NavigationHelper.playAudios(this, queue, index, pid);
                break;
            default:
                NavigationHelper.playVideos(this, queue, index, pid);
        }
    }

    @Override
    public void onMoreMenuClicked(int position) {
        MusicEntity song = mSongs.get(position);
        new AlertDialog.Builder(this)
                .setItems(new CharSequence[]{getString(R.string.add_to_playlist), getString(R.string.menu_delete)}, (dialog, which) -> {
                    // which is the index into the items array: 0 means add to playlist, and any
                    // other value means delete.
                    if (which == 0) {
                        PlaylistAppendDialog.fromStream(song).show(getSupportFragmentManager(), "append");
                    } else {
                        mViewModel.removeSong(song);
                    }
                }).show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase));
    }
}
