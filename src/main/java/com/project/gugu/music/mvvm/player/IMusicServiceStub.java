package com.project.gugu.music.mvvm.player;

import android.os.Binder;

import com.project.gugu.music.ui.service.WindowPlayerService;

/** Local binder of WindowPlayerService: hands the service itself to bound clients. */
public class IMusicServiceStub extends Binder {
    private final WindowPlayerService mService;

    public IMusicServiceStub(WindowPlayerService service) {
        mService = service;
    }

    public WindowPlayerService getService() {
        return mService;
    }
}
