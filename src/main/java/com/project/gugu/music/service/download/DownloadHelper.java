package com.project.gugu.music.service.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.preference.PreferenceManager;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.target.HttpBuilderTarget;
import com.arialyy.aria.core.inf.IEntity;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.project.gugu.music.mvvm.utils.Injection;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.entity.DownloadInfoModel;
import com.project.gugu.music.utils.YYConstants;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Collections;

/** Downloads songs with Aria into the audio download folder and records them in the downloads playlist. */
public class DownloadHelper {
    private static DownloadHelper sInstance;
    private final Context mContext;

    private DownloadHelper(Context context) {
        mContext = context;
        Aria.init(context);
    }

    public static synchronized DownloadHelper getInstance() {
        if (sInstance == null) sInstance = new DownloadHelper(MyApplication.getAppContext());
        return sInstance;
    }

    public void download(DownloadInfoModel info, boolean start) {
        String url = info.getStreamUrl();
        if (Aria.download(this).taskExists(url)) return;
        String path = new File(getFolder(), info.getTitle().replaceAll("[\\\\/:*?\"<>|]", "_") + "." + info.getFormat()).getPath();
        HttpBuilderTarget target = Aria.download(this).load(url).setFilePath(path).ignoreCheckPermissions();
        if (start) target.create(); else target.add();
        MusicEntity music = new MusicEntity();
        music.setTitle(info.getTitle());
        music.setChannelTitle(info.getChannelTitle());
        music.setThumbnailURL(info.getThumbnailURL());
        music.setVideoId(info.getVideoId());
        music.setDownloadUrl(url);
        music.setFilePath(path);
        music.setType(info.getMusicType());
        music.setDownloadState(getDownloadState(url));
        MyMusicRepository repository = Injection.provideMyMusicRepository(mContext);
        Completable.fromAction(() -> repository.appendSongs(repository.getPlaylistByKey(YYConstants.PLAYLIST_DOWNLOADED).getId(),
                Collections.singletonList(music))).subscribeOn(Schedulers.io()).subscribe(() -> { }, Throwable::printStackTrace);
    }

    public int getDownloadState(String url) {
        DownloadEntity entity = Aria.download(this).getFirstDownloadEntity(url);
        return entity == null ? IEntity.STATE_OTHER : entity.getState();
    }

    private File getFolder() {
        String uri = PreferenceManager.getDefaultSharedPreferences(mContext).getString(YYConstants.KEY_DOWNLOAD_PATH_AUDIO, null);
        File folder = uri != null ? new File(Uri.parse(uri).getPath()) : mContext.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        folder.mkdirs();
        return folder;
    }
}
