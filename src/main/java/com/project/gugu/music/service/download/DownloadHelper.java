/*
 * Starts song downloads through the Aria library and records each one in the downloads playlist.
 * download builds the target path from the chosen folder and a cleaned title, hands the URL to
 * Aria, and then writes a MusicEntity for it on an IO thread. The single instance registers itself
 * with Aria as the listener, and every task callback pushes the task's entity into one LiveData,
 * so observers see the latest change.
 */
package com.project.gugu.music.service.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.HttpOption;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTaskListener;
import com.arialyy.aria.core.download.target.HttpBuilderTarget;
import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.core.processor.IHttpFileLenAdapter;
import com.arialyy.aria.core.task.DownloadTask;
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
import java.util.List;
import java.util.Map;

/**
 * Downloads songs with Aria into the audio download folder and records them in the downloads playlist;
 * Aria's task changes (on the main thread) are passed on through getTaskChanged().
 */
public class DownloadHelper implements DownloadTaskListener {
    /**
     * Created lazily by getInstance and kept with the application context, so the Aria
     * registration happens once.
     */
    private static DownloadHelper sInstance;
    private final Context mContext;
    private final MutableLiveData<DownloadEntity> mTaskChanged = new MutableLiveData<>();

    private DownloadHelper(Context context) {
        mContext = context;
        // Aria is initialised before register(), which makes this object receive the task
        // callbacks below.
        Aria.init(context);
        Aria.download(this).register();
    }

    public static synchronized DownloadHelper getInstance() {
        if (sInstance == null) sInstance = new DownloadHelper(MyApplication.getAppContext());
        return sInstance;
    }

    /** Queues the download unless a task for its URL exists; returns whether it was queued. */
    public boolean download(DownloadInfoModel info, boolean start) {
        String url = info.getStreamUrl();
        // A URL Aria already knows is refused, so the same URL is not queued or recorded twice.
        if (Aria.download(this).taskExists(url)) return false;
        // Characters not allowed in file names become underscores, and the format becomes the
        // extension; for example, the title "AC/DC: Live?" with format "mp3" gives "AC_DC_
        // Live_.mp3".
        String path = new File(getFolder(), info.getTitle().replaceAll("[\\\\/:*?\"<>|]", "_") + "." + info.getFormat()).getPath();
        // FileLen replaces Aria's header lookup so the size is found whatever the case of
        // Content-Length; Aria's own permission check is skipped.
        HttpBuilderTarget target = Aria.download(this).load(url).setFilePath(path).ignoreCheckPermissions()
                .option(new HttpOption().setFileLenAdapter(new FileLen()));
        // create starts the task at once, while add only registers it with Aria for a later start.
        if (start) target.create(); else target.add();
        MusicEntity music = new MusicEntity();
        music.setTitle(info.getTitle());
        music.setChannelTitle(info.getChannelTitle());
        music.setThumbnailURL(info.getThumbnailURL());
        music.setVideoId(info.getVideoId());
        music.setDownloadUrl(url);
        music.setFilePath(path);
        music.setType(info.getMusicType());
        // Read from Aria right after the task is handed over, so it is the new task's state at
        // that moment.
        music.setDownloadState(getDownloadState(url));
        MyMusicRepository repository = Injection.provideMyMusicRepository(mContext);
        // The write runs on an IO thread and is not awaited: the method returns true before the
        // song is in the downloads playlist, and a failed write is only printed.
        Completable.fromAction(() -> repository.appendSongs(repository.getPlaylistByKey(YYConstants.PLAYLIST_DOWNLOADED).getId(),
                Collections.singletonList(music))).subscribeOn(Schedulers.io()).subscribe(() -> { }, Throwable::printStackTrace);
        return true;
    }

    public int getDownloadState(String url) {
        DownloadEntity entity = Aria.download(this).getFirstDownloadEntity(url);
        return entity == null ? IEntity.STATE_OTHER : entity.getState();
    }

    private File getFolder() {
        // The preference holds a URI string whose path part is used as the folder. Without it, the
        // app's external music directory is used, and the folder is created if absent.
        String uri = PreferenceManager.getDefaultSharedPreferences(mContext).getString(YYConstants.KEY_DOWNLOAD_PATH_AUDIO, null);
        File folder = uri != null ? new File(Uri.parse(uri).getPath()) : mContext.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        folder.mkdirs();
        return folder;
    }

    /**
     * Aria's own adapter looks for "Content-Length" with exactly that case. Android's HttpURLConnection gives it a
     * case-insensitive header map, the JVM's (under Robolectric) keeps the server's case, e.g. "Content-length".
     */
    public static class FileLen implements IHttpFileLenAdapter {
        @Override
        public long handleFileLen(Map<String, List<String>> headers) {
            // Header names are compared ignoring case, and the first value of the match is parsed;
            // -1 is returned when no such header exists.
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                if ("Content-Length".equalsIgnoreCase(header.getKey())) return Long.parseLong(header.getValue().get(0));
            }
            return -1;
        }
    }

    public LiveData<DownloadEntity> getTaskChanged() {
        return mTaskChanged;
    }

    private void changed(DownloadTask task) {
        // setValue needs the main thread, where Aria delivers these callbacks; an observer that
        // was inactive during several changes sees only the last one.
        mTaskChanged.setValue(task.getDownloadEntity());
    }

    @Override
    public void onWait(DownloadTask task) {
        changed(task);
    }

    @Override
    public void onPre(DownloadTask task) {
        changed(task);
    }

    @Override
    public void onTaskPre(DownloadTask task) {
        changed(task);
    }

    @Override
    public void onTaskResume(DownloadTask task) {
        changed(task);
    }

    @Override
    public void onTaskStart(DownloadTask task) {
        changed(task);
    }

    @Override
    public void onTaskStop(DownloadTask task) {
        changed(task);
    }

    @Override
    public void onTaskCancel(DownloadTask task) {
        changed(task);
    }

    @Override
    public void onTaskFail(DownloadTask task, Exception e) {
        // The task may be null on failure, and then nothing is posted.
        if (task != null) changed(task);
    }

    @Override
    public void onTaskComplete(DownloadTask task) {
        changed(task);
    }

    @Override
    public void onTaskRunning(DownloadTask task) {
        changed(task);
    }

    @Override
    public void onNoSupportBreakPoint(DownloadTask task) {
    }
}
