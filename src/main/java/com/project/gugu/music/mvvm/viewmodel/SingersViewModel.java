/*
 * Calls getSingers with 0 and MAX_RESULTS, takes only the first emission, and shows the artists as
 * a list; the request is dropped when the view model is cleared.
 */
package com.project.gugu.music.mvvm.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.project.gugu.music.mvvm.data.model.LayoutStatus;
import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.uber.autodispose.AutoDispose;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * All singers, for the singers page.
 */
public class SingersViewModel extends BaseViewModel {
    private static final int MAX_RESULTS = 100;
    private final MutableLiveData<List<Object>> mItems = new MutableLiveData<>();

    public SingersViewModel(Application application, MyMusicRepository repository) {
        super(application, repository);
    }

    public LiveData<List<Object>> getItems() {
        return mItems;
    }

    public void loadItems() {
        layoutStatus.setValue(LayoutStatus.STATUS_LOADING);
        // firstElement ends the subscription after one result, so later emissions from the
        // repository stream are ignored.
        mDataRepository.getSingers(0, MAX_RESULTS).firstElement()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(this))
                .subscribe(singers -> {
                    // The artists are copied into a List<Object>; an empty list still shows the
                    // success layout.
                    mItems.setValue(new ArrayList<>(singers.getArtists()));
                    layoutStatus.setValue(LayoutStatus.STATUS_SUCCESS);
                }, throwable -> layoutStatus.setValue(LayoutStatus.STATUS_ERROR));
    }
}
