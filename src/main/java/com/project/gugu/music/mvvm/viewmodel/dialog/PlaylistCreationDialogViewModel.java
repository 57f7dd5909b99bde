/*
 * Runs the creation dialog's playlist writes through MyMusicViewModel.change and, when a write
 * completes, sets layoutStatus to STATUS_SUCCESS; failures are only printed.
 */
package com.project.gugu.music.mvvm.viewmodel.dialog;

import android.app.Application;

import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.data.model.LayoutStatus;
import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.project.gugu.music.mvvm.viewmodel.BaseViewModel;
import com.project.gugu.music.mvvm.viewmodel.MyMusicViewModel;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.database.collect.model.PlaylistEntity;

import java.util.List;

/** Creates a playlist (with the songs to add, if any) or renames one. */
public class PlaylistCreationDialogViewModel extends BaseViewModel {

    public PlaylistCreationDialogViewModel(Application application, MyMusicRepository repository) {
        super(application, repository);
    }

    public void createPlaylist(String title, String type, List<MusicEntity> songs) {
        // Both steps share one action, so the row id returned by createPlaylist exists before
        // appendSongs uses it. With null songs only the empty playlist is made, and the toast
        // names the new title.
        MyMusicViewModel.change(() -> {
            long id = mDataRepository.createPlaylist(title, type, null);
            if (songs != null) mDataRepository.appendSongs(id, songs);
        }).subscribe(() -> {
            showToastMessage(getContext().getString(R.string.lists_playlist_created, title));
            layoutStatus.setValue(LayoutStatus.STATUS_SUCCESS);
        }, Throwable::printStackTrace);
    }

    public void updatePlaylist(PlaylistEntity playlist, String title) {
        // Renaming shows no toast; only layoutStatus signals that the new title is stored.
        MyMusicViewModel.change(() -> mDataRepository.renamePlaylist(playlist.getId(), title))
                .subscribe(() -> layoutStatus.setValue(LayoutStatus.STATUS_SUCCESS), Throwable::printStackTrace);
    }
}
