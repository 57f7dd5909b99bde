/*
 * Loads a backend playlist one page at a time into the inherited item list, starting at page 0 on
 * loadItems and appending on loadMoreItems while the server reports more. Subclasses change the
 * source by overriding getPage. After each page the no-more-data event says whether paging has
 * ended.
 */
package com.project.gugu.music.mvvm.viewmodel;

import android.app.Application;

import com.project.gugu.music.mvvm.data.model.LayoutStatus;
import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.project.gugu.music.mvvm.utils.Event;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.entity.YYPlaylist;
import com.uber.autodispose.AutoDispose;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the backend playlist mPlaylistId, whose songs are played by video id.
 */
public class PlaylistViewModel extends BasePlaylistViewModel {
    private int mPage;
    /**
     * Server flag; 1 means another page exists.
     */
    private int mHasMore;

    public PlaylistViewModel(Application application, MyMusicRepository repository) {
        super(application, repository);
    }

    public void loadItems() {
        mPage = 0;
        layoutStatus.setValue(LayoutStatus.STATUS_LOADING);
        loadPage(true);
    }

    @Override
    public void loadMoreItems() {
        // Before any page has loaded mHasMore is 0, so asking for more just reports the end.
        if (mHasMore == 1) {
            loadPage(false);
        } else {
            super.loadMoreItems();
        }
    }

    protected Maybe<YYPlaylist> getPage(int page) {
        return mDataRepository.getBEPlaylistItems(mPlaylistId, page);
    }

    private void loadPage(boolean reset) {
        getPage(mPage).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(this))
                .subscribe(playlist -> {
                    // mPage counts loaded pages, so after pages 0 and 1 the next request asks for
                    // page 2.
                    mPage++;
                    mHasMore = playlist.getHasMore();
                    List<MusicEntity> songs = new ArrayList<>();
                    if (playlist.getSongs() != null) {
                        for (YYPlaylist.SongsBean song : playlist.getSongs()) {
                            songs.add(new MusicEntity(song));
                        }
                    }
                    addItemList(songs, reset);
                    // Only a first page sets the layout on success; later pages leave it as it is.
                    if (reset) {
                        layoutStatus.setValue(songs.isEmpty() ? LayoutStatus.STATUS_EMPTY : LayoutStatus.STATUS_SUCCESS);
                    }
                    getNoMoreDataEvent().setValue(new Event<>(mHasMore != 1));
                }, throwable -> layoutStatus.setValue(LayoutStatus.STATUS_ERROR));
    }
}
