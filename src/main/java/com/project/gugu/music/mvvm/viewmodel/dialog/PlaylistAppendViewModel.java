/*
 * Lets a dialog list the user's own playlists and append songs to one of them. Each getter builds
 * its LiveData on the first call and returns the same object afterwards, so the query runs once
 * per view model and observers get the list when the background load posts it. appendToPlaylist
 * writes through MyMusicViewModel.change and, once that completes, shows a toast and sets
 * layoutStatus to STATUS_SUCCESS.
 */
package com.project.gugu.music.mvvm.viewmodel.dialog;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.data.model.LayoutStatus;
import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.project.gugu.music.mvvm.viewmodel.BaseViewModel;
import com.project.gugu.music.mvvm.viewmodel.MyMusicViewModel;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.database.collect.model.PlaylistEntity;
import com.project.gugu.music.utils.YYConstants;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/** The user's playlists to append songs to: local ones (type "5") for local songs, else online ones. */
public class PlaylistAppendViewModel extends BaseViewModel {
    /**
     * Null until the matching getter is first called; then each holds its loaded list, which is
     * not reloaded.
     */
    private MutableLiveData<List<PlaylistEntity>> mLocalPlaylists;
    private MutableLiveData<List<PlaylistEntity>> mOnlinePlaylists;

    public PlaylistAppendViewModel(Application application, MyMusicRepository repository) {
        super(application, repository);
    }

    public LiveData<List<PlaylistEntity>> getLocalPlaylists() {
        if (mLocalPlaylists == null) mLocalPlaylists = load(YYConstants.PLAYLIST_TYPE_LOCAL);
        return mLocalPlaylists;
    }

    public LiveData<List<PlaylistEntity>> getOnlinePlaylists() {
        if (mOnlinePlaylists == null) mOnlinePlaylists = load(YYConstants.PLAYLIST_TYPE_ONLINE);
        return mOnlinePlaylists;
    }

    public void appendToPlaylist(PlaylistEntity playlist, List<MusicEntity> songs) {
        // Only success reports anything: a failure prints the stack trace and leaves layoutStatus
        // as it was.
        MyMusicViewModel.change(() -> mDataRepository.appendSongs(playlist.getId(), songs)).subscribe(() -> {
            showToastMessage(getContext().getString(R.string.lists_added_to_playlist, playlist.getTitle()));
            layoutStatus.setValue(LayoutStatus.STATUS_SUCCESS);
        }, Throwable::printStackTrace);
    }

    /** User-created playlists (no remote or built-in key) of the given type. */
    private MutableLiveData<List<PlaylistEntity>> load(String type) {
        MutableLiveData<List<PlaylistEntity>> data = new MutableLiveData<>();
        Single.fromCallable(() -> {
            List<PlaylistEntity> playlists = new ArrayList<>();
            for (PlaylistEntity playlist : mDataRepository.getPlaylistsByType(type)) {
                // A playlist with a non-null playlistId is skipped, and an empty result from the
                // repository gives an empty list.
                if (playlist.getPlaylistId() == null) playlists.add(playlist);
            }
            return playlists;
        }).subscribeOn(Schedulers.io()).subscribe(data::postValue, Throwable::printStackTrace);
        return data;
    }
}
