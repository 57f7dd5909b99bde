package com.project.gugu.music.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.project.gugu.music.R;
import com.project.gugu.music.TestEnv;
import com.project.gugu.music.mvvm.player.PlayQueueManager;
import com.project.gugu.music.mvvm.ui.dialog.PlaylistCreationDialog;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.eventbus.events.FMPlayerEvent;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.service.WindowPlayerService;
import com.project.gugu.music.utils.YYConstants;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The FM tab (MainActivity's first tab) on the backend stand-in's FM channels, playing through the player service. */
@RunWith(RobolectricTestRunner.class)
public class FmFragmentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private FmFragment fragment;
    private View root;
    private WindowPlayerService service;

    private void start() throws Exception {
        TestEnv.backend();
        service = TestEnv.playerService();
        ShadowSettings.setCanDrawOverlays(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FmFragment) fragment = (FmFragment) f;
        }
        root = fragment.getView();
        run(() -> titles().getChildCount() == 3 && shown(0) != null);
    }

    /** The fragment, the player's listeners and the sticky FM event outlive a test in the sandbox: end them. */
    @After
    public void end() {
        controller.pause().stop().destroy();
        service.stopService(false);
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Runs the main looper, moving its clock on in small steps (the player's time moves with it), until the condition holds. */
    private static void run(BooleanSupplier condition) throws Exception {
        TestEnv.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    private ViewGroup titles() {
        ViewGroup navigator = (ViewGroup) ((ViewGroup) root.findViewById(R.id.magic_indicator)).getChildAt(0);
        return (ViewGroup) navigator.getChildAt(0);
    }

    private DiscreteScrollView list() {
        return root.findViewById(R.id.discrete_scroll_view);
    }

    /** The song title on the card at position, or null while it is not laid out. */
    private String shown(int position) {
        var holder = list().findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.text_title)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        root.findViewById(id).performClick();
        TestEnv.idle();
    }

    private static MotionEvent touch(int action, float x) {
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0);
    }

    @Test
    public void channelsAreShownAndATitleLoadsItsChannelAndPlaysItsFirstSong() throws Exception {
        start();
        assertEquals("Chill FM", ((TextView) titles().getChildAt(0)).getText());
        assertEquals("Pop FM", ((TextView) titles().getChildAt(1)).getText());
        assertEquals("Latin FM", ((TextView) titles().getChildAt(2)).getText());
        assertEquals(3, ((ViewPager) root.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertTrue(titles().getChildAt(0).isSelected());
        // The first channel's first page (10 of its 12 songs) fills the cards.
        assertEquals(10, list().getAdapter().getItemCount());
        assertEquals("Morning Tide", shown(0));
        assertEquals("Morning Tide", text(R.id.tv_title));

        // The card stays at position 0, so the title follows the new data.
        titles().getChildAt(1).performClick();
        run(() -> "Night Drive".equals(shown(0)));
        assertTrue(titles().getChildAt(1).isSelected());
        assertEquals(10, list().getAdapter().getItemCount());
        assertEquals("Night Drive", text(R.id.tv_title));
        assertEquals("Night Drive", service.getPlayQueue().get(service.getPlayPosition()).getTitle());
        assertEquals(0, service.getPlayPosition());
        assertEquals(10, service.getPlayQueue().size());
        assertEquals(YYConstants.MUSIC_TYPE_FREEAUDIO_FM, service.getCurMusicType());
    }

    @Test
    public void playSeekPauseNextPreviousAndLoadMoreReachThePlayerAndTheButtonsCycleModeAndAdd() throws Exception {
        start();
        int[] modeIcons = {R.drawable.ic_play_mode_single, R.drawable.ic_play_mode_shuffle, R.drawable.ic_play_mode_list};
        for (int i = 0; i < 3; i++) {
            click(R.id.img_play_model);
            assertEquals((i + 1) % 3, PlayQueueManager.getInstance().getPlayMode());
            assertEquals(modeIcons[i], icon(R.id.img_play_model));
        }
        click(R.id.img_add);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("FmFragment") instanceof PlaylistCreationDialog);

        // With no FM queue, play starts FM playback of the selected song with the channel's songs as the queue.
        click(R.id.img_play_pause);
        List<MusicEntity> songs = fragment.mViewModel.getPlayQueue();
        assertEquals(songs, service.getPlayQueue());
        assertEquals(0, service.getPlayPosition());
        assertEquals(YYConstants.MUSIC_TYPE_FREEAUDIO_FM, service.getCurMusicType());
        run(() -> icon(R.id.img_play_pause) == R.mipmap.icon_pause);

        // The player's progress makes the seek bar draggable; a drag to the middle seeks to half the song.
        View seekBar = root.findViewById(R.id.seek_bar);
        Field duration = FmFragment.class.getDeclaredField("videoDuration");
        duration.setAccessible(true);
        run(() -> {   // the fragment has heard the song's duration from a progress tick
            try {
                return duration.getLong(fragment) == 3000;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        run(() -> seekBar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, seekBar.getWidth() / 10f)));
        seekBar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, seekBar.getWidth() / 2f));
        assertEquals(3000, service.getDuration());
        assertEquals(1500, service.getCurrentPosition());

        // While FM plays the button pauses the player and shows play.
        run(() -> service.isPlaying());
        click(R.id.img_play_pause);
        assertEquals(2, service.getPlayerState());
        assertEquals(R.mipmap.icon_play, icon(R.id.img_play_pause));

        click(R.id.img_next);
        run(() -> service.isPlaying() && list().getCurrentItem() == 1);
        assertEquals(1, service.getPlayPosition());
        assertEquals("Paper Lanterns", text(R.id.tv_title));
        click(R.id.img_last);
        run(() -> service.getPlayPosition() == 0 && list().getCurrentItem() == 0);
        assertEquals("Morning Tide", text(R.id.tv_title));

        // Scrolling near the end of the loaded songs plays the song there and loads the next page.
        list().smoothScrollToPosition(7);
        run(() -> list().getAdapter().getItemCount() == 12);
        assertEquals(7, service.getPlayPosition());
        assertEquals("Echoes", fragment.mViewModel.getPlayQueue().get(11).getTitle());
        // The playing channel's new songs reach the player's queue, the playing song keeping its place.
        assertEquals(12, service.getPlayQueue().size());

        // When FM stops, the controls reset.
        EventBus.getDefault().postSticky(new FMPlayerEvent(false));
        assertEquals(R.mipmap.icon_play, icon(R.id.img_play_pause));
        assertFalse(seekBar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0)));
    }
}
