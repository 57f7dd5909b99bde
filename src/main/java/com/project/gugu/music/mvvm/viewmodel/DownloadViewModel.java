/*
 * Reads a playlist's songs from the repository on an io thread, sets each song's download state
 * from DownloadHelper by its download URL, and posts the list to mSongs.
 */
package com.project.gugu.music.mvvm.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.download.DownloadHelper;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/** The downloads playlist's songs with their current download state. */
public class DownloadViewModel extends BaseViewModel {
    private final MutableLiveData<List<MusicEntity>> mSongs = new MutableLiveData<>();

    public DownloadViewModel(Application application, MyMusicRepository repository) {
        super(application, repository);
    }

    public LiveData<List<MusicEntity>> getSongs() {
        return mSongs;
    }

    public void loadSongs(long playlistId) {
        DownloadHelper helper = DownloadHelper.getInstance();
        // The query and the state lookups run off the main thread, so the result is delivered with
        // postValue; an error is only printed and leaves mSongs as it was.
        Single.fromCallable(() -> {
            List<MusicEntity> songs = mDataRepository.getSongs(playlistId);
            for (MusicEntity song : songs) song.setDownloadState(helper.getDownloadState(song.getDownloadUrl()));
            return songs;
        }).subscribeOn(Schedulers.io()).subscribe(mSongs::postValue, Throwable::printStackTrace);
    }
}
