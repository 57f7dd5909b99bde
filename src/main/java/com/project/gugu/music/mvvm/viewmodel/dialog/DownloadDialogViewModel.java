package com.project.gugu.music.mvvm.viewmodel.dialog;

import android.app.Application;

import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.project.gugu.music.mvvm.viewmodel.BaseViewModel;

/** View model ViewModelFactory can build; no screen needs more of it. */
public class DownloadDialogViewModel extends BaseViewModel {

    public DownloadDialogViewModel(Application application, MyMusicRepository repository) {
        super(application, repository);
    }
}
