/*
 * Adds each played song to the recently played playlist on an IO thread, capped at the history
 * maximum.
 */
package com.project.gugu.music.service.presenter;

import android.content.Context;

import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.project.gugu.music.mvvm.utils.Injection;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.utils.YYConstants;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/** Records played songs in the history playlist, newest first. */
public class HistoryPlayPresenter {
    private final MyMusicRepository mRepository;

    public HistoryPlayPresenter(Context context) {
        mRepository = Injection.provideMyMusicRepository(context);
    }

    public void addHistory(MusicEntity music) {
        // addToTop receives the cap, so keeping the list within it is the repository's job; the
        // call returns at once, and a failure is only printed.
        Completable.fromAction(() -> mRepository.addToTop(YYConstants.PLAYLIST_RECENTLY_PLAYED, music, YYConstants.HISTORY_RECORD_MAX))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { }, Throwable::printStackTrace);
    }
}
