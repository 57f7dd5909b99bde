/*
 * Robolectric tests that drive the app's start the way a user would: the splash, the main screen's
 * tabs, the Mine tab's settings entry and the settings screen. Before each test, setUp has TestEnv
 * reset process-wide state, point the app at the loopback backend and clear the cached ad, so
 * every test starts like a new process. The splash tests share started() and assertOpensMainOnce,
 * which check that MainActivity is started exactly once after a permission grant, with the server
 * down, or after a pause. The settings tests use playerWithASong to put the player window up, and
 * the onEvent subscriber to count language events.
 */
package com.project.gugu.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.mvvm.player.PlayManager;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.entity.AppConfig;
import com.project.gugu.music.service.eventbus.events.ChangeLanguageEvent;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.activity.SearchActivity;
import com.project.gugu.music.ui.activity.SplashActivity;
import com.project.gugu.music.ui.floatingplayer.FloatingWindow;
import com.project.gugu.music.ui.fragment.MainSettingsFragment;
import com.project.gugu.music.ui.service.WindowPlayerService;
import com.project.gugu.music.utils.AdHelper;
import com.project.gugu.music.utils.PrefsUtils;
import com.project.gugu.music.utils.YYConstants;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

/** The start: splash → main screen, the tabs, the Mine tab and the settings, run as a user opens the app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The two media permissions granted up front by the tests that skip the splash's prompt.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO};
    /**
     * Counts ChangeLanguageEvent posts while this instance is registered on the default EventBus;
     * only the language test registers, and it expects exactly one.
     */
    private int mLanguageEvents;

    @Before
    public void setUp() throws Exception {
        // Also replaces the default EventBus, so no subscriber from an earlier test receives
        // events here.
        TestEnv.backend();
        // A new process: no ad cached from an earlier launch.
        TestEnv.setStatic(AdHelper.class, "INSTANCE", null);
    }

    /**
     * EventBus calls this only between register and unregister in the language test.
     */
    @Subscribe
    public void onEvent(ChangeLanguageEvent event) {
        mLanguageEvents++;
    }

    /**
     * Moves the main looper's clock ahead by the given seconds and runs what falls due in that
     * span, so splash countdowns and delayed posts finish without real waiting.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The activity classes started since the last call. */
    private static List<String> started() {
        List<String> names = new ArrayList<>();
        // Each call drains the queue of started intents, so a later call sees only starts made
        // after it.
        for (Intent i; (i = shadowOf(TestEnv.app()).getNextStartedActivity()) != null; ) {
            // A permission request is started as an intent with no component, so its action is
            // recorded instead, e.g. "android.content.pm.action.REQUEST_PERMISSIONS".
            names.add(i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction());
        }
        return names;
    }

    private static void assertOpensMainOnce(SplashActivity splash) throws Exception {
        List<String> seen = new ArrayList<>();
        // addAll returns true only when started() found something, so the wait ends at the first
        // start or fails after 30 s.
        TestEnv.waitFor(() -> seen.addAll(started()));
        // Ten more seconds of looper time give a duplicate start the chance to show up before the
        // exact-list check.
        idleFor(10);
        seen.addAll(started());
        assertEquals(List.of(".ui.activity.MainActivity"), seen);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashAsksForStorageAndOpensMainOnceAfterTheConfigArrives() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.windowFocusChanged(true);
        idleFor(10);
        // The ad has loaded and the countdown has run out, but without storage there is no config yet: it only asks.
        assertEquals(List.of("android.content.pm.action.REQUEST_PERMISSIONS"), started());
        // The request's code and permission names feed the grant and the result callback below.
        ShadowActivity.PermissionsRequest request = shadowOf(splash.get()).getLastRequestedPermission();
        assertEquals(YYConstants.RC_STORAGE_PERM, request.requestCode);
        // The system's permission screen covers the splash while the user grants.
        splash.pause();
        shadowOf(TestEnv.app()).grantPermissions(request.requestedPermissions);
        // The result array needs one entry per requested name; the request code must match the one
        // asserted above.
        splash.get().onRequestPermissionsResult(YYConstants.RC_STORAGE_PERM, request.requestedPermissions, new int[2]); // both PERMISSION_GRANTED (0)
        splash.resume().windowFocusChanged(true);
        assertOpensMainOnce(splash.get());
        // A successful config request stores the first-request flag as "false"; the server-down
        // test expects it to stay unset.
        assertEquals("false", PrefsUtils.getString(YYConstants.KEY_FIRST_REQ, null));
        assertTrue(AppConfig.getInstance().isDownloadable());
    }

    @Test
    public void splashOpensMainOnceWhenTheServerIsDown() throws Exception {
        // Port 0 picks a free port; closing the socket when the try ends leaves a port where
        // nothing listens, so the app's calls are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            PrefsUtils.putString("server_base_url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        // Follows the URL change, as TestEnv.backend does after setting the base URL.
        MyApplication.resetApiService();
        // With storage already granted, the splash has no permission request to make.
        shadowOf(TestEnv.app()).grantPermissions(STORAGE);
        assertOpensMainOnce(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertNull(PrefsUtils.getString(YYConstants.KEY_FIRST_REQ, null));
    }

    @Test
    public void splashDoesNotNavigateWhilePaused() throws Exception {
        shadowOf(TestEnv.app()).grantPermissions(STORAGE);
        // The user switches away before anything has come back.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create().start().resume().pause();
        // Ten seconds of looper time while paused; no start at all is expected, not even the
        // permission request.
        idleFor(10);
        assertEquals(List.of(), started());
        // Resuming is what lets the splash go on to the main screen.
        splash.resume();
        assertOpensMainOnce(splash.get());
    }

    @Test
    public void mainShowsTheTabsInOrderLogsEachShownTabAndSearches() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab views are the children of tab_fm's parent, read in child order.
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tab_fm).getParent();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        assertEquals(List.of("FM", "Discovery", "My music", "Mine"), titles);
        // Index 3 is the Mine tab, per the titles just asserted.
        tabs.getChildAt(3).performClick();
        TestEnv.idle();
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // Log lines look like "event <name> ..."; split(" ")[1] takes the name, e.g. "event
            // fm_fragment" gives "fm_fragment".
            if (item.msg.startsWith("event ")) events.add(item.msg.split(" ")[1]);
        }
        // Only the tabs actually shown log an event: FM on start, then Mine; Discovery and My
        // music were skipped over.
        assertEquals(List.of("fm_fragment", "mine_fragment"), events);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Fires the toolbar's first menu item by its id, as a tap would; it must start
        // SearchActivity.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The player window is up with a song queued, as PlayManager shows it. */
    private static WindowPlayerService playerWithASong() {
        ShadowSettings.setCanDrawOverlays(true);
        // The service's binder is registered before playOnline, so PlayManager's bind receives it.
        WindowPlayerService service = TestEnv.playerService();
        MusicEntity song = new MusicEntity();
        song.setTitle("Song");
        song.setFilePath("/sdcard/Music/song.mp3");
        PlayManager.playOnline(song);
        // Runs the bind callback and the play request queued on the main looper.
        TestEnv.idle();
        return service;
    }

    @Test
    public void mineSettingsEntryOpensTheSettingsWhereTheFloatingWindowCanBeSwitchedOff() throws Exception {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.tab_mine).performClick();
        TestEnv.idle();
        main.findViewById(R.id.mine_settings).performClick();
        // The click only records an intent; the test builds CommonActivity from it, as the system
        // would.
        ActivityController<CommonActivity> settings = Robolectric.buildActivity(CommonActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        Fragment fragment = settings.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(fragment instanceof MainSettingsFragment);

        // Switched off, the player window hides while the app is in the background and comes back as it was.
        ((MainSettingsFragment) fragment).findPreference(YYConstants.ENABLED_FLOAT_WINDOW_KEY).performClick();
        // The player comes up after the switch was toggled off.
        WindowPlayerService service = playerWithASong();
        assertEquals(YYConstants.WINDOW_BOTTOM, service.getCurWindowState());
        // Stopping only the settings screen keeps the window; it hides once main stops too, and
        // main's start brings back WINDOW_BOTTOM.
        settings.pause().stop();
        assertEquals(YYConstants.WINDOW_BOTTOM, service.getCurWindowState());
        mainController.pause().stop();
        assertEquals(YYConstants.WINDOW_NONE, service.getCurWindowState());
        mainController.start();
        assertEquals(YYConstants.WINDOW_BOTTOM, service.getCurWindowState());
    }

    @Test
    public void choosingAnotherLanguageSavesItPostsTheEventAndRecreatesTheScreenInIt() throws Exception {
        // Registered before the change so onEvent counts the post; unregistered before the
        // asserts.
        EventBus.getDefault().register(this);
        // The main screen is open underneath, and the player window is up: the change tells it (PlayManager) to bind its queue again.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity mainBefore = main.get();
        WindowPlayerService service = playerWithASong();
        FloatingWindow window = AdsDownloadsTest.field(service, "floatingWindow");
        // The queue list lives in the floating window's view tree, reached through the player
        // view's root.
        RecyclerView queue = window.exoPlayerView.getRootView().findViewById(R.id.playlist_recycler_view);
        // A one-element array lets the anonymous observer update the count.
        int[] rebinds = {0};
        queue.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // onChanged fires on a whole-data change such as notifyDataSetChanged; exactly one
                // is expected.
                rebinds[0]++;
            }
        });
        Intent intent = new Intent(TestEnv.app(), CommonActivity.class).putExtra("fragmentType", CommonActivity.TYPE_SETTINGS);
        ActivityController<CommonActivity> controller = Robolectric.buildActivity(CommonActivity.class, intent).setup();
        CommonActivity before = controller.get();
        MainSettingsFragment fragment = (MainSettingsFragment) before.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ListPreference language = fragment.findPreference("app_language_key");
        // The click opens the preference's choice dialog; idling lets it appear before
        // getLatestDialog reads it.
        language.performClick();
        TestEnv.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The position of "zh_TW" among the preference's values is passed as both the item's
        // position and its id.
        int zhTw = language.findIndexOfValue("zh_TW");
        dialog.getListView().performItemClick(null, zhTw, zhTw);
        TestEnv.idle();
        EventBus.getDefault().unregister(this);
        assertEquals("zh_TW", PreferenceManager.getDefaultSharedPreferences(TestEnv.app()).getString("app_language_key", null));
        assertEquals(1, mLanguageEvents);
        // A recreated activity is a new instance under the same controller; the locale check then
        // proves it came back in zh-TW.
        assertNotEquals(before, controller.get());
        assertEquals(new Locale("zh", "TW"), controller.get().getResources().getConfiguration().getLocales().get(0));
        // The main screen underneath is recreated in the new language too.
        assertNotEquals(mainBefore, main.get());
        assertEquals(new Locale("zh", "TW"), main.get().getResources().getConfiguration().getLocales().get(0));
        assertEquals(1, rebinds[0]);
    }
}
