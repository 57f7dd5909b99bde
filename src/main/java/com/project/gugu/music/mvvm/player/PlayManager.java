/*
 * Gives the rest of the app one static entry point to the player service. bind starts the service
 * and binds to it through the application context, and the connection callback takes the service
 * object from the local binder. Commands that must reach the service go through call, which runs
 * them at once when connected; otherwise it queues them and triggers a bind. The queue is drained
 * in order on connection. Getters return a fallback value and plain setters do nothing while no
 * service is connected.
 */
package com.project.gugu.music.mvvm.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.ui.service.WindowPlayerService;
import com.project.gugu.music.utils.YYConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Static facade of the player: starts and binds WindowPlayerService, queues calls until it is connected. */
public class PlayManager {
    private static WindowPlayerService mService;
    /**
     * True from the bind request until the service disconnects; together with mService it keeps
     * repeated bind calls from binding twice.
     */
    private static boolean mBinding;
    /**
     * Commands waiting for the first connection; they run in the order they were queued and are
     * then cleared.
     */
    private static final List<Call> mPending = new ArrayList<>();

    private interface Call {
        void run(WindowPlayerService service);
    }

    private static final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = ((IMusicServiceStub) binder).getService();
            // Draining the queue here, on connection, is what lets a play call made before the
            // service exists still take effect.
            for (Call call : mPending) {
                call.run(mService);
            }
            mPending.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing both fields lets the next call or bind open a new connection.
            mService = null;
            mBinding = false;
        }
    };

    public static void bind(Context context) {
        if (mService != null || mBinding) {
            return;
        }
        mBinding = true;
        Context app = context.getApplicationContext();
        Intent intent = new Intent(app, WindowPlayerService.class);
        // Starting as well as binding keeps the service running after clients unbind, under
        // Android's rules for started services.
        app.startService(intent);
        app.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private static void call(Call call) {
        if (mService != null) {
            call.run(mService);
        } else {
            mPending.add(call);
            bind(MyApplication.getAppContext());
        }
    }

    /**
     * Empty list, -1 and WINDOW_NONE are the not-connected results of these getters; the plain
     * setters below are dropped, not queued, when no service is connected.
     */
    public static List<MusicEntity> getPlayQueue() {
        return mService != null ? mService.getPlayQueue() : Collections.emptyList();
    }

    public static void playPause() {
        call(WindowPlayerService::playOrPause);
    }

    public static int getCurMusicType() {
        return mService != null ? mService.getCurMusicType() : -1;
    }

    public static int position() {
        return mService != null ? mService.getPlayPosition() : -1;
    }

    public static void setPlayQueue(List<MusicEntity> list) {
        if (mService != null) mService.setPlayQueue(list);
    }

    public static void resetFM() {
        if (mService != null) mService.resetFM();
    }

    public static void seekTo(long time) {
        if (mService != null) mService.seekTo(time);
    }

    public static void notifyLanguageChanged() {
        if (mService != null) mService.notifyLanguageChanged();
    }

    public static void play(int index, ArrayList<MusicEntity> list, String pid, int musicType) {
        // The service takes list before index, the reverse of this method's parameter order.
        call(service -> service.play(list, index, pid, musicType));
    }

    public static void playOnline(MusicEntity music) {
        call(service -> service.play(music));
    }

    public static int getCurWindowState() {
        return mService != null ? mService.getCurWindowState() : YYConstants.WINDOW_NONE;
    }

    public static void changeWindowState(int state) {
        if (mService != null) mService.changeWindowState(state);
    }

    public static boolean isPlaying() {
        return mService != null && mService.isPlaying();
    }
}
