/*
 * Builds every screen's ViewModel from one process-wide factory that holds the Application and a
 * single MyMusicRepository. getInstance creates that factory lazily, once. obtainViewModel hands
 * it to ViewModelProviders for an activity, and the framework calls create only when that
 * activity's store has no instance of the requested class yet. create picks the concrete class by
 * walking a fixed chain of isAssignableFrom checks, so every ViewModel it makes shares the same
 * repository.
 */
package com.project.gugu.music.mvvm.utils;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.project.gugu.music.mvvm.viewmodel.AlbumDetailViewModel;
import com.project.gugu.music.mvvm.viewmodel.AudiosViewModel;
import com.project.gugu.music.mvvm.viewmodel.DiscoveryViewModel;
import com.project.gugu.music.mvvm.viewmodel.DownloadViewModel;
import com.project.gugu.music.mvvm.viewmodel.FMViewModel;
import com.project.gugu.music.mvvm.viewmodel.LocalMusicViewModel;
import com.project.gugu.music.mvvm.viewmodel.LocalPlaylistViewModel;
import com.project.gugu.music.mvvm.viewmodel.MainViewModel;
import com.project.gugu.music.mvvm.viewmodel.MineViewModel;
import com.project.gugu.music.mvvm.viewmodel.MyMusicViewModel;
import com.project.gugu.music.mvvm.viewmodel.PlaylistEditViewModel;
import com.project.gugu.music.mvvm.viewmodel.PlaylistViewModel;
import com.project.gugu.music.mvvm.viewmodel.SearchResultFMAViewModel;
import com.project.gugu.music.mvvm.viewmodel.SearchViewModel;
import com.project.gugu.music.mvvm.viewmodel.SingersViewModel;
import com.project.gugu.music.mvvm.viewmodel.TopChartsViewModel;
import com.project.gugu.music.mvvm.viewmodel.TracksViewModel;
import com.project.gugu.music.mvvm.viewmodel.dialog.DownloadDialogViewModel;
import com.project.gugu.music.mvvm.viewmodel.dialog.PlaylistAppendViewModel;
import com.project.gugu.music.mvvm.viewmodel.dialog.PlaylistCreationDialogViewModel;

public class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    /**
     * The lint suppression covers holding the Application in a static field for the whole process.
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile ViewModelFactory INSTANCE;

    private final Application mApplication;
    private final MyMusicRepository mDataRepository;

    /**
     * Only the first call's application is used; later calls return the cached factory and ignore
     * their argument. The repository comes from Injection with the application context, so here it
     * is also created once per process.
     */
    public static ViewModelFactory getInstance(Application application) {
        if (INSTANCE == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a factory.
            synchronized (ViewModelFactory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ViewModelFactory(application, Injection.provideMyMusicRepository(application.getApplicationContext()));
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to obtain a factory.
     */
    private ViewModelFactory(Application application, MyMusicRepository repository) {
        mApplication = application;
        mDataRepository = repository;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom is true when the listed class equals modelClass or extends it, so the
        // order of this chain decides the result. A requested supertype shared by several listed
        // classes resolves to whichever of them comes first. Each branch passes the same
        // application and repository into the new ViewModel.
        if (modelClass.isAssignableFrom(MyMusicViewModel.class)) {
            return (T) new MyMusicViewModel(mApplication, mDataRepository);
        } else if (modelClass.isAssignableFrom(DownloadViewModel.class)) {
            return (T) new DownloadViewModel(mApplication, mDataRepository);
        } else if (modelClass.isAssignableFrom(PlaylistViewModel.class)) {
            return (T) new PlaylistViewModel(mApplication, mDataRepository);
        } else if (modelClass.isAssignableFrom(LocalPlaylistViewModel.class)) {
            return (T) new LocalPlaylistViewModel(mApplication, mDataRepository);
        } else if (modelClass.isAssignableFrom(DownloadDialogViewModel.class)) {
            return (T) new DownloadDialogViewModel(mApplication, mDataRepository);
        } else if (modelClass.isAssignableFrom(PlaylistAppendViewModel.class)) {
            return (T) new PlaylistAppendViewModel(mApplication, mDataRepository);
        } else if (modelClass.isAssignableFrom(PlaylistCreationDialogViewModel.class)) {
            return (T) new PlaylistCreationDialogViewModel(mApplication, mDataRepository);
        } else if (modelClass.isAssignableFrom(PlaylistEditViewModel.class)) {
            return (T) new PlaylistEditViewModel(mApplication, mDataRepository);
        } else if (modelClass.isAssignableFrom(SingersViewModel.class)) {
            return (T) new SingersViewModel(mApplication, mDataRepository);
        } else if (modelClass.isAssignableFrom(TopChartsViewModel.class)) {
            return (T) new TopChartsViewModel(mApplication, mDataRepository);
        } else if (modelClass.isAssignableFrom(DiscoveryViewModel.class)) {
            return (T) new DiscoveryViewModel(mApplication, mDataRepository);
        } else if (modelClass.isAssignableFrom(SearchViewModel.class)) {
            return (T) new SearchViewModel(mApplication, mDataRepository);
        } else if (modelClass.isAssignableFrom(FMViewModel.class)) {
            return (T) new FMViewModel(mApplication, mDataRepository);
        } else if (modelClass.isAssignableFrom(MineViewModel.class)) {
            return (T) new MineViewModel(mApplication, mDataRepository);
        } else if (modelClass.isAssignableFrom(MainViewModel.class)) {
            return (T) new MainViewModel(mApplication, mDataRepository);
        } else if (modelClass.isAssignableFrom(LocalMusicViewModel.class)) {
            return (T) new LocalMusicViewModel(mApplication, mDataRepository);
        } else if (modelClass.isAssignableFrom(AlbumDetailViewModel.class)) {
            return (T) new AlbumDetailViewModel(mApplication, mDataRepository);
        } else if (modelClass.isAssignableFrom(AudiosViewModel.class)) {
            return (T) new AudiosViewModel(mApplication, mDataRepository);
        } else if (modelClass.isAssignableFrom(TracksViewModel.class)) {
            return (T) new TracksViewModel(mApplication, mDataRepository);
        } else if (modelClass.isAssignableFrom(SearchResultFMAViewModel.class)) {
            return (T) new SearchResultFMAViewModel(mApplication, mDataRepository);
        } else {
            // A class that no branch matches fails here, so a new ViewModel needs its own branch
            // above before it can be obtained through this factory.
            throw new IllegalArgumentException("Unknown ViewModel class: "
                    + modelClass.getName());
        }
    }

    /**
     * Returns the activity-scoped instance, so fragments passing the same activity get the same
     * ViewModel. create runs only on the first request for a class in that activity's store.
     */
    public static <T extends ViewModel> T obtainViewModel(FragmentActivity activity,
                                                          @NonNull Class<T> modelClass) {
        // Use a Factory to inject dependencies into the ViewModels
        ViewModelFactory factory = ViewModelFactory.getInstance(activity.getApplication());
        return ViewModelProviders.of(activity, factory).get(modelClass);
    }
}
