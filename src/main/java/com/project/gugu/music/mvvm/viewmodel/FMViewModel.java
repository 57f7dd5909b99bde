/*
 * Loads the FM channels, then pages through the selected channel's songs into mPlayQueue and
 * publishes each new queue to mPlaylistItems; the view calls loadFMPlaylists, then
 * loadPlaylistItems for a tab, then checkShouldLoadMore while scrolling. Selecting a song raises a
 * one-shot play event with its index and records the selected channel as the played one, while
 * whether FM is playing is read from PlayManager. Replies for a channel that is no longer selected
 * are dropped.
 */
package com.project.gugu.music.mvvm.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.project.gugu.music.mvvm.data.model.LayoutStatus;
import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.project.gugu.music.mvvm.player.PlayManager;
import com.project.gugu.music.mvvm.utils.Event;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.entity.YYPlaylist;
import com.project.gugu.music.service.entity.YYPlaylistInfo;
import com.project.gugu.music.utils.YYConstants;
import com.uber.autodispose.AutoDispose;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/** FM tab data: the channels, the songs of the selected channel page by page, and the selected song. */
public class FMViewModel extends BaseViewModel {
    private final MutableLiveData<List<YYPlaylistInfo>> mFMPlaylists = new MutableLiveData<>();
    private final MutableLiveData<Integer> mSelectedTabIndex = new MutableLiveData<>();
    private final MutableLiveData<List<MusicEntity>> mPlaylistItems = new MutableLiveData<>();
    private final MutableLiveData<Event<Integer>> mPlayVideoEvent = new MutableLiveData<>();
    private ArrayList<MusicEntity> mPlayQueue = new ArrayList<>();
    private YYPlaylistInfo mSelectedPlaylist;
    /**
     * Channel of the last song a play event was raised for; compared with mSelectedPlaylist to
     * tell whether the view shows the playing channel.
     */
    private YYPlaylistInfo mPlayedPlaylist;
    private int mSelectedItemIndex;
    private int mPage;
    /**
     * Copied from each page; only the value 1 lets checkShouldLoadMore fetch more.
     */
    private int mHasMore;
    /**
     * True while a page request is out, so scrolling cannot start a second one.
     */
    private boolean mLoading;

    public FMViewModel(Application application, MyMusicRepository repository) {
        super(application, repository);
    }

    public LiveData<List<YYPlaylistInfo>> getFMPlaylists() {
        return mFMPlaylists;
    }

    public LiveData<Integer> getSelectedTabIndex() {
        return mSelectedTabIndex;
    }

    public LiveData<List<MusicEntity>> getPlaylistItems() {
        return mPlaylistItems;
    }

    public LiveData<Event<Integer>> getPlayVideoEvent() {
        return mPlayVideoEvent;
    }

    public ArrayList<MusicEntity> getPlayQueue() {
        return mPlayQueue;
    }

    public YYPlaylistInfo getSelectedPlaylist() {
        return mSelectedPlaylist;
    }

    public int getSelectedItemIndex() {
        return mSelectedItemIndex;
    }

    public MusicEntity getCurrentItem() {
        return mSelectedItemIndex < mPlayQueue.size() ? mPlayQueue.get(mSelectedItemIndex) : null;
    }

    public int getPrevPosition() {
        return mSelectedItemIndex > 0 ? mSelectedItemIndex - 1 : -1;
    }

    public int getNextPosition() {
        return mSelectedItemIndex + 1 < mPlayQueue.size() ? mSelectedItemIndex + 1 : -1;
    }

    public void loadFMPlaylists() {
        layoutStatus.setValue(LayoutStatus.STATUS_LOADING);
        mDataRepository.getFMPlaylists()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(this))
                .subscribe(playlists -> {
                    // A non-empty list leaves the status at loading; the first page of a channel
                    // sets it later.
                    if (playlists.isEmpty()) layoutStatus.setValue(LayoutStatus.STATUS_EMPTY);
                    mFMPlaylists.setValue(playlists);
                }, throwable -> layoutStatus.setValue(LayoutStatus.STATUS_ERROR));
    }

    public void setSelectedTabIndex(int index) {
        mSelectedTabIndex.setValue(index);
    }

    /** Loads the first page of the channel at tabIndex. */
    public void loadPlaylistItems(int tabIndex) {
        List<YYPlaylistInfo> playlists = mFMPlaylists.getValue();
        // Before the channels arrive, or for a tab index past the list, nothing is loaded.
        if (playlists == null || tabIndex >= playlists.size()) return;
        mSelectedPlaylist = playlists.get(tabIndex);
        mPage = 0;
        loadPage(true);
    }

    public boolean checkShouldLoadMore(int position) {
        // Loads only when no request is out, the server reported more, and position is within the
        // last three songs: with 20 songs, position 17 triggers a load and 16 does not.
        if (mLoading || mHasMore != 1 || position < mPlayQueue.size() - 3) return false;
        loadPage(false);
        return true;
    }

    private void loadPage(boolean reset) {
        // Captured so the reply can be checked against the channel selected when it arrives.
        YYPlaylistInfo playlist = mSelectedPlaylist;
        mLoading = true;
        mDataRepository.getBEPlaylistItems(playlist.getId(), mPage)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(this))
                .subscribe(page -> {
                    // A reply for a channel the user has left is dropped; mLoading stays true
                    // until the new channel's reply clears it.
                    if (playlist != mSelectedPlaylist) return;
                    mLoading = false;
                    mPage++;
                    mHasMore = page.getHasMore();
                    // A first page starts a new queue; a later page copies the current one and
                    // appends, so 20 songs plus a 20-song page give 40.
                    ArrayList<MusicEntity> items = reset ? new ArrayList<>() : new ArrayList<>(mPlayQueue);
                    for (YYPlaylist.SongsBean song : page.getSongs()) {
                        MusicEntity item = new MusicEntity(song);
                        item.setType(YYConstants.MUSIC_TYPE_FREEAUDIO_FM);
                        items.add(item);
                    }
                    mPlayQueue = items;
                    // The playing channel's next page reaches the player's queue too; the playing song keeps its position.
                    if (!reset && playlist == mPlayedPlaylist && isFmPlaying()) {
                        PlayManager.setPlayQueue(items);
                    }
                    layoutStatus.setValue(items.isEmpty() ? LayoutStatus.STATUS_EMPTY : LayoutStatus.STATUS_SUCCESS);
                    mPlaylistItems.setValue(items);
                }, throwable -> {
                    if (playlist != mSelectedPlaylist) return;
                    mLoading = false;
                    // A failed later page keeps the songs already shown; only a failed first page
                    // shows the error layout, and mLoading is cleared so scrolling can try again.
                    if (reset) layoutStatus.setValue(LayoutStatus.STATUS_ERROR);
                });
    }

    /** Selecting a song plays it, unless the player is already on it because the view followed the player. */
    public void setSelectedItemIndex(int index) {
        mSelectedItemIndex = index;
        // E.g. the player moves on to song 4 and the view scrolls to 4: the index equals
        // PlayManager.position() on the same channel, so no new play event is raised.
        if (!isFmPlaying() || mPlayedPlaylist != mSelectedPlaylist || PlayManager.position() != index) {
            playSelected();
        }
    }

    public void playPause() {
        if (isFmPlaying()) {
            PlayManager.playPause();
        } else {
            playSelected();
        }
    }

    private void playSelected() {
        // Recorded before the event, so setSelectedItemIndex and loadPage treat this channel as
        // the playing one.
        mPlayedPlaylist = mSelectedPlaylist;
        mPlayVideoEvent.setValue(new Event<>(mSelectedItemIndex));
    }

    private boolean isFmPlaying() {
        int type = PlayManager.getCurMusicType();
        // The player counts as on FM when its queue is non-empty and its current type is either FM
        // type.
        return PlayManager.getPlayQueue().size() != 0
                && (type == YYConstants.MUSIC_TYPE_FREEAUDIO_FM || type == YYConstants.MUSIC_TYPE_YOUTUBE_FM);
    }
}
