/*
 * Checks the app's server data end to end: the splash screen fetches the app config and saves it,
 * the repository reads a backend playlist page by page, and AudiosViewModel joins those pages into
 * one list. setUp calls TestEnv.backend() before each test. Each test reads its values only after
 * waiting for them: waitFor is given the condition to wait on, blockingGet() blocks on a Single,
 * and idle() runs the queued work. The last test also follows an unknown playlist id to the error
 * layout status.
 */
package com.project.gugu.music.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;

import com.project.gugu.music.TestEnv;
import com.project.gugu.music.mvvm.data.model.LayoutStatus;
import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.project.gugu.music.mvvm.utils.Injection;
import com.project.gugu.music.mvvm.utils.ViewModelFactory;
import com.project.gugu.music.mvvm.viewmodel.AudiosViewModel;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.entity.AppConfig;
import com.project.gugu.music.service.entity.YYPlaylist;
import com.project.gugu.music.ui.activity.SplashActivity;
import com.project.gugu.music.utils.PrefsUtils;
import com.project.gugu.music.utils.YYConstants;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's server through RetrofitService, answered by the backend stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class BackendDataTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.backend();
    }

    @Test
    public void splashFetchesTheConfigAndSavesIt() throws Exception {
        // The audio permission is granted before create(), so the splash screen runs with
        // READ_MEDIA_AUDIO already held.
        shadowOf(TestEnv.app()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // This is checked first so that the later isDownloadable() true can only come from the
        // fetched config.
        assertFalse(AppConfig.getInstance().isDownloadable());

        Robolectric.buildActivity(SplashActivity.class).create();
        // The config assertions below run only after the firstReq preference reads "false", so
        // they see the finished fetch.
        TestEnv.waitFor(() -> "false".equals(PrefsUtils.getString("firstReq", "")));

        AppConfig config = AppConfig.getInstance();
        assertTrue(config.isDownloadable());
        assertEquals(1, config.getEvent_statistics());
        assertEquals("https://social.example/freemusic", config.getUrl_follow_us());
        assertEquals(2, config.getYtApiKeys().getKeys().size());
        // Saved: a new process restores it from the preferences.
        TestEnv.setStatic(AppConfig.class, "INSTANCE", null);
        AppConfig.getInstance().init();
        assertEquals(1, AppConfig.getInstance().getEvent_statistics());
    }

    @Test
    public void playlistSongsComePageByPage() throws Exception {
        MyMusicRepository repository = Injection.provideMyMusicRepository(TestEnv.app());
        // Page indexes start at 0. Page 0 reports hasMore 1 and page 1 reports 0, so the "week"
        // playlist spans two pages of 10 songs each.
        YYPlaylist first = repository.getBEPlaylistItems("week", 0).blockingGet();
        assertEquals("Week Top 20", first.getInfos().getName());
        assertEquals(10, first.getSongs().size());
        assertEquals(1, first.getHasMore());
        assertEquals("Northern Lights", first.getSongs().get(0).getTitle());
        assertEquals("Lumen Park", first.getSongs().get(0).getArtist());
        YYPlaylist last = repository.getBEPlaylistItems("week", 1).blockingGet();
        assertEquals(10, last.getSongs().size());
        assertEquals(0, last.getHasMore());
        assertEquals("Echoes", last.getSongs().get(9).getTitle());
        // The audio URL of a song is served by the same server.
        String url = last.getSongs().get(9).getUrl();
        // The URL doubles as the assertion message, so a failure shows which address did not match
        // the saved server_base_url.
        assertTrue(url, url.startsWith(PrefsUtils.getString("server_base_url", "")));
        try (InputStream in = new URL(url).openStream()) {
            // A WAV file begins with the four ASCII bytes "RIFF", so reading only the head shows
            // that real audio bytes came back.
            byte[] head = in.readNBytes(4);
            assertEquals("RIFF", new String(head, "US-ASCII"));
        }
    }

    @Test
    public void audiosViewModelAppendsPagesUntilNoMoreData() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AudiosViewModel viewModel = ViewModelFactory.obtainViewModel(activity, AudiosViewModel.class);
        // The pages hold 10 songs each, so three loads give 10, 20 and 30 items. After the second
        // load the no-more-data event is false, and after the third it is true.
        viewModel.setPlaylistId("p1");
        viewModel.loadItems();
        // idle() lets the queued loading work and the LiveData updates run before the values are
        // read.
        TestEnv.idle();
        assertEquals(LayoutStatus.STATUS_SUCCESS, viewModel.getLayoutStatus().getValue());
        List<Object> items = viewModel.getItems().getValue();
        assertEquals(10, items.size());
        assertEquals("Morning Tide", ((MusicEntity) items.get(0)).getTitle());

        viewModel.loadMoreItems();
        TestEnv.idle();
        assertEquals(20, viewModel.getItems().getValue().size());
        assertFalse(viewModel.getNoMoreDataEvent().getValue().getContentIfNotHandled());
        viewModel.loadMoreItems();
        TestEnv.idle();
        items = viewModel.getItems().getValue();
        assertEquals(30, items.size());
        assertEquals("Sol de Mayo", ((MusicEntity) items.get(19)).getTitle());
        assertEquals(YYConstants.MUSIC_TYPE_FREEAUDIO, ((MusicEntity) items.get(29)).getType());
        assertTrue(viewModel.getNoMoreDataEvent().getValue().getContentIfNotHandled());
        // A load after the last page keeps the 30 items and reports no more data once again.
        viewModel.loadMoreItems();
        TestEnv.idle();
        assertEquals(30, viewModel.getItems().getValue().size());
        assertTrue(viewModel.getNoMoreDataEvent().getValue().getContentIfNotHandled());

        // An unknown playlist is answered with 404: the error layout.
        AudiosViewModel missing = new AudiosViewModel(TestEnv.app(), Injection.provideMyMusicRepository(TestEnv.app()));
        // This one is built directly instead of through ViewModelFactory, so it is a separate
        // instance with its own repository.
        missing.setPlaylistId("nope");
        missing.loadItems();
        TestEnv.idle();
        assertEquals(LayoutStatus.STATUS_ERROR, missing.getLayoutStatus().getValue());
    }
}
