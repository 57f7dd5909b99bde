/*
 * Fetches the chart descriptions once, then the first page of each of the three charts, combined
 * with Maybe.zip, and publishes them as one list in hot, new, week order.
 */
package com.project.gugu.music.mvvm.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.project.gugu.music.mvvm.data.model.LayoutStatus;
import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.project.gugu.music.service.entity.YYPlaylist;
import com.project.gugu.music.service.entity.YYPlaylistInfo;
import com.uber.autodispose.AutoDispose;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.List;

/**
 * The three charts of OtherPlaylistModel (hot, new, week top), each with its first page of songs.
 */
public class TopChartsViewModel extends BaseViewModel {
    private final MutableLiveData<List<Object>> mItems = new MutableLiveData<>();

    public TopChartsViewModel(Application application, MyMusicRepository repository) {
        super(application, repository);
    }

    public LiveData<List<Object>> getItems() {
        return mItems;
    }

    public void loadItems() {
        layoutStatus.setValue(LayoutStatus.STATUS_LOADING);
        // zip emits only when all three charts produce a value; if any one fails the error layout
        // shows, and if any completes empty nothing is emitted and the status stays at loading.
        mDataRepository.getOtherPlaylists().firstElement()
                .flatMap(model -> Maybe.zip(getChart(model.getHotSongList()), getChart(model.getNewSongList()),
                        getChart(model.getWeekTopList()), (hot, latest, week) -> Arrays.<Object>asList(hot, latest, week)))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(this))
                .subscribe(charts -> {
                    mItems.setValue(charts);
                    layoutStatus.setValue(LayoutStatus.STATUS_SUCCESS);
                }, throwable -> layoutStatus.setValue(LayoutStatus.STATUS_ERROR));
    }

    private Maybe<YYPlaylist> getChart(YYPlaylistInfo info) {
        // Page 0 is each chart's first page.
        return mDataRepository.getBEPlaylistItems(info.getId(), 0);
    }
}
