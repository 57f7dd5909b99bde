/*
 * Robolectric tests of ads and downloads, driven through the real screens against the local
 * backend from TestEnv.backend(). setUp clears the AdHelper and DownloadHelper singletons and
 * saves an AppConfig with bb_enable, downloads and ad click statistics switched on; single tests
 * save narrower configs through config. Helpers open the fm2 audio playlist, lay out its
 * RecyclerView so rows get view holders, and download through a row's menu. Interstitial shows are
 * counted from log lines under the tag TAG, and analytics events from the FirebaseAnalytics log
 * tag.
 */
package com.project.gugu.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.inf.IEntity;
import com.google.gson.Gson;
import com.project.gugu.music.mvvm.player.PlayManager;
import com.project.gugu.music.mvvm.ui.activity.DownloadManagerActivity;
import com.project.gugu.music.mvvm.ui.adapter.BaseListAdapter;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.database.collect.model.PlaylistEntity;
import com.project.gugu.music.service.download.DownloadHelper;
import com.project.gugu.music.service.entity.AppConfig;
import com.project.gugu.music.service.entity.YYNativeAd;
import com.project.gugu.music.service.presenter.ConfigPresenter;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.activity.PlaylistActivity;
import com.project.gugu.music.ui.floatingplayer.FloatingWindow;
import com.project.gugu.music.ui.service.WindowPlayerService;
import com.project.gugu.music.utils.AdHelper;
import com.project.gugu.music.utils.PrefsUtils;
import com.project.gugu.music.utils.YYConstants;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Native ads in a server list, the interstitial interval, downloads with their daily limit, ad statistics and analytics. */
@RunWith(RobolectricTestRunner.class)
public class AdsDownloadsTest {

    @Before
    public void setUp() throws Exception {
        // The backend is started first; the two singletons are then cleared by reflection, so each
        // test gets freshly built AdHelper and DownloadHelper instances instead of ones left over
        // from an earlier test.
        TestEnv.backend();
        TestEnv.setStatic(AdHelper.class, "INSTANCE", null);
        AdHelper.init(TestEnv.app());
        TestEnv.setStatic(DownloadHelper.class, "sInstance", null);
        // This is the baseline every test starts from; tests that need other values call config
        // again, which overwrites it.
        config("{bb_enable:true, downloadable:true, adConfig:{ad_click_statistics:true}}");
    }

    private static void config(String json) {
        // saveInstance stores the config where AppConfig.getInstance reads it; CoreTest's
        // savedConfigIsRestoredByInit shows that init can restore it after the singleton is
        // cleared.
        AppConfig.saveInstance(new Gson().fromJson(json, AppConfig.class));
    }

    /** The audio playlist fm2 (10 songs on the stand-in) as PlaylistActivity shows it, once its songs are listed. */
    private static PlaylistActivity openPlaylist() throws Exception {
        PlaylistEntity list = new PlaylistEntity();
        list.setTitle("FM 2");
        // fm2 is the playlist id the backend is asked for; EXTRA_IS_AUDIO makes the activity treat
        // it as an audio list.
        list.setPlaylistId("fm2");
        Intent intent = new Intent(TestEnv.app(), PlaylistActivity.class)
                .putExtra(YYConstants.EXTRA_PLAYLIST_INFO, list).putExtra(YYConstants.EXTRA_IS_AUDIO, true);
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class, intent).setup().get();
        // Waits for at least the 10 songs; native ads may be merged in later, so callers wait
        // again for the exact count they need.
        TestEnv.waitFor(() -> adapter(activity).getItemCount() >= 10);
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    private static BaseListAdapter adapter(Activity activity) {
        return (BaseListAdapter) list(activity).getAdapter();
    }

    private static RecyclerView.ViewHolder row(Activity activity, int position) {
        RecyclerView view = list(activity);
        // Robolectric does not lay views out on its own; measuring and laying out at 480×2000
        // creates view holders for the visible rows, and without that
        // findViewHolderForAdapterPosition returns null.
        view.measure(0, 0);
        view.layout(0, 0, 480, 2000);
        return view.findViewHolderForAdapterPosition(position);
    }

    /** Opens a song's menu in the playlist and picks "download". */
    private static void downloadFirstSong(PlaylistActivity activity) {
        row(activity, 0).itemView.findViewById(R.id.img_more).performClick();
        // Item 1 of the menu dialog is the download entry; idle runs the posted work, so the toast
        // or the limit dialog exists before the caller checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestEnv.idle();
    }

    private static long shownInterstitials() {
        // A show is detected only through this exact message under the tag TAG, and each matching
        // log line counts as one show.
        return ShadowLog.getLogsForTag("TAG").stream().filter(l -> l.msg.equals("The ad was shown.")).count();
    }

    @Test
    public void nativeAdsAreMergedAtTwoAndTenAndNotWhileRewarded() throws Exception {
        PlaylistActivity activity = openPlaylist();
        // 10 songs plus 2 native ads make 12 items: ads at positions 2 and 10, which pushes the
        // last song to 11.
        TestEnv.waitFor(() -> adapter(activity).getItemCount() == 12);
        assertTrue(adapter(activity).getItem(2) instanceof YYNativeAd);
        assertTrue(adapter(activity).getItem(10) instanceof YYNativeAd);
        assertTrue(adapter(activity).getItem(11) instanceof MusicEntity);
        RecyclerView.ViewHolder ad = row(activity, 2);
        assertEquals("Local ad 1", ((TextView) ad.itemView.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("An ad served by the local ad service.", ((TextView) ad.itemView.findViewById(R.id.ad_body)).getText().toString());
        assertEquals(4.5f, ((RatingBar) ad.itemView.findViewById(R.id.ad_stars)).getRating(), 0f);
        assertNotNull(((ImageView) ad.itemView.findViewById(R.id.ad_app_icon)).getDrawable());

        // The main screen's "No ads" action shows the rewarded ad (from 0); watched, native ads stay hidden for the rewarded hour.
        TestEnv.waitFor(() -> AdHelper.getInstance().isRewardAdLoaded());
        // A separate MainActivity is built for its toolbar, whose second menu item is the No ads
        // action.
        Toolbar toolbar = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.toolbar);
        MenuItem noAds = toolbar.getMenu().getItem(1);
        assertEquals("No ads", noAds.getTitle().toString());
        ((MenuBuilder) toolbar.getMenu()).performItemAction(noAds, 0);   // as its action view's tap does
        TestEnv.idle();
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("event click_free_Ad")));
        // This stored flag is what keeps native ads out, so the reopened playlist below shows only
        // its 10 songs.
        assertTrue(PrefsUtils.getBoolean("ad_on_rewarded", false));
        PlaylistActivity again = openPlaylist();
        TestEnv.idle();
        assertEquals(10, adapter(again).getItemCount());
    }

    @Test
    public void interstitialShowsOncePerIntervalAndNeverWhilePlaying() throws Exception {
        // Overlay permission is granted so the player service can show its window when playback
        // starts later in this test.
        ShadowSettings.setCanDrawOverlays(true);
        WindowPlayerService service = TestEnv.playerService();
        openPlaylist();   // none loaded yet: this loads one, as the launch does
        // The second open finds the ad that the first open loaded and shows it.
        openPlaylist();
        assertEquals(1, shownInterstitials());
        openPlaylist();
        assertEquals(1, shownInterstitials());   // within the 3 minutes

        // With the interval at 0 the time limit no longer applies, so the next open shows an ad
        // again.
        config("{bb_enable:true, adConfig:{impression_interval:0}}");
        PlaylistActivity fourth = openPlaylist();
        assertEquals(2, shownInterstitials());
        // Tapping the first row starts playback; the open after it then shows no interstitial
        // while a song is playing.
        row(fourth, 0).itemView.performClick();
        TestEnv.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));   // the player runs on the looper clock
            return PlayManager.isPlaying();
        });
        openPlaylist();
        assertEquals(2, shownInterstitials());

        // Paused, it shows again; the player window hides while the ad is up and comes back after it.
        PlayManager.playPause();
        TestEnv.waitFor(() -> !PlayManager.isPlaying());
        // The service's private floating window is read by reflection so a listener can be placed
        // on it.
        FloatingWindow window = field(service, "floatingWindow");
        List<Integer> states = new ArrayList<>();
        // A proxy listener records the second argument of every onWindowStateChange call and
        // forwards every call to the service, so the window keeps driving the service exactly as
        // before while its states are logged.
        window.setOnFloatingWindowListener((FloatingWindow.OnFloatingWindowListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{FloatingWindow.OnFloatingWindowListener.class}, (p, m, args) -> {
                    if (m.getName().equals("onWindowStateChange")) states.add((Integer) args[1]);
                    return m.invoke(service, args);
                }));
        openPlaylist();
        assertEquals(3, shownInterstitials());
        // The window goes to NONE while the interstitial is up and back to BOTTOM after it closes,
        // and the service ends in BOTTOM too.
        assertEquals(Arrays.asList(YYConstants.WINDOW_NONE, YYConstants.WINDOW_BOTTOM), states);
        assertEquals(YYConstants.WINDOW_BOTTOM, service.getCurWindowState());
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    @Test
    public void songDownloadedFromPlaylistIsFinishedInDownloadManager() throws Exception {
        File folder = TestEnv.app().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        ShadowStatFs.registerStats(folder, 1000, 1000, 1000);   // Robolectric's disks report no free space until told
        PlaylistActivity activity = openPlaylist();
        MusicEntity song = (MusicEntity) adapter(activity).getItem(0);
        downloadFirstSong(activity);
        // The toast quotes the song title, which is how a queued download is confirmed.
        assertEquals("Added \"" + song.getTitle() + "\" to downloads", ShadowToast.getTextOfLatestToast());
        // Aria's task changes reach the row through AudiosViewModel.updateDownloadState.
        TestEnv.waitFor(() -> ((MusicEntity) adapter(activity).getItem(0)).getDownloadState() == IEntity.STATE_COMPLETE);
        // The finished file lands in the app's external music folder, named by the song title plus
        // .wav.
        File file = new File(folder, song.getTitle() + ".wav");
        assertEquals(64044, file.length());   // the whole WAV the stand-in serves for this 4 s song
        // One finished download adds 1 to the stored daily count.
        assertEquals(1, PrefsUtils.getInt(AdHelper.KEY_DOWNLOADED_COUNT, 0));
        // The same song again: nothing is queued, so nothing is counted or said.
        ShadowToast.reset();
        downloadFirstSong(activity);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(1, PrefsUtils.getInt(AdHelper.KEY_DOWNLOADED_COUNT, 0));

        // Mine tab, then its Downloads entry; Robolectric only records the started intent, so the
        // intent is replayed into a built DownloadManagerActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        TestEnv.idle();
        main.findViewById(R.id.mine_downloads).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        DownloadManagerActivity downloads = Robolectric.buildActivity(DownloadManagerActivity.class, intent).setup().get();
        TestEnv.waitFor(() -> adapter(downloads).getItemCount() == 1);
        RecyclerView.ViewHolder row = row(downloads, 0);
        assertEquals(song.getTitle(), ((TextView) row.itemView.findViewById(R.id.text_title)).getText().toString());
        // The row's channel line shows the download state text instead of a channel.
        assertEquals("Downloaded", ((TextView) row.itemView.findViewById(R.id.text_channel_title)).getText().toString());
        ShadowSettings.setCanDrawOverlays(true);
        TestEnv.playerService();
        // Tapping a downloaded row plays it; waitFor idles the looper in 20 ms steps until
        // PlayManager reports playing.
        row.itemView.performClick();
        TestEnv.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));   // the player runs on the looper clock
            return PlayManager.isPlaying();
        });
    }

    @Test
    public void pastTheDailyLimitTheRewardLowersTheCountByFive() throws Exception {
        // Storing today's day of year stops the count from being reset as if a new day had
        // started.
        PrefsUtils.putInt(AdHelper.KEY_LAST_DAY_OF_YEAR, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        // A count of 20 puts the next download past the daily limit, so a dialog appears instead
        // of the "Added" toast.
        PrefsUtils.putInt(AdHelper.KEY_DOWNLOADED_COUNT, 20);
        PlaylistActivity activity = openPlaylist();
        // Waits until the rewarded ad is loaded, which the dialog's positive button relies on
        // below.
        TestEnv.waitFor(() -> AdHelper.getInstance().isRewardAdLoaded());
        downloadFirstSong(activity);
        assertEquals(TestEnv.app().getString(R.string.title_exceed_download_limit),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(ShadowToast.getLatestToast());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.idle();
        // Watching the reward lowers the count by five: 20 − 5 = 15.
        assertEquals(15, PrefsUtils.getInt(AdHelper.KEY_DOWNLOADED_COUNT, 0));
    }

    @Test
    public void adStatisticsSwitchesAdsOffWhenTheServerSaysSo() throws Exception {
        // Two clicks counted under the limit of 5: the server keeps ads on.
        AdHelper.getInstance().adStatistics("admob", 0, "r1");
        AdHelper.getInstance().adStatistics("admob", 0, "r1");
        TestEnv.idle();
        assertTrue(AppConfig.getInstance().isAd_enable());
        // Each click is counted in prefs under a key made of the three arguments joined by
        // underscores; two calls give 2.
        assertEquals(2, PrefsUtils.getInt("admob_0_r1", 0));
        // From the 12th click (count 11 > 2 × 5) the server answers ad_enable false.
        PrefsUtils.putInt("admob_0_r1", 11);
        AdHelper.getInstance().adStatistics("admob", 0, "r1");
        // waitFor rather than idle, since the server's answer arrives asynchronously and only then
        // switches ads off.
        TestEnv.waitFor(() -> !AppConfig.getInstance().isAd_enable());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("event event_click_Ad")
                && l.msg.contains("count=11")));
        // Clearing the singleton and calling init shows the switch-off was saved, not just held in
        // memory; AdHelper follows it as well.
        TestEnv.setStatic(AppConfig.class, "INSTANCE", null);
        AppConfig.getInstance().init();
        assertFalse(AppConfig.getInstance().isAd_enable());
        assertFalse(AdHelper.getInstance().isAdEnable());
    }

    @Test
    public void fetchedConfigReportsTheUserPortraitToAnalytics() {
        // blockingFirst waits for the first config emitted, so the analytics event is logged
        // before the check.
        new ConfigPresenter(TestEnv.app()).getConfig(null).blockingFirst();
        // The stand-in's config: downloads on (0b10), background off.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("event user_portrait")
                && l.msg.contains("user_portrait=2")));
    }
}
