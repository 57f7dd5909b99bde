/*
 * Builds a screen with one centered TextView showing the title of the queue entry at PlayManager's
 * current position. It keeps that title updated by registering with WindowPlayerService as a
 * video-state listener, and it also subscribes to EventBus. When started with a non-negative
 * EXTRA_APPEND index on a fresh launch, it opens PlaylistAppendDialog for that queue entry and
 * leaves once the last fragment is destroyed. Leaving through back sets the window state to
 * WINDOW_FULL_FG before finishing, and onDestroy undoes both registrations made in onCreate.
 */
package com.project.gugu.music.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.project.gugu.music.mvvm.player.PlayManager;
import com.project.gugu.music.mvvm.ui.dialog.PlaylistAppendDialog;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.eventbus.events.EventBusEvent;
import com.project.gugu.music.ui.interfaces.OnVideoStateListener;
import com.project.gugu.music.ui.service.WindowPlayerService;
import com.project.gugu.music.utils.LanguageUtil;
import com.project.gugu.music.utils.YYConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/** Host of the player window's full-screen state (and of its add-to-playlist dialog); shows the playing title. */
public class FullScreenPlayerActivity extends FragmentActivity implements OnVideoStateListener {
    /**
     * Intent extra holding the queue index whose song goes to the append dialog; when absent it
     * reads as -1, which means no dialog. The same string is the dialog's fragment tag.
     */
    public static final String EXTRA_APPEND = "append_index";
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = new TextView(this);
        mTitle.setGravity(Gravity.CENTER);
        setContentView(mTitle);
        List<MusicEntity> queue = PlayManager.getPlayQueue();
        int pos = PlayManager.position();
        // The bounds check skips the title for a negative or out-of-range position; an empty queue
        // has size 0, so no position passes.
        if (pos >= 0 && pos < queue.size()) onVideoInfo(queue.get(pos));
        WindowPlayerService.addListener(this);
        EventBus.getDefault().register(this);
        int append = getIntent().getIntExtra(EXTRA_APPEND, -1);
        // Checking savedInstanceState keeps a recreated activity from opening a second dialog,
        // because the FragmentManager restores the first one.
        if (append >= 0 && savedInstanceState == null) {
            getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    // When the dialog fragment is destroyed and no fragments remain, this leaves
                    // through onBackPressed so the window state is set as well. The isFinishing
                    // check avoids a second finish while the activity is already closing.
                    if (fm.getFragments().isEmpty() && !isFinishing()) onBackPressed();
                }
            }, false);
            PlaylistAppendDialog.fromStream(queue.get(append)).show(getSupportFragmentManager(), EXTRA_APPEND);
        }
    }

    @Override
    public void onBackPressed() {
        // The state is set before finish, so every exit through back, including the dialog path
        // above, reports WINDOW_FULL_FG.
        PlayManager.changeWindowState(YYConstants.WINDOW_FULL_FG);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusEvent event) {
        // Events of type 11 close this screen; every other type is ignored.
        if (event.getEventType() == 11) finish();
    }

    @Override
    protected void onDestroy() {
        // Both registrations from onCreate are undone here; without this, the destroyed activity
        // would keep receiving events and player callbacks.
        EventBus.getDefault().unregister(this);
        WindowPlayerService.removeListener(this);
        super.onDestroy();
    }

    /**
     * State and progress callbacks are ignored; only onVideoInfo changes the screen.
     */
    @Override
    public void onVideoState(int state) {
    }

    @Override
    public void onProgressUpdate(long position, long duration, int bufferPercentage) {
    }

    @Override
    public void onVideoInfo(MusicEntity music) {
        mTitle.setText(music.getTitle());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LanguageUtil, so resources resolve in the app's chosen
        // language.
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase));
    }
}
