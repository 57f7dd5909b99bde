/*
 * Holds a playlist screen's items as LiveData plus a one-shot no-more-data event; subclasses fill
 * mItems through addItemList and override loadMoreItems to fetch further pages.
 */
package com.project.gugu.music.mvvm.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.project.gugu.music.mvvm.utils.Event;

import java.util.ArrayList;
import java.util.List;

/** Base of the view models that show the items of one playlist. */
public class BasePlaylistViewModel extends BaseViewModel {
    protected final MutableLiveData<Boolean> mIsLoading = new MutableLiveData<>(false);
    protected final MutableLiveData<List<Object>> mItems = new MutableLiveData<>(new ArrayList<>());
    protected boolean mDataLoaded;
    protected String mPlaylistId;
    private final MutableLiveData<Event<Boolean>> mNoMoreDataEvent = new MutableLiveData<>();

    public BasePlaylistViewModel(Application application, MyMusicRepository repository) {
        super(application, repository);
    }

    public void setPlaylistId(String playlistId) {
        mPlaylistId = playlistId;
    }

    public LiveData<List<Object>> getItems() {
        return mItems;
    }

    public void loadMoreItems() {
        // The base has no pages to fetch, so asking for more always reports the end; the Event
        // wrapper lets an observer act on it once.
        mNoMoreDataEvent.setValue(new Event<>(true));
    }

    public void addItemList(List<? extends Object> list, boolean replace) {
        // A new list is built each time instead of changing the current one, so observers get a
        // new object; with replace false, 20 current items plus 10 new give 30.
        List<Object> items = replace ? new ArrayList<>() : new ArrayList<>(mItems.getValue());
        items.addAll(list);
        mItems.setValue(items);
    }

    public MutableLiveData<Event<Boolean>> getNoMoreDataEvent() {
        return mNoMoreDataEvent;
    }
}
