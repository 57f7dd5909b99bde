/*
 * Runs a background music player that plays a queue of MusicEntity items in a floating window,
 * using ExoPlayer for local files and free-audio streams and a WebView YouTube player for other
 * types, as chosen by mCurMusicType. Commands come from start intents, notification and headset
 * broadcasts, floating-window callbacks and the binder returned by onBind. The play, pause, next
 * and previous paths mostly end in playCurrentAndNext, which prepares the player, loads the cover,
 * informs listeners and records history. Playback state is kept as an integer code in VIDEO_STATE
 * and fanned out to a static listener list, sticky EventBus events, the media session and a
 * foreground notification that is rebuilt on each change. A one-second Rx loop reports progress
 * while playing, and stopService tears all of this down and, when asked, ends the whole process.
 */
package com.project.gugu.music.ui.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media.session.MediaButtonReceiver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.WebViewYouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.project.gugu.music.R;
import com.project.gugu.music.app.ForegroundCallbacks;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.project.gugu.music.mvvm.player.IMusicServiceStub;
import com.project.gugu.music.mvvm.player.PlayQueueManager;
import com.project.gugu.music.mvvm.utils.Injection;
import com.project.gugu.music.mvvm.viewmodel.MyMusicViewModel;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.entity.AppConfig;
import com.project.gugu.music.service.eventbus.events.EventBusEvent;
import com.project.gugu.music.service.eventbus.events.PlayerStateChangeEvent;
import com.project.gugu.music.service.presenter.HistoryPlayPresenter;
import com.project.gugu.music.ui.activity.FullScreenPlayerActivity;
import com.project.gugu.music.ui.activity.LockScreenActivity;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.floatingplayer.FloatingWindow;
import com.project.gugu.music.ui.interfaces.OnVideoStateListener;
import com.project.gugu.music.utils.AppUtils;
import com.project.gugu.music.utils.LanguageUtil;
import com.project.gugu.music.utils.LockManager;
import com.project.gugu.music.utils.PrefsUtils;
import com.project.gugu.music.utils.YYConstants;
import com.project.gugu.music.utils.player.AudioReactor;
import com.project.gugu.music.utils.player.MediaSessionManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.SerialDisposable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the floating window's callback target, so window buttons for play, skip, favourite,
 * close and state changes come back into the service's own play and teardown methods.
 */
public class WindowPlayerService extends Service implements FloatingWindow.OnFloatingWindowListener {
    public static final String TAG = "WindowPlayerService";
    public static final boolean DEBUG = false;

    /**
     * Command names read from the CMD_NAME extra, and only when the intent action equals
     * SERVICE_CMD; handleCommandIntent maps next, previous, toggle_pause, play, pause and stop to
     * player calls.
     */
    public static final String CMD_NAME = "name";
    public static final String CMD_TOGGLE_PAUSE = "toggle_pause";
    public static final String CMD_PAUSE = "pause";
    public static final String CMD_STOP = "stop";
    public static final String CMD_PLAY = "play";
    public static final String CMD_PREVIOUS = "previous";
    public static final String CMD_NEXT = "next";
    public static final String CMD_REWIND = "reward";
    public static final String CMD_FORWARD = "forward";
    public static final String SERVICE_CMD = "cmd_service";

    public static final String FROM_MEDIA_BUTTON = "media";

    /**
     * One id is used for startForeground, notify and cancel, so every rebuild replaces the single
     * shown notification; it is also the request code of the broadcast PendingIntents behind the
     * notification buttons.
     */
    private static final int NOTIFICATION_ID = 291;

    /**
     * Used both as the notification channel id and as the package-name argument of the RemoteViews
     * built for the custom notification layout.
     */
    public static final String NOTIFICATION_NAME = "com.yy.freemusic.global2020";

    private WindowManager windowManager;
    /**
     * Created lazily by setupPlayer and dropped in stopService; while it exists, its exoPlayerView
     * and youTubePlayerView are the views the players render into.
     */
    private FloatingWindow floatingWindow;
    private YouTubePlayerView youTubePlayerView;
    /**
     * Set only in onInitSuccess, so null means the YouTube engine cannot yet take load, play or
     * seek calls; those calls check for null and do nothing.
     */
    private YouTubePlayer mYouTubePlayer;

    /**
     * Built in setupPlayer only when the native engine is selected and a rebuild is forced, and
     * released on a switch to YouTube or on stop.
     */
    private SimpleExoPlayer mExoPlayer;
    private PlayerView exoPlayerView;

    private HistoryPlayPresenter mHistoryPlayPresenter;

    /**
     * The latest start id, passed to stopSelf(int), which stops the service only if no newer start
     * request has arrived since.
     */
    private int mServiceStartId = -1;

    HeadsetReceiver mHeadsetReceiver;

    boolean mServiceInUse = false;

    /**
     * The queue is edited in place by setPlayQueue, play(MusicEntity) and nextPlay; mPlayingPos
     * indexes it, with -1 meaning nothing is selected, and playCurrentAndNext returns early for
     * any index outside the queue.
     */
    private List<MusicEntity> mPlayQueue = new ArrayList<>();

    public MusicEntity mPlayingMusic = null;
    private int mPlayingPos = -1;
    /**
     * Compared in play(List, ...) with the requested playlist so that a repeat request for the
     * song already loaded does not restart it.
     */
    private String mPlaylistId = "default";
    /**
     * Decides the engine through useNativePlayer and isFreeAudio; a change of type makes the next
     * playCurrentAndNext rebuild the players.
     */
    private int mCurMusicType = YYConstants.MUSIC_TYPE_YOUTUBE;

    /**
     * True when the current file path is an audio file type; passed to the floating window when it
     * sets up its player views.
     */
    private boolean isAudio = false;

    /**
     * Shared state code for both engines: -1 idle or stopped, 0 ended, 1 playing, 2 paused, 3
     * buffering; the YouTube path stores the library's raw state here, so other values can also
     * appear.
     */
    private int VIDEO_STATE = -1;
    /**
     * False from the start of each item until ExoPlayer first reaches STATE_READY; until then
     * triggerProgressUpdate reports a duration of 0 instead of whatever getDuration returns before
     * the duration is known.
     */
    private boolean durationSet = false;

    /**
     * Prevents a second initialize of the YouTube view while one is pending; cleared on init
     * success, init failure and stop, so a failed init can be retried.
     */
    private boolean isInitingYouTubeView = false;

    /**
     * Both values are in milliseconds; ExoPlayer refreshes them on demand, while the YouTube
     * callbacks push whole seconds converted to milliseconds.
     */
    private long videoDuration = 0;
    private long mCurrentPosition = 0;

    /**
     * One filter object shared by both receivers; the HeadsetReceiver constructor appends its
     * actions to it before either receiver is registered.
     */
    private IntentFilter mIntentFilter = null;
    private BroadcastReceiver mMyBroadcastReceiver = null;
    /**
     * The same stub is returned to every binding client and is handed to each new
     * MediaSessionManager.
     */
    private IMusicServiceStub mBindStub = new IMusicServiceStub(this);

    /**
     * Holds Wi-Fi and CPU locks from onPlaying until a pause, completion or stop releases them.
     */
    private LockManager lockManager;

    //audio focus
    protected AudioReactor audioReactor;

    /**
     * Static, so listeners registered by UI code are kept across service instances; addListener
     * ignores duplicates, and the floating window itself is one of the entries.
     */
    private static List<OnVideoStateListener> mListeners = new ArrayList<>();

    /**
     * Set when the standard media notification is built and cleared in cancelNotification;
     * HeadsetReceiver ignores every broadcast while it is false.
     */
    private boolean isRunningForeground = false;

    /**
     * Cover bitmap of the current item from Glide; null makes getThumbnail fall back to a bundled
     * placeholder image.
     */
    private Bitmap currentThumbnail;

    /**
     * Setting a new disposable disposes the one it replaces, so starting and stopping the progress
     * loop are plain set calls, and a non-null get() means the loop is running.
     */
    private final SerialDisposable progressUpdateDisposable = new SerialDisposable();

    private MediaSessionManager mediaSessionManager;

    private NotificationCompat.Action playPauseAction;
    private NotificationCompat.Builder mNotificationBuilder;
    private NotificationManager notificationManager;
    private Notification mNotification;

    /**
     * Created once and reused for every ExoPlayer instance; it is removed before a player is
     * released so a released player keeps no reference to the service.
     */
    private Player.EventListener mExoPlayerListener;

    /**
     * The notification manager must exist before any notification is built, because initChannelId
     * registers the channel through it, and the receivers are registered only after the media
     * session exists.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        setTheme(R.style.MyAppTheme);

        initConfig();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        initBroadcastReceiver();
        mHistoryPlayPresenter = new HistoryPlayPresenter(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        newBase = LanguageUtil.attachBaseContext(newBase);
        super.attachBaseContext(newBase);
    }

    private void initConfig() {
        PlayQueueManager.getInstance().getPlayMode();

        // Collects the system services and helpers that live as long as the service: the window
        // manager for the floating window, the lock and audio-focus helpers and the first media
        // session.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        lockManager = new LockManager(this);
        audioReactor = new AudioReactor(this);
        initMediaSessionManager();
    }

    /**
     * Passes true, so a shutdown action, a stop command or an unbind all finish the activities and
     * end the process.
     */
    private void releaseServiceUiAndStop() {
        stopService(true);
    }

    /**
     * An ACTION_SHUTDOWN intent tears everything down, any other intent is dispatched as a
     * command, and a null intent only records the start id; START_NOT_STICKY asks the system not
     * to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        mServiceStartId = startId;
        mServiceInUse = true;

        if (intent != null) {
            if (YYConstants.ACTION_SHUTDOWN.equals(intent.getAction())) {
                if (DEBUG) {
                    Log.e(TAG, "即将关闭音乐播放器");
                }
                releaseServiceUiAndStop();
                return START_NOT_STICKY;
            } else {
                handleCommandIntent(intent);
            }

        }
        return START_NOT_STICKY;
    }

    /**
     * Teardown runs in a fixed order: YouTube view, ExoPlayer, progress loop, floating window,
     * listener reset, audio focus, locks, notification and media session, then stopSelf; with
     * destroy true it also finishes the activity stack and ends the process.
     */
    public void stopService(final boolean destroy) {
        // Reset first so the listener loop below announces state -1 rather than the last playing
        // state.
        VIDEO_STATE = -1;

        if (youTubePlayerView != null) {
            WebViewYouTubePlayer youTubePlayer = youTubePlayerView.getYouTubePlayer();

            // The player WebView is detached from its parent and emptied before the view wrapper
            // is released and the references are cleared.
            ViewGroup parent = (ViewGroup) youTubePlayer.getParent();
            if (parent != null) {
                parent.removeView(youTubePlayer);
            }

            youTubePlayer.removeAllViews();

            youTubePlayerView.release();
            youTubePlayerView = null;
            mYouTubePlayer = null;
            // Clearing the flag here lets the next playCurrentAndNext start a fresh YouTube
            // initialization on the new window's view.
            isInitingYouTubeView = false;
        }


        if (mExoPlayer != null) {
            mExoPlayer.removeListener(mExoPlayerListener);
            mExoPlayer.release();
            mExoPlayer = null;
        }
        // The service may stay alive (destroy false): no more progress from the released player.
        stopProgressLoop();

        if (floatingWindow != null) {
            // The window is removed from the static listener list before it closes, so the reset
            // broadcast below does not reach the closed window.
            removeListener(floatingWindow);
            floatingWindow.setOnFloatingWindowListener(null);
            floatingWindow.onClose(true);
            floatingWindow = null;
            // Its player view goes with it; the next window's is taken in setupPlayer.
            exoPlayerView = null;
        }

        // Every remaining listener receives zero progress, zero duration and state -1, returning
        // any visible player UI to its idle look.
        int size = mListeners.size();
        for (int i = 0; i < size; ++i) {
            mListeners.get(i).onProgressUpdate(0L, 0L, 0);
            mListeners.get(i).onVideoState(VIDEO_STATE);
        }


        if (audioReactor != null) {
            audioReactor.dispose();
        }

        if (lockManager != null) {
            lockManager.releaseWifiAndCpu();
        }


        // cancelNotification also releases the media session, which is why the non-destroy path
        // below builds a new one.
        cancelNotification();

        // The service outlives a close while it is bound, so the next play needs a new media session.
        if (!destroy) {
            initMediaSessionManager();
        }

        // Only stops the service if this was the latest start request; a service that still has
        // bound clients keeps running.
        stopSelf(mServiceStartId);

        // killProcess ends the app process after the activity stack is finished, so nothing after
        // this line in the app runs; System.exit follows as a second exit call.
        if (destroy) {
            ForegroundCallbacks.get().finishActivityStack();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBindStub;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (DEBUG) {
            Log.d(TAG, "onUnbind");
        }
        mServiceInUse = false;

        releaseServiceUiAndStop();
        return super.onUnbind(intent);
    }

    /**
     * Starts the service as a foreground service and, on Android O and later, immediately calls
     * startForeground with a freshly built notification, as the platform requires after
     * startForegroundService; any exception from a refused foreground start is printed and
     * otherwise ignored.
     */
    public void forceForeground() {
        Intent intent = new Intent(this, WindowPlayerService.class);
        try {
            ContextCompat.startForegroundService(this, intent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                resetNotification();
                startForeground(NOTIFICATION_ID, mNotificationBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (DEBUG) {
                Log.e(TAG, "Android S 禁止在后台启动前台服务");
            }
        }
    }

    /**
     * A listener already present is not added again, so repeated registration does not double its
     * callbacks.
     */
    public static void addListener(OnVideoStateListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public static void removeListener(OnVideoStateListener listener) {
        mListeners.remove(listener);
    }


    @Override
    public void onFavoriteClicked() {
        final MusicEntity music = mPlayingMusic;
        if (music == null) {
            return;
        }

        MyMusicRepository repository = Injection.provideMyMusicRepository(this);
        MyMusicViewModel.change(() -> repository.appendSongs(
                repository.getPlaylistByKey(YYConstants.PLAYLIST_MY_FAVORITE).getId(), Collections.singletonList(music)))
                .subscribe(() -> Toast.makeText(this, getString(R.string.lists_added_to_playlist,
                        getString(R.string.collect_favorite)), Toast.LENGTH_SHORT).show(), Throwable::printStackTrace);
    }

    @Override
    public void onPlayOrPause() {
        playOrPause();
    }

    @Override
    public void onPlayLast() {
        prev();
    }

    @Override
    public void onPlayNext() {
        next();
    }

    @Override
    public void onShuffleClicked() {
    }

    @Override
    public void onWindowStateChange(int oldState, int newState) {
        if (oldState == YYConstants.WINDOW_LOCK_SCREEN) {
            MyApplication.getInstance().setLocked(false);
        }

        if (newState != YYConstants.WINDOW_LOCK_SCREEN) {
            if (YYConstants.WINDOW_FULL_SCREEN == newState) {
                Intent intent = new Intent(this, FullScreenPlayerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent;

                // PendingIntent gets FLAG_IMMUTABLE from Android M on and no flags before, since
                // the immutable flag exists only from that level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
                }
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }

        } else {
            MyApplication.getInstance().setLocked(true);

            // The same lock-screen intent is sent five times in a row; with request code 0 and
            // equal intents, each getActivity call matches the same PendingIntent.
            for (int i = 0; i < 5; i++) {
                Intent intent = new Intent(this, LockScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
                }
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackHome() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        }
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCloseService(boolean destroy) {
        stopService(destroy);
    }

    @Override
    public void onExitFullScreen() {
        EventBus.getDefault().post(new EventBusEvent(11));
    }


    /**
     * Maps ExoPlayer callbacks onto the numeric codes the YouTube path uses (idle -1, buffering 3,
     * paused 2, ended 0, playing 1), so listeners and the notification treat both engines the same
     * way.
     */
    private void initExoPlayerListener() {
        if (mExoPlayerListener == null) {
            mExoPlayerListener = new Player.EventListener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    switch (state) {
                        case Player.STATE_IDLE:
                            VIDEO_STATE = -1;
                            break;
                        case Player.STATE_BUFFERING:
                            // Buffering refreshes the notification only; the progress loop keeps
                            // running during the stall.
                            VIDEO_STATE = 3;
                            onBuffering();
                            break;
                        case Player.STATE_READY:
                            // STATE_READY marks that the duration can now be read. durationSet is
                            // cleared again for each item in playCurrentAndNext. Ready but not
                            // playing (e.g. after a seek while paused) is the paused state.
                            if (!durationSet) {
                                durationSet = true;
                            }
                            if (!mExoPlayer.getPlayWhenReady()) {
                                VIDEO_STATE = 2;
                            }
                            break;
                        case Player.STATE_ENDED:
                            // Ended moves the state to 0 and runs onCompleted, which picks the
                            // next item according to the play mode.
                            VIDEO_STATE = 0;
                            onCompleted();
                            break;
                    }

                    WindowPlayerService.this.onPlayerStateChanged();
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    if (isPlaying) {
                        VIDEO_STATE = 1;
                        onPlaying();

                    } else if (!mExoPlayer.getPlayWhenReady()) {
                        VIDEO_STATE = 2;
                        onPaused();
                    }

                    WindowPlayerService.this.onPlayerStateChanged();
                }

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {
                    Player.EventListener.super.onTimelineChanged(timeline, reason);
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    Player.EventListener.super.onTracksChanged(trackGroups, trackSelections);

                    videoDuration = mExoPlayer.getDuration();

                    if (mediaSessionManager != null) {
                        mediaSessionManager.updateMetaData(mPlayingMusic, getThumbnail(), videoDuration);
                    }
                }
            };
        }
    }

    /**
     * Detaches the shared listener before release so callbacks from the old instance cannot reach
     * the service.
     */
    private void releaseExoPlayer() {
        if (mExoPlayer != null) {
            if (mExoPlayerListener != null) {
                mExoPlayer.removeListener(mExoPlayerListener);
            }
            mExoPlayer.release();
            mExoPlayer = null;
        }
    }

    /**
     * With no forced rebuild and an existing window, only the window's views are updated and the
     * existing players are kept; a forced rebuild creates ExoPlayer for native types, or shows the
     * YouTube view and releases ExoPlayer for others.
     */
    private void setupPlayer(boolean forceRecreatePlayerView) {
        // A call that makes a new window always forces the players to be built. exoPlayerView and
        // youTubePlayerView are taken from that window and kept until it closes.
        if (floatingWindow == null) {
            forceRecreatePlayerView = true;

            floatingWindow = new FloatingWindow(this, windowManager);
            floatingWindow.setOnFloatingWindowListener(this);
            addListener(floatingWindow);
            notifyPlayQueueChanged();
        }

        if (exoPlayerView == null) {
            exoPlayerView = floatingWindow.exoPlayerView;
        }

        if (youTubePlayerView == null) {
            youTubePlayerView = floatingWindow.youTubePlayerView;
        }


        // Called before the early return so the window always learns the current type and audio
        // flag, even when the players are reused.
        floatingWindow.setupPlayerView(mCurMusicType, isAudio, forceRecreatePlayerView);

        // A caller passing false relies on the players built by an earlier forced call for the
        // same music type; play paths pass true whenever the type changes.
        if (!forceRecreatePlayerView) {
            return;
        }

        if (useNativePlayer()) {
            initExoPlayerListener();
            mExoPlayer = new SimpleExoPlayer.Builder(this).build();

            // WAKE_MODE_NETWORK makes ExoPlayer hold both a CPU wake lock and a Wi-Fi lock while
            // it plays, so streaming continues with the screen off.
            mExoPlayer.setWakeMode(C.WAKE_MODE_NETWORK);

            exoPlayerView.setPlayer(mExoPlayer);

            mExoPlayer.addListener(mExoPlayerListener);

            if (exoPlayerView != null) {
                exoPlayerView.setVisibility(View.VISIBLE);
            }
            if (youTubePlayerView != null) {
                youTubePlayerView.setVisibility(View.INVISIBLE);
            }

        } else {
            if (youTubePlayerView != null) {
                youTubePlayerView.setVisibility(View.VISIBLE);
            }

            if (exoPlayerView != null) {
                // The YouTube engine takes over, so the ExoPlayer instance is released and its
                // view hidden until a native type comes back.
                releaseExoPlayer();
                exoPlayerView.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Sends the current code to every listener, posts it as a sticky event so subscribers
     * registered later still get the latest state, and refreshes the media session's playback
     * state.
     */
    private void onPlayerStateChanged() {
        for (int i = 0; i < mListeners.size(); ++i) {
            mListeners.get(i).onVideoState(VIDEO_STATE);
        }

        EventBus.getDefault().postSticky(new PlayerStateChangeEvent(VIDEO_STATE));

        if (mediaSessionManager != null) {
            mediaSessionManager.updatePlaybackState();
        }


    }

    /**
     * The builder is rebuilt from current state on each call rather than changed in place, so
     * title, cover and play/pause icon always match the playing item.
     */
    private void resetNotification() {
        mNotificationBuilder = createNotification();
    }

    /**
     * The content intent opens MainActivity; on Android 5.0 and 5.1 with one specific manufacturer
     * string a custom RemoteViews layout is used, and on every other device a MediaStyle
     * notification with four actions linked to the media session.
     */
    private NotificationCompat.Builder createNotification() {

        Intent clickIntent = new Intent(this, MainActivity.class);

        PendingIntent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = PendingIntent.getActivity(this, 0, clickIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            intent = PendingIntent.getActivity(this, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        boolean isHuaweiFlag = false;

        // Only API levels 21 and 22 are checked, so the custom layout branch never applies on
        // other versions.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {

            if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
                isHuaweiFlag = true;
            }
        }

        if (isHuaweiFlag) {
            RemoteViews contentView = new RemoteViews(NOTIFICATION_NAME, R.layout.notification_layout);

            // The button shows the action a tap would take: the pause icon while playing, the play
            // icon otherwise.
            int playPauseIcon = R.mipmap.icon_play;

            if (isPlaying()) {
                playPauseIcon = R.mipmap.icon_pause;
            }

            contentView.setTextViewText(R.id.text_title, getVideoTitle());
            contentView.setTextViewText(R.id.text_channel_title, getChannelTitle());


            contentView.setImageViewBitmap(R.id.img_cover, getThumbnail());
            contentView.setImageViewResource(R.id.notificationPlayPause, playPauseIcon);
            contentView.setOnClickPendingIntent(R.id.notificationPlayPause, retrievePlaybackAction(YYConstants.ACTION_PLAY_PAUSE));
            contentView.setOnClickPendingIntent(R.id.notificationFRewind, retrievePlaybackAction(YYConstants.ACTION_PLAY_PREVIOUS));
            contentView.setOnClickPendingIntent(R.id.notificationFForward, retrievePlaybackAction(YYConstants.ACTION_PLAY_NEXT));
            contentView.setOnClickPendingIntent(R.id.notificationStop, retrievePlaybackAction(YYConstants.ACTION_CLOSE));
            // Tapping the body of the custom layout opens MainActivity through the same content
            // intent the standard branch uses.
            contentView.setOnClickPendingIntent(R.id.notice, intent);

            // The custom branch sets the ongoing flag, so the user cannot swipe this notification
            // away; it sets no delete intent.
            return new NotificationCompat.Builder(this, initChannelId())
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.ic_track_white_24dp)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContent(contentView);

        } else {
            // Same rule as the custom layout: pause icon while playing, play icon otherwise.
            int playPauseIcon = R.drawable.baseline_play_arrow_white_24;

            if (isPlaying()) {
                playPauseIcon = R.drawable.baseline_pause_white_24;
            }

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this, initChannelId())
                            .setSmallIcon(R.drawable.ic_track_white_24dp)
                            // Provide the content that will be displayed in the
                            // notification and add the PendingIntent
                            .setContentIntent(intent)
                            // Set the title of the notification
                            .setContentTitle(getVideoTitle())
                            // Set the text of the notification
                            .setContentText(getChannelTitle())
                            // Set the large icon
                            .setLargeIcon(currentThumbnail)
                            // Show the notification on the lock screen
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            // Add a player skip_previous intent action and its display resources
                            .addAction(R.drawable.ic_skip_previous, "", retrievePlaybackAction(YYConstants.ACTION_PLAY_PREVIOUS))
                            // Add a player play-pause intent action and its display resources
                            .addAction(playPauseIcon, "", retrievePlaybackAction(YYConstants.ACTION_PLAY_PAUSE))
                            // Add a player skip_next intent action and its display resources
                            .addAction(R.drawable.ic_skip_next, "", retrievePlaybackAction(YYConstants.ACTION_PLAY_NEXT))
                            // Add a player close intent action and its display resources
                            .addAction(R.drawable.baseline_close_white_24, "", retrievePlaybackAction(YYConstants.ACTION_CLOSE))
                            // When the notification is dismissed, send a media button stop
                            .setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP));

            // Set while building, before the caller's startForeground, and only in this branch;
            // the headset receiver reads it to decide whether to react.
            isRunningForeground = true;

            // Use the media session
            builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(mediaSessionManager.getSessionToken())
                    .setShowActionsInCompactView(0, 1, 2, 3));


            return builder;
        }
    }

    /**
     * Creates Notification Channel. This is required in Android O+ to display notifications
     */
    private String initChannelId() {
        CharSequence name = getString(R.string.app_name);

        // Create NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_NAME, name, importance);
            // Register channel with system
            notificationManager.createNotificationChannel(channel);
        }

        return NOTIFICATION_NAME;
    }

    /**
     * Get an appropriate {@link PendingIntent} for the media button given a playback action.
     */
    private PendingIntent retrievePlaybackAction(final String action) {
        PendingIntent pendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getBroadcast(this, NOTIFICATION_ID, new Intent(action).setPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(this, NOTIFICATION_ID, new Intent(action).setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return pendingIntent;
    }

    /**
     * Setup the media session
     */
    public void initMediaSessionManager() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mediaSessionManager = new MediaSessionManager(mBindStub, this, mainHandler);
    }


    /**
     * Each call rebuilds the builder, repeats startForeground so the service stays in the
     * foreground, and posts the same notification under the same id; both parameters are ignored.
     */
    private void updateNotification(boolean isUpdate, Bitmap currentThumbnail) {
        resetNotification();
        startForeground(NOTIFICATION_ID, mNotificationBuilder.build());
        notificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * stopForeground(true) removes the notification together with the foreground status, the
     * explicit cancel covers a posted copy, and the media session is released with it.
     */
    private void cancelNotification() {
        stopForeground(true);

        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }

        if (mediaSessionManager != null) {
            mediaSessionManager.release();
        }

        isRunningForeground = false;
    }

    /**
     * Listens for the four notification button actions and wired headset plug changes; the
     * HeadsetReceiver constructor adds the noisy-audio and Bluetooth headset actions to the same
     * filter.
     */
    private void initBroadcastReceiver() {
        mIntentFilter = new IntentFilter();

        mIntentFilter.addAction(YYConstants.ACTION_CLOSE);
        mIntentFilter.addAction(YYConstants.ACTION_PLAY_PAUSE);
        mIntentFilter.addAction(YYConstants.ACTION_PLAY_PREVIOUS);
        mIntentFilter.addAction(YYConstants.ACTION_PLAY_NEXT);
        mIntentFilter.addAction(Intent.ACTION_HEADSET_PLUG);

        mMyBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                onBroadcastReceived(intent);
            }
        };

        // the headset receiver adds its own actions to the shared filter
        mHeadsetReceiver = new HeadsetReceiver();
        // Both receivers are registered with the same seven-action filter, so every matching
        // broadcast reaches both and each ignores the actions it has no case for; the headset
        // receiver uses the plain overload, the other is registered as not exported.
        registerReceiver(mHeadsetReceiver, mIntentFilter);

        ContextCompat.registerReceiver(this, mMyBroadcastReceiver, mIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Handles the notification button actions; a close ends the process, while noisy-audio and
     * Bluetooth actions fall to the default case and are left to HeadsetReceiver.
     */
    private void onBroadcastReceived(Intent intent) {

        if (intent == null) {
            return;
        }

        // ACTION_HEADSET_PLUG carries a state extra of 1 when plugged and 0 when unplugged; here
        // it is only logged, not acted on.
        if (intent.hasExtra("state")) {
            Bundle bundle = intent.getExtras();
            boolean isConnect = bundle != null && (bundle.getInt("state") == 1);
            Log.e(TAG, "耳机插入状态 ：" + isConnect);
        }

        String action;

        if (intent.getAction() == null) {
            return;
        } else {
            action = intent.getAction();
        }

        switch (action) {
            case YYConstants.ACTION_CLOSE:
                stopService(true);
                break;
            case YYConstants.ACTION_PLAY_PAUSE:
                // Toggles unless the screen is off and the AppConfig flag is false; for example
                // screen off with the flag true still toggles, while next and previous do the same
                // check inside themselves.
                if (!(MyApplication.getInstance().isScreenOff && !AppConfig.getInstance().isBb_enable())) {
                    playOrPause();
                }
                break;
            case YYConstants.ACTION_PLAY_NEXT:
                next();
                break;
            case YYConstants.ACTION_PLAY_PREVIOUS:
                prev();
                break;
            default:
                break;
        }
    }

    /**
     * Starts an asynchronous Glide bitmap load; on success the bitmap becomes the cover, the media
     * session metadata is updated and the notification rebuilt, and on failure the cover is
     * cleared and the placeholder is used.
     */
    private void initThumbnail(String thumbnailUrl) {

        if (DEBUG) {
            Log.d(TAG, "Thumbnail - initThumbnail() called");
        }

        // A null or empty URL clears currentThumbnail, so getThumbnail() gives the placeholder
        // and the previous cover is not shown.
        if (thumbnailUrl == null || thumbnailUrl.isEmpty()) {
            currentThumbnail = null;
            return;
        }

        // Glide delivers the target callbacks on the main thread, the same thread the player
        // callbacks write the shared fields from.
        Glide.with(this)
                .asBitmap()
                .load(thumbnailUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        currentThumbnail = resource;

                        if (mediaSessionManager != null) {
                            mediaSessionManager.updateMetaData(mPlayingMusic, resource);
                        }

                        updateNotification(false, resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);

                        currentThumbnail = null;

                        if (mediaSessionManager != null) {
                            mediaSessionManager.updateMetaData(mPlayingMusic, null);

                        }

                        updateNotification(false, null);
                    }
                });
    }


    /**
     * Explicit commands come from the CMD_NAME extra of SERVICE_CMD intents and notification
     * actions from the intent action; the checks run in order next, previous, toggle, play, pause,
     * stop, close, so the first match wins.
     */
    public void handleCommandIntent(Intent intent) {
        if (DEBUG) {
            Log.d(TAG, "handleIntent() called with: intent = [" + intent + "]");
        }

        String action = intent.getAction();

        String command = SERVICE_CMD.equals(action) ? intent.getStringExtra(CMD_NAME) : null;
        // Same gate as in onBroadcastReceived; it applies only to toggle and play, while pause and
        // stop always run.
        boolean canPlay = !(MyApplication.getInstance().isScreenOff && !AppConfig.getInstance().isBb_enable());

        if (CMD_NEXT.equals(command) || YYConstants.ACTION_PLAY_NEXT.equals(action)) {
            next();
        } else if (CMD_PREVIOUS.equals(command) || YYConstants.ACTION_PLAY_PREVIOUS.equals(action)) {
            prev();
        } else {
            if (CMD_TOGGLE_PAUSE.equals(command) || YYConstants.ACTION_PLAY_PAUSE.equals(action)) {
                if (canPlay) {
                    playOrPause();
                }
            } else {
                if (CMD_PLAY.equals(command)) {
                    if (canPlay) {
                        play();
                    }
                } else if (CMD_PAUSE.equals(command)) {
                    pause();
                } else if (CMD_STOP.equals(command)) {
                    // Stop pauses, rewinds to the start and then shuts the service down, which
                    // also ends the process.
                    pause();

                    seekTo(0);
                    releaseServiceUiAndStop();

                } else if (YYConstants.ACTION_CLOSE.equals(action)) {
                    stopService(true);
                }
            }
        }
    }


    /**
     * Each playback hook refreshes the notification; playing additionally starts the progress loop
     * and takes the locks, while paused and completed stop the loop and release the locks.
     */
    public void onBuffering() {
        updateNotification(true, null);
    }

    public void onPlaying() {
        if (!isProgressLoopRunning()) {
            startProgressLoop();
        }

        updateNotification(true, null);
        lockManager.acquireWifiAndCpu();
    }

    public void onPaused() {
        if (isProgressLoopRunning()) {
            stopProgressLoop();
        }

        updateNotification(true, null);
        lockManager.releaseWifiAndCpu();
    }

    /**
     * Play modes 0 and 2 move on through next(), whose position comes from PlayQueueManager; mode
     * 1 replays the same index, so at position 3 the item at index 3 starts again, and other mode
     * values do nothing.
     */
    public void onCompleted() {
        if (isProgressLoopRunning()) {
            stopProgressLoop();
        }

        updateNotification(true, null);
        lockManager.releaseWifiAndCpu();

        int playMode = PlayQueueManager.getInstance().getPlayMode();
        if (playMode == 0) {
            // next() returns early while the screen is off and the AppConfig flag is false, so in
            // that case a finished song does not advance; mode 1 replay is not gated.
            next();
        } else if (playMode == 1) {
            playCurrentAndNext();
        } else if (playMode == 2) {
            next();
        }
    }


    /**
     * Pushes position, duration and buffered percentage to each listener in registration order.
     */
    private void onProgressUpdate(final long currentProgress, final long duration, final int buffering) {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onProgressUpdate(currentProgress, duration, buffering);
        }
    }


    private void startProgressLoop() {
        progressUpdateDisposable.set(getProgressUpdateDisposable());
    }

    private void stopProgressLoop() {
        progressUpdateDisposable.set(null);
    }

    private boolean isProgressLoopRunning() {
        return progressUpdateDisposable.get() != null;
    }

    /**
     * For ExoPlayer the values are read live, for example position 65432 ms with 40 percent
     * buffered gives (65432, duration, 40); for YouTube the cached values from its callbacks are
     * sent with buffering 0, and a negative position is clamped to 0.
     */
    private void triggerProgressUpdate() {
        int buffering = 0;

        if (useNativePlayer()) {
            if (mExoPlayer != null) {
                buffering = mExoPlayer.getBufferedPercentage();
                mCurrentPosition = mExoPlayer.getCurrentPosition();

                if (durationSet) {
                    videoDuration = mExoPlayer.getDuration();
                } else {
                    videoDuration = 0;
                }
            }
        }

        onProgressUpdate(Math.max(mCurrentPosition, 0), videoDuration, buffering);
    }

    /**
     * Emits on the main thread every second; an error is logged and ends that subscription, so the
     * loop stays stopped until startProgressLoop runs again.
     */
    private Disposable getProgressUpdateDisposable() {
        // The first tick arrives after one second; playCurrentAndNext pushes an immediate update.
        return Observable.interval(1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> triggerProgressUpdate(),
                        e -> Log.e(TAG, "Progress update failure: ", e));
    }


    public void playCurrentAndNext() {
        playCurrentAndNext(false);
    }

    /**
     * Central start path: it validates the index, resets the timing state, selects the item,
     * prepares the engine, starts loading the cover, informs listeners, starts playback, requests
     * audio focus, updates the session, pushes an immediate progress update and records history.
     */
    public void playCurrentAndNext(boolean isUpdatePlayer) {
        if (mPlayingPos >= mPlayQueue.size() || mPlayingPos < 0) {
            return;
        }

        // Cleared before the new item starts so the progress sent at the end of this method and
        // early loop ticks show 0 rather than the previous song's times.
        videoDuration = 0;
        mCurrentPosition = 0;
        durationSet = false;

        mPlayingMusic = mPlayQueue.get(mPlayingPos);
        isAudio = AppUtils.getFileType(mPlayingMusic.getFilePath()) == AppUtils.FileType.AUDIO;

        setupPlayer(isUpdatePlayer);
        initThumbnail(mPlayingMusic.getThumbnailURL());

        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onVideoInfo(mPlayingMusic);
        }

        if (useNativePlayer()) {
            // Free audio streams from the download URL, while a local file goes through
            // encodeFilePath first.
            String url = isFreeAudio() ? mPlayingMusic.getDownloadUrl() : encodeFilePath(mPlayingMusic.getFilePath());
            mExoPlayer.setMediaItem(MediaItem.fromUri(url));
            // playWhenReady is set before prepare so playback begins as soon as enough data is
            // buffered, without a separate play call.
            mExoPlayer.setPlayWhenReady(true);
            mExoPlayer.prepare();
        } else {
            //YouTube Player
            if (mYouTubePlayer == null && !isInitingYouTubeView) {
                isInitingYouTubeView = true;
                youTubePlayerView.initialize(new YouTubePlayerInitListener() {
                    @Override
                    public void onInitSuccess(final YouTubePlayer initializedYouTubePlayer) {
                        Log.d(TAG, "onInitSuccess: ");
                        mYouTubePlayer = initializedYouTubePlayer;
                        isInitingYouTubeView = false;

                        initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                            @Override
                            public void onReady() {
                                // The listener stays attached after a switch to a native type, so
                                // each callback returns early while ExoPlayer is the active
                                // engine.
                                if (useNativePlayer()) {
                                    return;
                                }

                                if (mYouTubePlayer != null) {
                                    mYouTubePlayer.loadVideo(mPlayQueue.get(mPlayingPos).getVideoId(), 0);
                                }
                            }

                            @Override
                            public void onStateChange(int state) {
                                super.onStateChange(state);

                                if (useNativePlayer()) {
                                    return;
                                }
                                // The library's state is stored unchanged and broadcast as is,
                                // then the same codes drive the playback hooks below.
                                VIDEO_STATE = state;
                                if (mediaSessionManager != null) {
                                    mediaSessionManager.updatePlaybackState();
                                }

                                EventBus.getDefault().postSticky(new PlayerStateChangeEvent(state));

                                int size = mListeners.size();
                                for (int i = 0; i < size; ++i) {
                                    mListeners.get(i).onVideoState(state);
                                }

                                switch (state) {
                                    // 0 ---> play completed
                                    case 0:
                                        onCompleted();
                                        break;
                                    // 1 ---> playing
                                    case 1:
                                        onPlaying();
                                        break;
                                    // 2 ---> paused
                                    case 2:
                                        onPaused();
                                        break;
                                    // 3 ----> loading buffering
                                    case 3:
                                        onBuffering();
                                        break;
                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void onVideoDuration(float duration) {
                                super.onVideoDuration(duration);

                                if (useNativePlayer()) {
                                    return;
                                }
                                // Seconds are truncated before the conversion, so a duration of
                                // 215.7 becomes 215000 ms.
                                videoDuration = ((long) duration) * 1000L;

                                if (mediaSessionManager != null) {
                                    mediaSessionManager.updateMetaData(mPlayingMusic, getThumbnail(), videoDuration);
                                }
                            }

                            @Override
                            public void onCurrentSecond(float second) {
                                super.onCurrentSecond(second);

                                if (useNativePlayer()) {
                                    return;
                                }

                                // Truncated the same way, so the reported position steps in whole
                                // seconds.
                                mCurrentPosition = ((long) second) * 1000L;
                            }

                            @Override
                            public void onPlaybackQualityChange(String playbackQuality) {
                                super.onPlaybackQualityChange(playbackQuality);

                                if (DEBUG) {
                                    Log.d(TAG, "onPlaybackQualityChange:" + playbackQuality);
                                }
                            }

                            @Override
                            public void onError(int error) {

                                // A YouTube error skips to the next queue position, subject to the
                                // same screen-off gate as next().
                                if (useNativePlayer()) {
                                    return;
                                }

                                next();
                            }
                        });
                    }

                    @Override
                    public void onInitFailed(YouTubePlayer initializedYouTubePlayer) {
                        // Clearing the flag lets a later playCurrentAndNext try initialize again.
                        isInitingYouTubeView = false;
                    }
                }, true);
            }

            // An already initialized player is stopped and then given the new video id from second
            // 0.
            if (mYouTubePlayer != null && !isInitingYouTubeView) {
                mYouTubePlayer.stop();
                mYouTubePlayer.loadVideo(mPlayQueue.get(mPlayingPos).getVideoId(), 0);
            }
        }

        if (audioReactor != null) {
            audioReactor.requestAudioFocus();
        }

        if (mediaSessionManager != null) {
            mediaSessionManager.updateMetaData(mPlayingMusic);
        }

        triggerProgressUpdate();

        // Every start is recorded, including replays of the same item.
        mHistoryPlayPresenter.addHistory(mPlayingMusic);
    }

    /**
     * URLEncoder turns spaces into plus signs, which are swapped for %20, and slashes are encoded
     * too: "/music/a b.mp3" becomes "%2Fmusic%2Fa%20b.mp3"; UTF-8 is always supported in Java, so
     * the raw-path fallback is not reached.
     */
    private String encodeFilePath(String filePath) {
        try {
            return URLEncoder.encode(filePath, "utf-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return filePath;
        }
    }

    /**
     * Guarded by the service monitor and by the screen-off gate; PlayQueueManager computes the new
     * index from the queue size and current index, then the old playback is stopped before the new
     * item starts.
     */
    public void prev() {
        synchronized (WindowPlayerService.this) {
            if (MyApplication.getInstance().isScreenOff && !AppConfig.getInstance().isBb_enable()) {
                return;
            }

            mPlayingPos = PlayQueueManager.getInstance().getPreviousPosition(mPlayQueue.size(), mPlayingPos);

            if (DEBUG) {
                Log.d(TAG, "prev: " + mPlayingPos);
            }

            stopPlayer();
            playCurrentAndNext();
        }
    }

    /**
     * Same steps as prev() with the next position from PlayQueueManager; it also serves
     * completion, YouTube errors, notification buttons and window callbacks.
     */
    public void next() {
        synchronized (WindowPlayerService.this) {
            if (MyApplication.getInstance().isScreenOff && !AppConfig.getInstance().isBb_enable()) {
                return;
            }

            mPlayingPos = PlayQueueManager.getInstance().getNextPosition(mPlayQueue.size(), mPlayingPos);

            if (DEBUG) {
                Log.d(TAG, "next: " + mPlayingPos);
            }

            stopPlayer();
            playCurrentAndNext();
        }
    }

    /**
     * Time is in milliseconds; the YouTube player takes whole seconds, so 90500 ms seeks to second
     * 90.
     */
    public void seekTo(long time) {

        if (useNativePlayer() && mExoPlayer != null) {
            mExoPlayer.seekTo(time);
        } else {
            if (mYouTubePlayer != null) {
                mYouTubePlayer.seekTo((int) (time / 1000));
            }
        }

    }

    public void playOrPause() {
        // States -1 (idle or stopped), 0 (completed) and 5 start the current item again. Buffering
        // and any other state are ignored.
        switch (VIDEO_STATE) {
            case -1:
            case 0:
                playCurrentAndNext();
                break;
            case 1:
                // Pausing gives up audio focus and resuming asks for it again, so other apps may
                // play while this one is paused.
                pause();

                if (audioReactor != null) {
                    audioReactor.abandonAudioFocus();
                }
                break;
            case 2:
                play();

                if (audioReactor != null) {
                    audioReactor.requestAudioFocus();
                }
                break;
            case 5:
                playCurrentAndNext();
                break;
            default:
                break;
        }
    }


    /**
     * For YouTube only the stored state tells, and only code 1 counts as playing.
     */
    public boolean isPlaying() {
        if (useNativePlayer() && mExoPlayer != null) {
            return mExoPlayer.isPlaying();
        } else {
            return mYouTubePlayer != null && VIDEO_STATE == 1;
        }
    }


    public List<MusicEntity> getPlayQueue() {
        // Returns the internal list itself, so a caller's changes edit the live queue without any
        // queue-changed notification.
        return mPlayQueue;
    }

    public int getPlayPosition() {
        // A position of -1 is reported as 0 so callers can index a non-empty queue directly.
        return mPlayingPos >= 0 ? mPlayingPos : 0;
    }

    /**
     * For ExoPlayer the cached value is refreshed from the player first; for YouTube it is the
     * last value pushed by onCurrentSecond.
     */
    public long getCurrentPosition() {
        if (useNativePlayer()) {
            if (mExoPlayer != null) {
                mCurrentPosition = mExoPlayer.getCurrentPosition();
            }
        }

        return mCurrentPosition;
    }

    /**
     * Same caching rule as getCurrentPosition: ExoPlayer is read live, while for YouTube the last
     * onVideoDuration value is returned.
     */
    public long getDuration() {
        if (useNativePlayer()) {
            if (mExoPlayer != null) {
                videoDuration = mExoPlayer.getDuration();
            }
        }

        return videoDuration;
    }

    public int getPlayerState() {
        return VIDEO_STATE;
    }

    public int getCurWindowState() {
        if (floatingWindow != null) {
            return floatingWindow.getCurWindowState();
        }

        // With no floating window the caller gets WINDOW_NONE rather than a stale window state.
        return YYConstants.WINDOW_NONE;
    }

    public void changeWindowState(int state) {
        if (floatingWindow != null) {
            floatingWindow.changeWindowState(state);
        }
    }


    /**
     * An index outside the list is ignored, for example index 5 of a three-item list; otherwise
     * the list is copied into the queue, the playlist, type and index are stored, and the item
     * plays, rebuilding the players when the type changed.
     */
    public void play(List<MusicEntity> musicList, int index, String playlist, int musicType) {
        if (musicList.size() <= index || index < 0) {
            return;
        }

        MusicEntity musicEntity = musicList.get(index);
        boolean isSameMusic = mPlayingMusic != null && musicEntity.id == mPlayingMusic.id;

        // Replaying the same item id from the same playlist with a queue of equal size is a no-op
        // while the window still has it loaded, so the current playback is not restarted. After a
        // close the song plays again.
        if (floatingWindow != null && mPlaylistId.equals(playlist) && isSameMusic
                && mPlayQueue.size() == musicList.size()) {
            return;
        }

        boolean isUpdatePlayer = musicType != mCurMusicType;

        setPlayQueue(musicList);

        mPlaylistId = playlist;
        mCurMusicType = musicType;
        mPlayingPos = index;

        stopPlayer();
        playCurrentAndNext(isUpdatePlayer);
    }

    /**
     * Inserts the song at the current position, so the unchanged mPlayingPos now points at it and
     * it plays; for example queue [A, B, C] at position 1 becomes [A, X, B, C] and X plays.
     */
    public void play(MusicEntity musicEntity) {
        if (musicEntity == null) {
            return;
        }

        int musicType = musicEntity.getType();
        // A non-empty file path forces the local type and a download URL the free-audio type,
        // whatever getType() says. A type change empties the queue and recreates the player.
        if (!TextUtils.isEmpty(musicEntity.getFilePath())) {
            musicType = YYConstants.MUSIC_TYPE_LOCAL;
        } else if (!TextUtils.isEmpty(musicEntity.getDownloadUrl())) {
            musicType = YYConstants.MUSIC_TYPE_FREEAUDIO;
        }

        boolean isUpdatePlayer = musicType != mCurMusicType;

        if (isUpdatePlayer) {
            mPlayQueue.clear();
            mCurMusicType = musicType;
        }

        // An empty queue or no selection starts a new one-item queue at position 0.
        if (mPlayingPos == -1 || mPlayQueue.size() == 0) {

            mPlayQueue.add(musicEntity);
            mPlayingPos = 0;

        } else {
            if (mPlayingPos < mPlayQueue.size()) {
                mPlayQueue.add(mPlayingPos, musicEntity);
            } else {
                // With a position past the end the song is appended, which matches the index only
                // when the position equals the old size.
                mPlayQueue.add(mPlayQueue.size(), musicEntity);
            }
        }

        notifyPlayQueueChanged();

        mPlayingMusic = musicEntity;
        playCurrentAndNext(isUpdatePlayer);
    }

    /**
     * Queues the song right after the current item without interrupting playback; an empty queue,
     * including one emptied by a type change, plays the song at once through play(MusicEntity).
     */
    public void nextPlay(MusicEntity musicEntity) {
        if (musicEntity == null) {
            return;
        }

        int musicType = musicEntity.getType();
        // As in play(): a file path forces the local type, a download URL the free-audio type.
        if (!TextUtils.isEmpty(musicEntity.getFilePath())) {
            musicType = YYConstants.MUSIC_TYPE_LOCAL;
        } else if (!TextUtils.isEmpty(musicEntity.getDownloadUrl())) {
            musicType = YYConstants.MUSIC_TYPE_FREEAUDIO;
        }

        boolean isUpdatePlayer = musicType != mCurMusicType;
        if (isUpdatePlayer) {
            mPlayQueue.clear();
            mCurMusicType = musicType;
        }

        if (mPlayQueue.size() == 0) {
            play(musicEntity);
        } else {
            if (mPlayingPos < mPlayQueue.size()) {
                // For example queue [A, B, C] at position 0 becomes [A, X, B, C], so X plays after
                // A finishes in sequential order.
                mPlayQueue.add(mPlayingPos + 1, musicEntity);
                notifyPlayQueueChanged();
            }
        }
    }

    /**
     * An index past the end or -1 is replaced by PlayQueueManager's next position for the current
     * size; a result of -1 means nothing is played.
     */
    public void play(int playingPos) {
        if (playingPos >= mPlayQueue.size() || playingPos == -1) {
            mPlayingPos = PlayQueueManager.getInstance().getNextPosition(mPlayQueue.size(), playingPos);
        } else {
            mPlayingPos = playingPos;
        }

        if (mPlayingPos == -1) {
            return;
        }

        playCurrentAndNext();
    }

    /**
     * Resumes a paused player, otherwise starts the current item again; with a YouTube type and no
     * initialized player nothing happens.
     */
    public void play() {
        if (useNativePlayer() && mExoPlayer != null) {
            if (!mExoPlayer.isPlaying()) {
                mExoPlayer.play();
            } else {
                playCurrentAndNext();
            }
        } else {
            if (mYouTubePlayer != null) {
                if (mYouTubePlayer.getCurrentState() == 2) {
                    mYouTubePlayer.play();
                } else {
                    playCurrentAndNext();
                }
            }
        }
    }

    public void pause() {
        if (useNativePlayer() && mExoPlayer != null) {
            mExoPlayer.pause();
        } else {
            if (mYouTubePlayer != null) {
                mYouTubePlayer.pause();
            }
        }
    }

    /**
     * The YouTube player is stopped whatever the type; ExoPlayer's stop(true) also resets its
     * position and media items, so the next item starts clean.
     */
    public void stopPlayer() {
        if (mYouTubePlayer != null) {
            mYouTubePlayer.stop();
        }
        if (useNativePlayer()) {
            if (mExoPlayer != null) {
                mExoPlayer.stop(true);
            }
        }

    }


    /**
     * Volume is a 0 to 1 fraction for ExoPlayer and is scaled to the YouTube 0 to 100 range, so
     * 0.35 becomes 35.
     */
    public void setVolume(float volume) {
        if (useNativePlayer() && mExoPlayer != null) {
            mExoPlayer.setVolume(volume);
        } else {
            if (mYouTubePlayer != null) {
                mYouTubePlayer.setVolume((int) (volume * 100));
            }
        }
    }

    /**
     * Reloads the video at the given second with "small" quality when the save_data preference is
     * on and "auto" otherwise.
     */
    public void changeQuality(String videoId, float currentSecond) {
        if (mYouTubePlayer != null) {
            String quality = PrefsUtils.getBoolean("save_data", false) ? "small" : "auto";
            mYouTubePlayer.loadVideo(videoId, currentSecond, quality);
        }
    }

    /**
     * Sends each listener the current item, zero position with the current duration and, when a
     * YouTube player exists, its state, so a newly shown UI catches up.
     */
    public void resetFM() {
        int size = mListeners.size();

        for (int i = 0; i < size; ++i) {
            mListeners.get(i).onVideoInfo(mPlayingMusic);
            mListeners.get(i).onProgressUpdate(0, videoDuration, 0);

            if (mYouTubePlayer != null) {
                mListeners.get(i).onVideoState(mYouTubePlayer.getCurrentState());
            }
        }
    }

    public void updateBottomPosY(int posY) {
        // The bottom panel offset applies only to the bottom window.
        if (floatingWindow != null && floatingWindow.getCurWindowState() == YYConstants.WINDOW_BOTTOM) {
            floatingWindow.setBottomPanelPosY(posY);
        }
    }


    /**
     * Both receivers are unregistered before the final teardown, which ends the process.
     */
    @Override
    public void onDestroy() {
        if (DEBUG) {
            Log.e(TAG, "onDestroy() method called");
        }

        super.onDestroy();

        if (mMyBroadcastReceiver != null) {
            unregisterReceiver(mMyBroadcastReceiver);
        }

        if (mHeadsetReceiver != null) {
            unregisterReceiver(mHeadsetReceiver);
        }

        stopService(true);
    }


    public boolean useNativePlayer() {
        // Local files and free audio play through ExoPlayer; every other type uses the YouTube
        // player.
        return mCurMusicType == YYConstants.MUSIC_TYPE_LOCAL || mCurMusicType == YYConstants.MUSIC_TYPE_FREEAUDIO
                || mCurMusicType == YYConstants.MUSIC_TYPE_FREEAUDIO_FM;
    }

    public boolean isFreeAudio() {
        // Free audio streams from the download URL, while a local song plays the encoded local file
        // path.
        return mCurMusicType == YYConstants.MUSIC_TYPE_FREEAUDIO || mCurMusicType == YYConstants.MUSIC_TYPE_FREEAUDIO_FM;
    }

    public boolean isLocal() {
        return (mCurMusicType == YYConstants.MUSIC_TYPE_LOCAL);
    }


    /**
     * Both title getters fall back to the localized unknown-content string when nothing is loaded,
     * so the notification never gets a null title.
     */
    public String getVideoTitle() {
        if (mPlayingMusic != null) {
            return mPlayingMusic.getTitle();
        }

        return getString(R.string.unknown_content);
    }

    public String getChannelTitle() {
        if (mPlayingMusic != null) {
            return mPlayingMusic.getChannelTitle();
        }

        return getString(R.string.unknown_content);
    }


    /**
     * The placeholder is decoded from resources on every call while no cover is loaded.
     */
    public Bitmap getThumbnail() {
        if (currentThumbnail == null) {
            return BitmapFactory.decodeResource(getResources(), R.mipmap.icon_squre);
        }

        return currentThumbnail;
    }


    /**
     * Pauses playback when audio is about to become noisy, such as a wired headset being
     * unplugged, or when the Bluetooth headset profile reports no connection, and only while
     * isRunningForeground is true.
     */
    private class HeadsetReceiver extends BroadcastReceiver {
        final BluetoothAdapter bluetoothAdapter;

        public HeadsetReceiver() {
            mIntentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

            mIntentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);

            // The default adapter can be null on devices without Bluetooth, which the Bluetooth
            // case checks before use.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isRunningForeground) {
                switch (intent.getAction()) {
                    case AudioManager.ACTION_AUDIO_BECOMING_NOISY: {
                        Log.e(TAG, "有线耳机插拔状态改变");
                        if (isPlaying()) {
                            pause();
                        }
                        break;
                    }

                    case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED: {
                        Log.e(TAG, "蓝牙耳机插拔状态改变");

                        // The adapter's overall headset profile state is checked, not the
                        // broadcast's extras, so any connection change while no headset remains
                        // connected pauses playback.
                        if (bluetoothAdapter != null && bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_DISCONNECTED) {
                            if (isPlaying()) {
                                pause();
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Copies the entries into the existing list so references obtained from getPlayQueue stay
     * valid, tells the window, and resets PlayQueueManager's order list to the new size.
     */
    public void setPlayQueue(List<MusicEntity> musicEntityList) {
        mPlayQueue.clear();
        mPlayQueue.addAll(musicEntityList);

        notifyPlayQueueChanged();

        PlayQueueManager.getInstance().initOrderList(musicEntityList.size());
    }

    /**
     * Does nothing when no window exists; a new window refreshes itself when setupPlayer creates
     * it.
     */
    public void notifyPlayQueueChanged() {
        if (floatingWindow != null) {
            floatingWindow.onPlayQueueChange();
        }
    }

    public void notifyLanguageChanged() {
        if (floatingWindow != null) {
            floatingWindow.notifyLanguageChanged();
        }
    }

    public MusicEntity getPlayingMusic() {
        return mPlayingMusic;
    }

    public int getCurMusicType() {
        return mCurMusicType;
    }
}
