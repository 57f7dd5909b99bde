package com.project.gugu.music.service.presenter;

import android.app.Activity;
import android.content.Context;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.entity.AppConfig;
import com.project.gugu.music.service.entity.base.BaseModel;
import com.project.gugu.music.service.firebase.AnalyticsHelper;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/** Fetches the app configuration from the server and makes it the saved AppConfig instance, then reports the user portrait to analytics. */
public class ConfigPresenter {

    public ConfigPresenter(Context context) {
    }

    public Observable<AppConfig> getConfig(Activity activity) {
        return MyApplication.getApiService().getConfig()
                .map(BaseModel::getData)
                .doOnNext(AppConfig::saveInstance)
                .doOnNext(config -> AnalyticsHelper.eventUserPortrait(config.isUnderReview()))
                .subscribeOn(Schedulers.io());
    }
}
