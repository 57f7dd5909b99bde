package com.project.gugu.music.mvvm.viewmodel;

import android.app.Application;

import com.project.gugu.music.mvvm.data.source.MyMusicRepository;

/** The local songs of one album or artist. */
public class AlbumDetailViewModel extends LocalMusicViewModel {

    public AlbumDetailViewModel(Application application, MyMusicRepository repository) {
        super(application, repository);
    }

    /** column is MediaStore.Audio.Media.ALBUM_ID or ARTIST_ID. */
    public void loadSongs(String column, long id) {
        load(MUSIC + " AND " + column + " = ?", String.valueOf(id));
    }
}
