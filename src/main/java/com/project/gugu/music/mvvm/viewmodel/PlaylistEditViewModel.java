/*
 * Deletes a playlist through MyMusicViewModel.change, so the removal runs on an io thread and
 * announces EVENT_COLLECT_CHANGED on EventBus; failures are only printed and nothing here reloads.
 */
package com.project.gugu.music.mvvm.viewmodel;

import android.app.Application;

import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.project.gugu.music.service.database.collect.model.PlaylistEntity;

/** Edits the playlists of PlaylistManagerActivity. */
public class PlaylistEditViewModel extends BaseViewModel {

    public PlaylistEditViewModel(Application application, MyMusicRepository repository) {
        super(application, repository);
    }

    public void deletePlaylist(PlaylistEntity playlist) {
        MyMusicViewModel.change(() -> mDataRepository.deletePlaylist(playlist.getId())).subscribe(() -> { }, Throwable::printStackTrace);
    }
}
