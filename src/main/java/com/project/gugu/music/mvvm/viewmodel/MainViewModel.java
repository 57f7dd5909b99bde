package com.project.gugu.music.mvvm.viewmodel;

import android.app.Application;

import com.project.gugu.music.mvvm.data.source.MyMusicRepository;

/** View model ViewModelFactory can build; no screen needs more of it. */
public class MainViewModel extends BaseViewModel {

    public MainViewModel(Application application, MyMusicRepository repository) {
        super(application, repository);
    }
}
