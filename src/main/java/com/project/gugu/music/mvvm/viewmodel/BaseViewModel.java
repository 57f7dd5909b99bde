/*
 * Gives every view model the shared repository, a layout status LiveData for the loading, empty,
 * error and success states, and an AutoDispose scope: subscriptions bound with
 * autoDisposable(this) are disposed once onCleared completes mCleared.
 */
package com.project.gugu.music.mvvm.viewmodel;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.project.gugu.music.mvvm.data.model.LayoutStatus;
import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.uber.autodispose.ScopeProvider;

import io.reactivex.CompletableSource;
import io.reactivex.subjects.CompletableSubject;

/** Base of the app's view models: the repository, the layout status, and an AutoDispose scope that ends in onCleared. */
public class BaseViewModel extends AndroidViewModel implements ScopeProvider {
    protected MyMusicRepository mDataRepository;
    protected MutableLiveData<LayoutStatus> layoutStatus = new MutableLiveData<>();
    /**
     * Completes once, in onCleared; a completed CompletableSubject stays completed, so a
     * subscription bound to this scope afterwards ends at once.
     */
    private final CompletableSubject mCleared = CompletableSubject.create();

    public BaseViewModel(Application application, MyMusicRepository repository) {
        super(application);
        mDataRepository = repository;
    }

    public LiveData<LayoutStatus> getLayoutStatus() {
        return layoutStatus;
    }

    @Override
    public CompletableSource requestScope() {
        return mCleared;
    }

    @Override
    protected void onCleared() {
        mCleared.onComplete();
    }

    protected Context getContext() {
        // The Application context, so toasts and content queries are not tied to a single screen.
        return getApplication();
    }

    protected void showToastMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
