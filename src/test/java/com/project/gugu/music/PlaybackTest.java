/*
 * Robolectric playback tests. setUp starts the local backend, clears WindowPlayerService's static
 * listener list, starts the service and a MainActivity, and builds three free-audio songs whose
 * URLs point at WAV files on that backend. Each test starts playback with
 * NavigationHelper.playAudios. It then drives the service through its floating window's binding,
 * notification actions, SERVICE_CMD intents, the media session's callback and system broadcasts.
 * runUntil advances the main looper in 10 ms steps until a condition holds, and reflection reaches
 * private fields such as floatingWindow and mediaSessionManager.
 */
package com.project.gugu.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;

import android.provider.Settings;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.project.gugu.music.databinding.LayoutPlayerWindowBinding;
import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.project.gugu.music.mvvm.player.PlayManager;
import com.project.gugu.music.mvvm.ui.dialog.PlaylistAppendDialog;
import com.project.gugu.music.mvvm.utils.Injection;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.ui.activity.FullScreenPlayerActivity;
import com.project.gugu.music.ui.activity.LocalPlaylistActivity;
import com.project.gugu.music.ui.activity.LockScreenActivity;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.interfaces.OnVideoStateListener;
import com.project.gugu.music.ui.service.WindowPlayerService;
import com.project.gugu.music.utils.NavigationHelper;
import com.project.gugu.music.utils.PrefsUtils;
import com.project.gugu.music.utils.YYConstants;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * Playback from a list's NavigationHelper call: PlayManager binds WindowPlayerService, which plays three WAV files of the
 * backend stand-in through ExoPlayer and shows them in the floating window and the notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class PlaybackTest {
    private WindowPlayerService service;
    private MainActivity activity;
    private final ArrayList<MusicEntity> songs = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend.BackendServer server = TestEnv.backend();
        // The listeners are static on the service, so a fresh list stops Recorders from earlier
        // tests collecting titles in this one.
        TestEnv.setStatic(WindowPlayerService.class, "mListeners", new ArrayList<>());
        service = TestEnv.playerService();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 1; i <= 3; i++) {
            MusicEntity m = new MusicEntity();
            // Ids 1 to 3 with URLs audio/1.wav to audio/3.wav on the backend; only the title and
            // artist are checked on screen later.
            m.id = i;
            m.setTitle("Song " + i);
            m.setChannelTitle("Artist " + i);
            m.setDownloadUrl(server.baseUrl() + "audio/" + i + ".wav");
            m.setType(YYConstants.MUSIC_TYPE_FREEAUDIO);
            songs.add(m);
        }
    }

    /** ExoPlayer's playback thread waits on Robolectric's clock: advance it in small steps until the condition holds. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // The 20 s bound is wall-clock time, not looper time, so a condition that never holds
        // fails instead of hanging.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Advancing the looper lets the player's timed work run, and the short sleep gives
            // ExoPlayer's own thread real time to react.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    private void playingAt(int index) throws InterruptedException {
        // Both checks are needed, because the index can already match before the song at that
        // index is actually playing.
        runUntil(() -> service.isPlaying() && service.getPlayPosition() == index);
    }

    private Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private LayoutPlayerWindowBinding window() throws Exception {
        // Reaches the window's view binding through two private fields; it is called again at each
        // use rather than kept.
        return (LayoutPlayerWindowBinding) field(field(service, "floatingWindow"), "mBinding");
    }

    private Notification notification() {
        // Reads the player's notification by its id from the shadow NotificationManager; the
        // result is a fresh lookup each time, so it shows the current song.
        return shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(291);
    }

    private boolean highlighted(int row) throws Exception {
        View item = window().playlistRecyclerView.findViewHolderForAdapterPosition(row).itemView;
        // A row counts as highlighted only when the equalizer is visible and the item is selected.
        return item.findViewById(R.id.equalizer_layout).getVisibility() == View.VISIBLE && item.isSelected();
    }

    @Test
    public void playsTheQueueAndTheNotificationNextAdvancesIt() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // Plays the three songs starting at index 0, under the playlist key p1.
        NavigationHelper.playAudios(activity, songs, 0, "p1");
        playingAt(0);
        assertEquals(3, PlayManager.getPlayQueue().size());
        assertEquals("Song 1", window().tvBottomTitle.getText().toString());
        assertEquals("Artist 1", window().tvBottomArtist.getText().toString());
        Notification n = notification();
        assertEquals("Song 1", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(4, n.actions.length);
        // Every started song goes to the history playlist.
        MyMusicRepository repository = Injection.provideMyMusicRepository(activity);
        // Looks up the recently-played playlist by its key and reads its songs; the first entry is
        // the song just started.
        List<MusicEntity> history = repository.getSongs(repository.getPlaylistByKey(YYConstants.PLAYLIST_RECENTLY_PLAYED).getId());
        assertEquals("Song 1", history.get(0).getTitle());

        // The bottom bar opens the full player with the queue; the playing row is highlighted.
        window().llBottomBar.performClick();
        assertEquals(YYConstants.WINDOW_FULL_FG, service.getCurWindowState());
        // Lets the queue list lay out before its rows are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(3, window().playlistRecyclerView.getAdapter().getItemCount());
        assertTrue(highlighted(0));
        assertFalse(highlighted(1));

        // The notification's next action (index 2) is a PLAY_NEXT broadcast.
        n.actions[2].actionIntent.send();
        playingAt(1);
        assertEquals("Song 2", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Song 2", window().tvFullTitle.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(highlighted(1));
        assertFalse(highlighted(0));
    }

    @Test
    public void nextPreviousAndCompletionFollowThePlayMode() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        NavigationHelper.playAudios(activity, songs, 0, "p1");
        playingAt(0);
        window().llBottomBar.performClick();
        // List loop (mode 0): previous wraps to the end, next wraps to the start, a finished song goes on to the next.
        window().ivFullPlayLast.performClick();
        playingAt(2);
        window().ivFullPlayNext.performClick();
        playingAt(0);
        List<String> started = new ArrayList<>();
        // No button is pressed from here on, so the next title recorded comes only from song 1
        // finishing, and list loop makes it Song 2.
        WindowPlayerService.addListener(new Recorder(started));
        runUntil(() -> !started.isEmpty());
        assertEquals("Song 2", started.get(0));
        playingAt(1);

        // The mode button switches to single loop, stores it and shows its icon; a finished song starts again.
        window().ivFullPlayMode.performClick();
        // Mode 1 is what is stored for single loop, under KEY_PLAYER_MODE.
        assertEquals(1, PrefsUtils.getInt(YYConstants.KEY_PLAYER_MODE, 0));
        assertEquals(R.drawable.ic_play_mode_single, shadowOf(window().ivFullPlayMode.getDrawable()).getCreatedFromResId());
        started.clear();
        // Song 2 finishing in single loop starts Song 2 again, not Song 3.
        runUntil(() -> !started.isEmpty());
        assertEquals("Song 2", started.get(0));
        playingAt(1);
        // In single loop the buttons still move through the list.
        window().ivFullPlayNext.performClick();
        playingAt(2);
        window().ivFullPlayLast.performClick();
        playingAt(1);
    }

    @Test
    public void headphonesUnpluggedPause() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        NavigationHelper.playAudios(activity, songs, 1, "p1");
        playingAt(1);
        // Android sends this broadcast when audio is about to become noisy, as when headphones are
        // unplugged.
        activity.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        runUntil(() -> !service.isPlaying());
        assertEquals(2, service.getPlayerState());
        // Five seconds of looper time show that playback does not resume on its own and stays on
        // index 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(service.isPlaying());
        assertEquals(1, service.getPlayPosition());
    }

    @Test
    public void windowGoesFullScreenToTheLockScreenAndBackAndCloses() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        NavigationHelper.playAudios(activity, songs, 2, "p1");
        playingAt(2);
        window().llBottomBar.performClick();
        window().btnFullscreen.performClick();
        TestEnv.idle();
        // Robolectric records started activities instead of launching them, so the intent is
        // replayed into a built activity.
        Intent full = shadowOf(TestEnv.app()).getNextStartedActivity();
        FullScreenPlayerActivity screen = Robolectric.buildActivity(FullScreenPlayerActivity.class, full).setup().get();
        // The screen's first content child is a TextView holding the song title.
        assertEquals("Song 3", ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText());
        screen.onBackPressed();
        assertEquals(YYConstants.WINDOW_FULL_FG, service.getCurWindowState());

        // Power-save starts LockScreenActivity and sets the application's mLocked flag; unlocking
        // in the window clears it and keeps the full window.
        window().btnPowerSave.performClick();
        TestEnv.idle();
        assertEquals(LockScreenActivity.class.getName(), shadowOf(TestEnv.app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue((Boolean) field(TestEnv.app(), "mLocked"));
        window().tvLockScreenUnlocking.performClick();
        assertEquals(YYConstants.WINDOW_FULL_FG, service.getCurWindowState());
        assertFalse((Boolean) field(TestEnv.app(), "mLocked"));

        // Close (not destroy) releases the player, removes the window and stops the service.
        View root = window().getRoot();
        window().btnClosePlayer.performClick();
        TestEnv.idle();
        assertFalse(service.isPlaying());
        // After the close the window's root has no parent, meaning it was taken off screen.
        assertEquals(null, root.getParent());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void nothingPlaysWithoutTheOverlayPermissionOrSongs() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        NavigationHelper.playAudios(activity, songs, 0, "p1");
        // Without overlay permission the app asks for it through ACTION_MANAGE_OVERLAY_PERMISSION
        // instead of playing.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // An empty list, even with permission, starts nothing and creates no window; two seconds
        // of looper time let any posted work run first.
        NavigationHelper.playAudios(activity, new ArrayList<>(), 0, "p1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(service.getPlayQueue().isEmpty());
        assertFalse(PlayManager.isPlaying());
        assertEquals(null, field(service, "floatingWindow"));
    }

    @Test
    public void queueSwipeMenuServiceCommandsAndMediaSessionControlPlayback() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        NavigationHelper.playAudios(activity, songs, 1, "p1");
        playingAt(1);
        window().llBottomBar.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        SwipeMenuRecyclerView list = window().playlistRecyclerView;
        // Swipe menu of row 0 (before the playing song): delete (item 1) takes it out of the queue, Song 2 goes on.
        menuItem(list, 0, 1);
        // Deleting row 0 (Song 1) shifts Song 2 from index 1 to 0, and it keeps playing.
        playingAt(0);
        assertEquals(2, service.getPlayQueue().size());
        assertEquals("Song 2", service.getPlayingMusic().getTitle());
        // Add (item 0) on Song 3's row opens the append dialog for that song in the full-screen player.
        menuItem(list, 1, 0);
        Intent full = shadowOf(TestEnv.app()).getNextStartedActivity();
        // The extra carries the row the dialog is for, which is 1 after the delete.
        assertEquals(1, full.getIntExtra(FullScreenPlayerActivity.EXTRA_APPEND, -1));
        FullScreenPlayerActivity screen = Robolectric.buildActivity(FullScreenPlayerActivity.class, full).setup().get();
        // The dialog is found by the fragment tag EXTRA_APPEND, and its first stream is the song
        // on that row.
        PlaylistAppendDialog dialog = (PlaylistAppendDialog) screen.getSupportFragmentManager()
                .findFragmentByTag(FullScreenPlayerActivity.EXTRA_APPEND);
        assertEquals("Song 3", dialog.getStreams().get(0).getTitle());

        // SERVICE_CMD intents to the service move through the queue.
        service.onStartCommand(command(WindowPlayerService.CMD_NEXT), 0, 2);
        playingAt(1);
        service.onStartCommand(command(WindowPlayerService.CMD_PREVIOUS), 0, 3);
        playingAt(0);
        // The media session's buttons (Robolectric's controller doesn't reach the session: call the callback it holds).
        Object impl = field(field(field(service, "mediaSessionManager"), "mSession"), "mImpl");
        MediaSessionCompat.Callback buttons = (MediaSessionCompat.Callback) impl.getClass().getMethod("getCallback").invoke(impl);
        buttons.onSkipToNext();
        TestEnv.idle();
        // The position (0 + 1 = 1) changes right after the callback, before the song is ready, so
        // it is checked before playingAt.
        assertEquals(1, service.getPlayPosition());
        playingAt(1);
        buttons.onPause();
        TestEnv.idle();
        assertFalse(service.isPlaying());
        assertEquals(1, service.getPlayPosition());
    }

    @Test
    public void audioFocusSeekWhilePausedAndTheLikeButtonReachMyFavorites() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        NavigationHelper.playAudios(activity, songs, 0, "p1");
        playingAt(0);
        LayoutPlayerWindowBinding w = window();
        // Waits until the duration label shows this song's length, so the player has loaded it
        // before focus is taken.
        runUntil(() -> w.videoDuration.getText().toString().equals("0:03"));
        // Starting a song asks for the audio focus; when another app takes it, the song pauses.
        ShadowAudioManager audio = shadowOf(service.getSystemService(AudioManager.class));
        // The listener of the last focus request is the one that playback registered.
        AudioManager.OnAudioFocusChangeListener focus = audio.getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // Waits for the player state the service reports after the focus loss pauses the song.
        runUntil(() -> service.getPlayerState() == 2);
        // A tap at a quarter of the slider while paused seeks; once ready it is paused again and play resumes there.
        window().llBottomBar.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View slider = window().slider;
        // A down and an up at a quarter of the slider width; the check below allows 100 ms either
        // side of 700 ms.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.getWidth() / 4f, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, slider.getWidth() / 4f, 10, 0));
        runUntil(() -> service.getPlayerState() == 2 && Math.abs(service.getCurrentPosition() - 700) < 100);
        assertEquals(View.GONE, window().ivFullLoading.getVisibility());
        window().ivFullPlayPause.performClick();
        playingAt(0);
        // Playing resumes from near the seek target, under 1000 ms, and not from the position
        // before the pause.
        assertTrue(service.getCurrentPosition() < 1000);
        // Pausing by hand gives the focus back.
        window().ivFullPlayPause.performClick();
        // The focus given back belongs to the same listener that requested it.
        assertEquals(focus, audio.getLastAbandonedAudioFocusListener());

        // Like adds the playing song to My favorites, which lists it and plays it.
        window().ivFullPlayLike.performClick();
        // The toast comes after the favorites write, which is why waitFor is used here.
        TestEnv.waitFor(() -> "Added to My favorites".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.tab_mine).performClick();
        TestEnv.idle();
        activity.findViewById(R.id.mine_favorites).performClick();
        Activity favorites = Robolectric.buildActivity(LocalPlaylistActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = favorites.findViewById(R.id.recycler_view);
        // One row, since only Song 1 was liked.
        TestEnv.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Song 1", ((TextView) list.getChildAt(0).findViewById(R.id.text_title)).getText().toString());
        list.getChildAt(0).performClick();
        // Playing from favorites replaces the queue with that one song.
        runUntil(() -> service.isPlaying() && service.getPlayQueue().size() == 1);
    }

    @Test
    public void playRestartsAFinishedSongAndASongWithoutACoverDropsThePreviousOne() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // Only song 1 gets a cover, served by the backend at cover/s1.png.
        songs.get(0).setThumbnailURL(songs.get(0).getDownloadUrl().replace("audio/1.wav", "cover/s1.png"));
        NavigationHelper.playAudios(activity, songs, 0, "p1");
        // Waits until the real cover has replaced the 48-pixel-wide placeholder and the
        // notification has a large icon.
        runUntil(() -> service.isPlaying() && service.getThumbnail().getWidth() != 48 && notification().getLargeIcon() != null);
        // Song 2 has no cover: the placeholder, not song 1's cover.
        window().llBottomBar.performClick();
        window().ivFullPlayNext.performClick();
        playingAt(1);
        assertEquals(48, service.getThumbnail().getWidth());
        assertEquals(null, notification().getLargeIcon());
        // With the screen off and no background play, a finished song stays finished (state 0) until play starts it again.
        TestEnv.app().isScreenOff = true;
        runUntil(() -> service.getPlayerState() == 0);
        TestEnv.app().isScreenOff = false;
        // Pressing play on the finished song starts it again at index 1.
        window().ivFullPlayPause.performClick();
        playingAt(1);
    }

    @Test
    public void playingAgainAfterCloseHasASessionAndQueueDeletesAboveThePlayingSongKeepItsRow() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        MusicEntity fourth = new MusicEntity();
        fourth.id = 4;
        fourth.setTitle("Song 4");
        fourth.setDownloadUrl(songs.get(0).getDownloadUrl().replace("1.wav", "5.wav")); // 4 s
        fourth.setType(YYConstants.MUSIC_TYPE_FREEAUDIO);
        // Inserting at index 2 gives the order Song 1, Song 2, Song 4, Song 3.
        songs.add(2, fourth);
        NavigationHelper.playAudios(activity, songs, 0, "p1");
        playingAt(0);
        // After close, a tap on the same song plays it again, in the new window and with a live media session.
        window().btnClosePlayer.performClick();
        TestEnv.idle();
        NavigationHelper.playAudios(activity, songs, 0, "p1");
        playingAt(0);
        // The new window's PlayerView must show the service's current ExoPlayer.
        assertEquals(field(service, "mExoPlayer"), ((PlayerView) field(field(service, "floatingWindow"), "exoPlayerView")).getPlayer());
        MediaSessionCompat session = (MediaSessionCompat) field(field(service, "mediaSessionManager"), "mSession");
        assertTrue(session.isActive());
        Object impl = field(session, "mImpl");
        MediaSessionCompat.Callback buttons = (MediaSessionCompat.Callback) impl.getClass().getMethod("getCallback").invoke(impl);
        // Two skips from index 0 reach index 2, which is Song 4.
        buttons.onSkipToNext();
        buttons.onSkipToNext();
        playingAt(2);

        // Two deletes of row 0 above Song 4: it keeps playing at its new row, and next plays the song after it.
        window().llBottomBar.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The first delete of row 0 removes Song 1, so Song 4 moves from index 2 to 1.
        menuItem(window().playlistRecyclerView, 0, 1);
        playingAt(1);
        // The second delete removes Song 2; Song 4 is now at 0, is still the playing song, and its
        // row stays highlighted.
        menuItem(window().playlistRecyclerView, 0, 1);
        assertEquals(0, service.getPlayPosition());
        assertEquals("Song 4", service.getPlayingMusic().getTitle());
        assertTrue(highlighted(0));
        playingAt(0);
        // Next from Song 4 at index 0 plays index 1, which is now Song 3.
        window().ivFullPlayNext.performClick();
        playingAt(1);
        assertEquals("Song 3", service.getPlayingMusic().getTitle());
    }

    private Intent command(String name) {
        // Builds the intent that onStartCommand reads: the action SERVICE_CMD with the command
        // under CMD_NAME.
        return new Intent(activity, WindowPlayerService.class).setAction(WindowPlayerService.SERVICE_CMD)
                .putExtra(WindowPlayerService.CMD_NAME, name);
    }

    /** Swipes the row's right menu open (drawing frames runs the scroll) and taps its item. */
    private static void menuItem(SwipeMenuRecyclerView list, int row, int item) {
        // Both the open and the tap need frames, because the swipe menu's scroll moves only during
        // draw calls and the tap's effects are posted.
        list.smoothOpenRightMenu(row);
        frames(list);
        View menu = list.findViewHolderForAdapterPosition(row).itemView.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right);
        ((ViewGroup) menu).getChildAt(item).performClick();
        frames(list);
    }

    private static void frames(View view) {
        // Draws 60 frames of 16 ms (about 1 s) into an offscreen bitmap the size of the view; the
        // view must already be laid out, since Bitmap.createBitmap rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.draw(canvas);
        }
    }

    /** Records the title of every song the service starts. */
    public static class Recorder implements OnVideoStateListener {
        /**
         * The test shares this list and reads and clears it between checks.
         */
        private final List<String> mTitles;

        Recorder(List<String> titles) {
            mTitles = titles;
        }

        @Override
        public void onVideoState(int state) {
        }

        @Override
        public void onProgressUpdate(long position, long duration, int bufferPercentage) {
        }

        @Override
        public void onVideoInfo(MusicEntity music) {
            // Called once for each song the service starts, so the list holds titles in the order
            // they started.
            mTitles.add(music.getTitle());
        }
    }
}
