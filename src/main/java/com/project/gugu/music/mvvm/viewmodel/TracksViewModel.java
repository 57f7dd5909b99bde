package com.project.gugu.music.mvvm.viewmodel;

import android.app.Application;

import com.project.gugu.music.mvvm.data.source.MyMusicRepository;

/** View model ViewModelFactory can build; no screen needs more of it. */
public class TracksViewModel extends BaseViewModel {

    public TracksViewModel(Application application, MyMusicRepository repository) {
        super(application, repository);
    }
}
