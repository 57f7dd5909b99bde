/*
 * Drives the Discovery tab and the screens it opens through Robolectric against the test backend,
 * checking what is shown and what the shared WindowPlayerService ends up playing. Each test first
 * builds MainActivity through discovery() or discoveryStarted(), which also sets mMain, then taps
 * rows and follows the started intents with start(). The helpers row(), rowWith(), shown() and
 * texts() find rows by scrolling, waiting and reading visible TextViews. Scrolling a list to its
 * last row also triggers the next page load, which several tests rely on.
 */
package com.project.gugu.music.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;

import com.project.gugu.music.R;
import com.project.gugu.music.TestEnv;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.mvvm.ui.dialog.PlaylistAppendDialog;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.activity.PlaylistActivity;
import com.project.gugu.music.ui.activity.SearchActivity;
import com.project.gugu.music.ui.adapter.ArtistMusicAdapter;
import com.project.gugu.music.ui.fragment.DiscoveryFragment;
import com.project.gugu.music.ui.service.WindowPlayerService;
import com.project.gugu.music.utils.PrefsUtils;
import com.project.gugu.music.utils.YYConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

/** The Discovery tab and the online lists it opens, on the backend stand-in's catalog. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    /**
     * Player service from TestEnv, created fresh in setUp; every test reads the queue, position
     * and music type from it.
     */
    private WindowPlayerService mService;
    /**
     * Set only by discoveryStarted(), so any test that calls shadowOf(mMain) or mMain.getString
     * must first call discovery() or discoveryStarted().
     */
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        // Gets the test backend ready before any activity issues requests against it.
        TestEnv.backend();
        // Makes the shadow report that overlay drawing is allowed before the player service is
        // created.
        ShadowSettings.setCanDrawOverlays(true);
        mService = TestEnv.playerService();
    }

    @Test
    public void discoveryShowsSlotsThenServerCarouselAndNextPlaylistPageAtTheEnd() throws Exception {
        // Returns only once the adapter has at least one row, so the row counts below are not read
        // from an empty list.
        RecyclerView list = discovery();
        assertEquals(Arrays.asList("Night Drive (Live)", "Sakura Rain (Live)", "Northern Lights (Live)", "Blue Horizon (Live)",
                "Snow Letters (Live)"), texts(discoveryView().findViewById(R.id.ll_carousel)));
        // The loaded model is also written to prefs under this key, which the second test seeds
        // with its own JSON.
        assertTrue(PrefsUtils.getString("preload_data_discovery", "").contains("Night Drive (Live)"));
        // The first page is laid out as a tracks header, 3 tracks, a singers header, 6 singers, a
        // playlists header and 20 playlists, which is 32 rows.
        assertEquals(1 + 3 + 1 + 6 + 1 + 20, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Top tracks", "More"), texts(row(list, 0)));
        assertEquals(Arrays.asList("Morning Tide", "Mira Sol"), texts(row(list, 1)));
        assertEquals("Golden Hour", texts(row(list, 3)).get(0));
        assertEquals(mMain.getString(R.string.singer_more), texts(row(list, 4)).get(0));
        List<String> singers = new ArrayList<>();
        // Rows 5 to 10 are the six singers; they are compared as a set, so their order is not
        // checked.
        for (int i = 5; i <= 10; i++) singers.add(texts(row(list, i)).get(0));
        assertEquals(new HashSet<>(Arrays.asList("Mira Sol", "Neon Harbor", "Kenji Aoki", "Lumen Park", "Rosa Vega", "Blue Atlas")),
                new HashSet<>(singers));
        // The playlists header is row 11 and shows no "more" link.
        assertEquals(View.GONE, row(list, 11).findViewById(R.id.check_more).getVisibility());
        assertEquals(Arrays.asList("All Songs"), texts(row(list, 12)));
        // Row 31 is the last playlist of the first page (12 + 19), and scrolling to it through
        // row() starts the next page load.
        assertEquals(Arrays.asList("Love Songs"), texts(row(list, 31)));

        // The second playlist page adds 5 rows, making 32 + 5 = 37, with the last of them at
        // position 36.
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 37);
        assertEquals(Arrays.asList("Golden Oldies"), texts(row(list, 36)));

        // A tap on a (video) slide plays its video id and is logged.
        ((ViewGroup) discoveryView().findViewById(R.id.ll_carousel)).getChildAt(1).performClick();
        // Lets the click's playback request reach the service before it is read.
        TestEnv.idle();
        assertEquals("v0000000009", mService.getPlayingMusic().getVideoId());
        assertEquals(YYConstants.MUSIC_TYPE_YOUTUBE, mService.getCurMusicType());
        // The click event is checked through ShadowLog lines tagged FirebaseAnalytics, matched by
        // the event name and the played id.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.startsWith("event click_discovery_banner") && l.msg.contains("v0000000009")));
    }

    @Test
    public void aCachedModelWithoutSlidesGivesWayToTheServersAndARefreshKeepsTheRowsUntilItsListArrives() throws Exception {
        // The server once sent a model without slides, and it was cached: the next start still shows the server's carousel.
        PrefsUtils.putString("preload_data_discovery", "{\"hotSongList\":{\"title\":\"Hot\",\"id\":\"c1\"}}");
        // The seeded prefs hold only a hotSongList with no slides, so the wait below needs the
        // server's five slides to replace the cached model.
        RecyclerView list = discovery();
        TestEnv.waitFor(() -> texts(discoveryView().findViewById(R.id.ll_carousel)).size() == 5);
        assertEquals("Night Drive (Live)", texts(discoveryView().findViewById(R.id.ll_carousel)).get(0));

        // A retry with the requests on io threads, as on a device: the rows shown stay until the main thread takes the new list.
        RxJavaPlugins.setIoSchedulerHandler(null);
        // With the io scheduler handler cleared, requests run on real background threads, so the
        // count is captured before the retry.
        int shown = list.getAdapter().getItemCount();
        discoveryView().findViewById(R.id.text_status).performClick();
        // For two seconds, polling every 5 ms, the adapter must keep its old rows while the retry
        // is still in flight.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            assertEquals(shown, list.getAdapter().getItemCount());
        }
        // Only the first page arrives, because nothing scrolls to the end, so the count settles at
        // 32.
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 32);
        assertEquals(Arrays.asList("Top tracks", "More"), texts(row(list, 0)));
    }

    @Test
    public void failedLoadShowsErrorStateAfterBuiltInCarousel() throws Exception {
        // Pointing the base URL at an unknown path makes every request fail; resetApiService is
        // called so the new URL is used.
        PrefsUtils.putString("server_base_url", TestEnv.backend().baseUrl() + "gone/");
        MyApplication.resetApiService();
        discoveryStarted();
        TextView status = discoveryView().findViewById(R.id.text_status);
        // The error state arrives asynchronously, so the test waits for the status view to become
        // visible.
        TestEnv.waitFor(() -> status.getVisibility() == View.VISIBLE);
        assertEquals(mMain.getString(R.string.status_error), status.getText().toString());
        // The carousel still holds five built-in slides even though the load failed.
        List<String> slides = texts(discoveryView().findViewById(R.id.ll_carousel));
        assertEquals(5, slides.size());
        assertEquals("DA PUMP / U.S.A.", slides.get(2));
    }

    @Test
    public void trackRowPlaysAndTracksMoreOpensChartsWhoseRowPlaysTheChart() throws Exception {
        RecyclerView list = discovery();
        // Row 2 is the second track; tapping it queues only that song, at position 0.
        row(list, 2).performClick();
        TestEnv.idle();
        assertEquals(Arrays.asList("Paper Lanterns"), queueTitles());
        assertEquals(0, mService.getPlayPosition());

        row(list, 0).findViewById(R.id.check_more).performClick();
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("fragmentType", 0));
        CommonActivity charts = start(CommonActivity.class, intent);
        // Waits for at least three chart rows; row 1 holds the chart's title followed by its top
        // three songs.
        RecyclerView chartList = shown(charts, 3);
        assertEquals(Arrays.asList("New Songs", "1.Last Train", "2.Hoshi Zora", "3.Harbor Lights"), texts(row(chartList, 1)));

        row(chartList, 1).performClick();
        intent = shadowOf(charts).getNextStartedActivity();
        // Chart rows open the playlist screen in audio mode, unlike the playlist row in the next
        // test.
        assertTrue(intent.getBooleanExtra(YYConstants.EXTRA_IS_AUDIO, false));
        ActivityController<PlaylistActivity> controller = Robolectric.buildActivity(PlaylistActivity.class, intent).setup();
        RecyclerView chart = shown(controller.get(), 10);
        // The end of the list loads the chart's second page (12 songs in all).
        int firstPage = chart.getAdapter().getItemCount();
        // Scrolling to the last row triggers load more; the chart's 12 songs mean the second page
        // adds exactly 2.
        row(chart, firstPage - 1);
        TestEnv.waitFor(() -> chart.getAdapter().getItemCount() == firstPage + 2);
        assertEquals("Quiet Station", texts(row(chart, firstPage + 1)).get(0));
        // A configuration change loads the first page again.
        PlaylistActivity playlist = controller.recreate().get();
        RecyclerView songs = shown(playlist, 10);
        TestEnv.waitFor(() -> songs.getAdapter().getItemCount() == firstPage);
        assertEquals("Last Train", texts(row(songs, 0)).get(0));
        View saltAndHoney = rowWith(songs, "Salt and Honey");
        saltAndHoney.performClick();
        TestEnv.idle();
        assertEquals("Salt and Honey", mService.getPlayingMusic().getTitle());
        // The queue holds the 10 songs on screen after the recreate, not the 12 that were loaded
        // before it.
        assertEquals(10, mService.getPlayQueue().size());
        assertTrue(mService.getPlayingMusic().getDownloadUrl().endsWith(".wav"));
        saltAndHoney.findViewById(R.id.img_more).performClick();
        TestEnv.idle();
        // The row's more button opens a dialog tagged "append", whose first stream must be the
        // row's song.
        PlaylistAppendDialog dialog = (PlaylistAppendDialog) playlist.getSupportFragmentManager().findFragmentByTag("append");
        assertEquals("Salt and Honey", dialog.getStreams().get(0).getTitle());
    }

    @Test
    public void singerAndPlaylistRowsOpenTheirPagesWhichLoadMoreAndPlayFromTheTappedSong() throws Exception {
        RecyclerView list = discovery();
        // Row 5 is the first singer row, and its name must be passed on as the "artist" extra.
        String singer = texts(row(list, 5)).get(0);
        row(list, 5).performClick();
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        assertEquals(singer, intent.getStringExtra("artist"));
        row(list, 4).findViewById(R.id.check_more).performClick();
        CommonActivity singers = start(CommonActivity.class, shadowOf(mMain).getNextStartedActivity());
        // Row 4 is the singers header, and its more link opens the full singer list.
        RecyclerView singerList = shown(singers, 7);
        rowWith(singerList, "Yuki Mori").performClick();
        intent = shadowOf(singers).getNextStartedActivity();
        assertEquals(5, intent.getIntExtra("fragmentType", 0));
        assertEquals("a7", intent.getStringExtra("pid"));
        CommonActivity artist = start(CommonActivity.class, intent);
        RecyclerView songs = shown(artist, 10);
        ArtistMusicAdapter adapter = (ArtistMusicAdapter) songs.getAdapter();
        assertEquals(10, adapter.getData().size());
        // Scrolling to the last row loads the artist's only extra song, making 11; End means no
        // further page will be requested.
        row(songs, adapter.getItemCount() - 1);
        TestEnv.waitFor(() -> adapter.getData().size() == 11);
        assertEquals(LoadMoreStatus.End, adapter.getLoadMoreModule().getLoadMoreStatus());
        assertEquals(Arrays.asList("Silver Bell", "Yuki Mori"), texts(row(songs, 10)));
        row(songs, 10).performClick();
        TestEnv.idle();
        assertEquals(11, mService.getPlayQueue().size());
        // Tapping the 11th row plays the whole 11-song queue starting at index 10.
        assertEquals(10, mService.getPlayPosition());

        // Row 13 is the second playlist; its intent has no audio flag, so its songs play as video.
        row(list, 13).performClick();
        intent = shadowOf(mMain).getNextStartedActivity();
        assertFalse(intent.hasExtra(YYConstants.EXTRA_IS_AUDIO));
        PlaylistActivity playlist = start(PlaylistActivity.class, intent);
        RecyclerView playlistSongs = shown(playlist, 6);
        rowWith(playlistSongs, "Open Fields").performClick();
        TestEnv.idle();
        assertEquals("Open Fields", mService.getPlayingMusic().getTitle());
        assertEquals(YYConstants.MUSIC_TYPE_YOUTUBE, mService.getCurMusicType());
    }

    @Test
    public void searchFindsQueryOrNothingForAnEmptyOneAndArtistNameSearch() throws Exception {
        SearchActivity search = start(SearchActivity.class, new Intent(TestEnv.app(), SearchActivity.class));
        EditText edit = search.findViewById(R.id.edit_search);
        // Submitting the empty field must leave the list empty and the progress view gone.
        edit.onEditorAction(0);
        TestEnv.idle();
        RecyclerView list = search.findViewById(R.id.recycler_view);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, search.findViewById(R.id.progress_loading).getVisibility());
        edit.setText("rosa");
        edit.onEditorAction(0);
        shown(search, 4);
        rowWith(list, "Luna Llena").performClick();
        TestEnv.idle();
        assertEquals("Luna Llena", mService.getPlayingMusic().getTitle());
        // The search hands its query as the list's id, so the next tap plays too.
        rowWith(list, "Sol de Mayo").performClick();
        TestEnv.idle();
        assertEquals("Sol de Mayo", mService.getPlayingMusic().getTitle());
        // 34 songs match "o": the end of the list loads the next page.
        edit.setText("o");
        edit.onEditorAction(0);
        // Waits for at least 10 results and scrolls to row 9, which loads the next page, giving
        // 20.
        row(shown(search, 10), 9);
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 20);

        Intent intent = new Intent(TestEnv.app(), SearchActivity.class).putExtra("content", "Kenji");
        // A "content" extra starts the search at once; row 0 shows the title and then the artist.
        assertEquals(Arrays.asList("Sakura Rain", "Kenji Aoki"), texts(row(shown(start(SearchActivity.class, intent), 4), 0)));
        // fragmentType 4 with a singerName lists that singer's songs by name.
        intent = new Intent(TestEnv.app(), CommonActivity.class).putExtra("fragmentType", 4).putExtra("singerName", "Neon Harbor");
        RecyclerView byName = shown(start(CommonActivity.class, intent), 4);
        assertEquals(Arrays.asList("Night Drive", "Neon Harbor"), texts(row(byName, 0)));
        row(byName, 0).performClick();
        row(byName, 1).performClick();
        TestEnv.idle();
        // After tapping row 0 and then row 1, the later tap decides what plays: position 1 of this
        // singer's songs.
        assertEquals(1, mService.getPlayPosition());
        assertEquals("Neon Harbor", mService.getPlayingMusic().getChannelTitle());
    }

    /**
     * Builds the main screen, opens the Discovery tab and waits until its list has rows.
     */
    private RecyclerView discovery() throws Exception {
        discoveryStarted();
        RecyclerView list = discoveryView().findViewById(R.id.recycler_view);
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private void discoveryStarted() {
        // setup() runs the activity through create, start, resume and visible, so its views exist
        // before the tab click.
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        mMain.findViewById(R.id.tab_discovery).performClick();
        TestEnv.idle();
    }

    private View discoveryView() {
        // Looks the fragment up by type among the attached fragments and fails the test if it is
        // absent.
        for (Fragment f : mMain.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoveryFragment) return f.requireView();
        }
        throw new AssertionError("no discovery tab");
    }

    private static <T extends AppCompatActivity> T start(Class<T> type, Intent intent) {
        // Fails early if the intent targets another activity, before building the expected type
        // from it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits for the adapter to be attached and to hold at least count rows; more rows are allowed.
     */
    private static RecyclerView shown(Activity activity, int count) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Scrolls first so the holder is bound; a position that is still not laid out after the
        // idle gives a NullPointerException.
        list.scrollToPosition(position);
        TestEnv.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Scans rows from the top, scrolling to each one in turn, so a scan can itself trigger load
     * more near the end.
     */
    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (texts(row).contains(text)) return row;
        }
        throw new AssertionError("no row " + text);
    }

    private List<String> queueTitles() {
        List<String> titles = new ArrayList<>();
        for (MusicEntity song : mService.getPlayQueue()) titles.add(song.getTitle());
        return titles;
    }

    /**
     * Walks the tree depth first and collects the text of each TextView that is itself VISIBLE;
     * children of a hidden ViewGroup are still walked.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
