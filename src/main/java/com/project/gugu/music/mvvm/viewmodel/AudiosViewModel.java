/*
 * Loads a backend playlist page by page into the base class's item list, turning each song into a
 * MusicEntity. loadItems replaces the list with the first page and loadMoreItems appends the next
 * one. Both go through getBEPlaylistItems, whose map advances pageCurrent and stores mHasMore as
 * results arrive. Every list change passes through addItemList, which refreshes download states
 * from DownloadHelper. updateDownloadState(DownloadEntity) patches a single row when one download
 * reports a new state, and downloadAudio queues a track and shows a toast.
 */
package com.project.gugu.music.mvvm.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.arialyy.aria.core.download.DownloadEntity;
import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.data.model.LayoutStatus;
import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.project.gugu.music.mvvm.utils.Event;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.download.DownloadHelper;
import com.project.gugu.music.service.entity.DownloadInfoModel;
import com.project.gugu.music.service.entity.YYPlaylist;
import com.project.gugu.music.utils.YYConstants;
import com.uber.autodispose.AutoDispose;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the playlist mPlaylistId from the backend. Every track is marked as free audio,
 * and its download state is synced after each list change.
 */
public class AudiosViewModel extends BasePlaylistViewModel {

    /**
     * Index of the next page to request; it advances only when a page arrives non-null.
     */
    private int pageCurrent = 0;
    /**
     * Copied from each page's hasMore; 1 means more pages exist, and any other value stops
     * loadMoreItems from requesting.
     */
    private int mHasMore = 1;

    private final MutableLiveData<Event<Boolean>> mNoMoreDataEvent = new MutableLiveData<>();

    public AudiosViewModel(Application application, MyMusicRepository repository) {
        super(application, repository);
    }

    /**
     * Replaces the list with the first page. pageCurrent and mHasMore start again here, so a
     * second call (e.g. after a configuration change) loads page 0 again.
     */
    public void loadItems() {
        pageCurrent = 0;
        mHasMore = 1;
        mIsLoading.setValue(true);
        layoutStatus.setValue(LayoutStatus.STATUS_LOADING);

        // On error the list is left untouched and only the status changes; mDataLoaded is set in
        // both branches, so the load counts as finished either way.
        getBEPlaylistItems().observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(this))
                .subscribe(musicList -> {
                    mDataLoaded = true;
                    mIsLoading.setValue(false);
                    addItemList(musicList, true);
                    if (musicList.isEmpty()) {
                        layoutStatus.setValue(LayoutStatus.STATUS_EMPTY);
                    } else {
                        layoutStatus.setValue(LayoutStatus.STATUS_SUCCESS);
                    }
                }, throwable -> {
                    mDataLoaded = true;
                    mIsLoading.setValue(false);
                    layoutStatus.setValue(LayoutStatus.STATUS_ERROR);
                });
    }

    @Override
    public void loadMoreItems() {
        Maybe<List<MusicEntity>> bePlaylistItems = getBEPlaylistItems();
        if(mHasMore == 1) {
            bePlaylistItems.observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(this))
                    .subscribe(musicList -> {
                        addItemList(musicList, false);
                        // mHasMore was already updated in the map of getBEPlaylistItems, so this
                        // reports on the page just received. For example, page 1 arriving with
                        // hasMore 0 posts true, and the next loadMoreItems goes straight to the
                        // else branch.
                        mNoMoreDataEvent.postValue(new Event<>(mHasMore != 1));
                    }, throwable -> {
                        // A failed append switches the whole layout to the error status, while the
                        // rows already shown stay in mItems.
                        layoutStatus.setValue(LayoutStatus.STATUS_ERROR);
                    });
        } else {
            mNoMoreDataEvent.setValue(new Event<>(true));
        }
    }

    @Override
    public void addItemList(List<? extends Object> musicList, boolean isReset) {
        super.addItemList(musicList, isReset);
        // Runs after every replace or append, so rows from a new page get their download state and
        // free-audio type before observers redraw.
        updateDownloadState();
    }

    @Override
    public MutableLiveData<Event<Boolean>> getNoMoreDataEvent() {
        return mNoMoreDataEvent;
    }

    /**
     * Mutates each MusicEntity in place and reposts the same list instance, so observers are
     * notified even though no element was replaced. Does nothing when the list is null or empty.
     */
    public void updateDownloadState() {
        List<Object> currentItems = mItems.getValue();
        if(currentItems != null && !currentItems.isEmpty()) {

            for(Object item : currentItems) {
                if(item instanceof MusicEntity) {
                    MusicEntity track = (MusicEntity) item;
                    track.setDownloadState(DownloadHelper.getInstance().getDownloadState(track.getDownloadUrl()));
                    track.setType(YYConstants.MUSIC_TYPE_FREEAUDIO);
                }
            }
            mItems.postValue(currentItems);

        }
    }

    /**
     * Updates only the first row whose download URL equals the entity's key, ignoring case, and
     * only when its state differs. Repeated callbacks with an unchanged state therefore post
     * nothing.
     */
    public void updateDownloadState(DownloadEntity downloadEntity) {
        String key = downloadEntity.getKey();
        List<Object> currentItems = mItems.getValue();
        boolean isUpdateUI = false;

        if(currentItems == null || currentItems.isEmpty()) return;

        for(Object item : currentItems) {
            if(item instanceof MusicEntity) {
                MusicEntity audio = (MusicEntity) item;
                if(key.equalsIgnoreCase(audio.getDownloadUrl())
                        && downloadEntity.getState() != audio.getDownloadState()) {
                    // The row is replaced by a copy carrying the new state rather than mutated, so
                    // the list holds a different object at that position. URL and type are copied
                    // across explicitly.
                    MusicEntity audioCopy = new MusicEntity(audio, audio.getPlaylistId(), audio.getIndex());
                    audioCopy.setDownloadState(downloadEntity.getState());
                    audioCopy.setDownloadUrl(audio.getDownloadUrl());
                    audioCopy.setType(audio.getType());
                    int audioPosition = currentItems.indexOf(item);
                    currentItems.remove(item);
                    currentItems.add(audioPosition, audioCopy);
                    isUpdateUI = true;
                    // Breaking right after the remove and add keeps the for-each iterator from
                    // advancing over the list it just modified.
                    break;
                }
            }
        }

        if(isUpdateUI) {
            mItems.postValue(currentItems);
        }
    }

    /** Returns whether the song was queued: false without a URL or when its download task already exists. */
    public boolean downloadAudio(MusicEntity audio) {
        // build download entity
        String url = audio.getDownloadUrl();
        if(TextUtils.isEmpty(url)) return false;
        // The format is the text after the last dot, e.g. a URL ending in song.mp3 gives mp3. With
        // no dot after the first character, the format stays empty.
        int index = url.lastIndexOf('.');
        String format = "";
        if(index > 0) {
            format = url.substring(index + 1);
        }
        DownloadInfoModel downloadInfo = new DownloadInfoModel();
        downloadInfo.setFormat(format);
        downloadInfo.setStreamUrl(audio.getDownloadUrl());
        downloadInfo.setThumbnailURL(audio.getThumbnailURL());
        downloadInfo.setVideoId(audio.getVideoId());
        downloadInfo.setTitle(audio.getTitle());
        downloadInfo.setChannelTitle(audio.getChannelTitle());
        downloadInfo.setMusicType(YYConstants.MUSIC_TYPE_FREEAUDIO);

        // save to download queue
        if (!DownloadHelper.getInstance().download(downloadInfo, true)) return false;

        String message = String.format(getContext().getString(R.string.toast_added_download), audio.getTitle());
        showToastMessage(message);
        return true;
    }

    private Maybe<List<MusicEntity>> getBEPlaylistItems() {
        // pageCurrent and mHasMore change inside map, so they update when the page arrives, on the
        // thread the repository emits on, before observeOn moves results to the main thread. A
        // page with null or empty songs yields an empty list but still advances pageCurrent.
        return mDataRepository.getBEPlaylistItems(mPlaylistId, pageCurrent).map(playlist -> {
            if(playlist != null) {
                pageCurrent++;
                mHasMore = playlist.getHasMore();
                List<YYPlaylist.SongsBean> songs = playlist.getSongs();
                List<MusicEntity> result = new ArrayList<>();
                if (songs != null && !songs.isEmpty()) {
                    for (YYPlaylist.SongsBean song : songs) {
                        MusicEntity audio = new MusicEntity(song);
                        audio.setType(YYConstants.MUSIC_TYPE_FREEAUDIO);
                        result.add(audio);
                    }
                }
                return result;
            } else {
                return null;
            }
        });
    }
}
