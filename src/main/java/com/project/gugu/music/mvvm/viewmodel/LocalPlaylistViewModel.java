/*
 * Loads a database playlist's songs on an io thread into mSongs, removes a song through
 * MyMusicViewModel.change and then reloads, and builds a play queue from the loaded songs of one
 * playback kind.
 */
package com.project.gugu.music.mvvm.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.utils.YYConstants;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/** The songs of a database playlist. */
public class LocalPlaylistViewModel extends BaseViewModel {
    private final MutableLiveData<List<MusicEntity>> mSongs = new MutableLiveData<>();

    public LocalPlaylistViewModel(Application application, MyMusicRepository repository) {
        super(application, repository);
    }

    /** How a song plays: its local file, its audio URL, or its video id. */
    public static int getMusicType(MusicEntity song) {
        // A local file path wins over a download URL, which wins over the video fallback; a song
        // with both a path and a URL counts as local.
        return !TextUtils.isEmpty(song.getFilePath()) ? YYConstants.MUSIC_TYPE_LOCAL
                : !TextUtils.isEmpty(song.getDownloadUrl()) ? YYConstants.MUSIC_TYPE_FREEAUDIO : YYConstants.MUSIC_TYPE_YOUTUBE;
    }

    public LiveData<List<MusicEntity>> getSongs() {
        return mSongs;
    }

    public void loadSongs(long playlistId) {
        Single.fromCallable(() -> mDataRepository.getSongs(playlistId)).subscribeOn(Schedulers.io())
                .subscribe(mSongs::postValue, Throwable::printStackTrace);
    }

    public void removeSong(MusicEntity song) {
        // The reload is subscribed after change completes on the main thread, so the reloaded list
        // no longer holds the song.
        MyMusicViewModel.change(() -> mDataRepository.removeSong(song.getPlaylistId(), song.id))
                .subscribe(() -> loadSongs(song.getPlaylistId()), Throwable::printStackTrace);
    }

    /** The loaded songs that play the same way as the given one, in playlist order. */
    public ArrayList<MusicEntity> getPlayQueue(MusicEntity song) {
        ArrayList<MusicEntity> queue = new ArrayList<>();
        for (MusicEntity item : mSongs.getValue()) {
            // Mixed kinds are split: in a playlist of local, URL and video songs, playing a local
            // song queues only the local ones.
            if (getMusicType(item) == getMusicType(song)) queue.add(item);
        }
        return queue;
    }
}
