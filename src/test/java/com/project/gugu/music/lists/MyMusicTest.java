/*
 * Drives the My music features through their real screens. It builds activities with Robolectric,
 * clicks views, and then checks both what is shown and what the repository stored. The helpers at
 * the bottom keep to one rule: click() asserts that a listener took the click and then idles the
 * looper, while find() searches nested fragment managers for a dialog. Dialogs and popups are
 * reached through Robolectric's latest-dialog and latest-popup records. setUp starts the backend
 * before each test, because PlaylistActivity loads a server playlist.
 */
package com.project.gugu.music.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.gugu.music.R;
import com.project.gugu.music.TestEnv;
import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.project.gugu.music.mvvm.ui.dialog.PlaylistAppendDialog;
import com.project.gugu.music.mvvm.ui.dialog.PlaylistCreationDialog;
import com.project.gugu.music.mvvm.utils.Injection;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.database.collect.model.PlaylistEntity;
import com.project.gugu.music.ui.activity.LocalPlaylistActivity;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.activity.PlaylistActivity;
import com.project.gugu.music.ui.activity.PlaylistManagerActivity;
import com.project.gugu.music.ui.fragment.MyMusicFragment;
import com.project.gugu.music.ui.service.WindowPlayerService;
import com.project.gugu.music.utils.YYConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** My music: the playlist dialogs, the My music tab, the playlist manager and LocalPlaylistActivity, driven from their screens. */
@RunWith(RobolectricTestRunner.class)
public class MyMusicTest {
    private MyMusicRepository repo;

    @Before
    public void setUp() throws Exception {
        TestEnv.backend();
        // Tests use the same repository as the app, so what a screen writes can be read back here
        // and set up beforehand.
        repo = Injection.provideMyMusicRepository(TestEnv.app());
    }

    @Test
    public void fmAddButtonCreatesRoadTripAndRejectsEmptyAndLongNames() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.img_add));
        PlaylistCreationDialog dialog = find(main.getSupportFragmentManager(), PlaylistCreationDialog.class);
        TextView name = dialog.getView().findViewById(R.id.edit_collect_name);
        // A name of only spaces gets the not_empty error, so the dialog judges names without their
        // blanks.
        name.setText("   ");
        click(dialog.getView().findViewById(R.id.text_confirm));
        assertEquals(main.getString(R.string.not_empty), String.valueOf(name.getError()));
        // 31 characters gets the excess_length error. Neither rejected name creates a playlist,
        // which the check after this confirms.
        name.setText("x".repeat(31));
        click(dialog.getView().findViewById(R.id.text_confirm));
        assertEquals(main.getString(R.string.excess_length), String.valueOf(name.getError()));
        assertTrue(repo.getPlaylistsByType(YYConstants.PLAYLIST_TYPE_ONLINE).isEmpty());
        name.setText("Road Trip");
        click(dialog.getView().findViewById(R.id.text_confirm));
        assertEquals("Road Trip", repo.getPlaylistsByType(YYConstants.PLAYLIST_TYPE_ONLINE).get(0).getTitle());
        // A valid name both saves the playlist and dismisses the dialog.
        assertTrue(!dialog.isAdded());
    }

    @Test
    public void appendsTwoSongsFromAPlaylistsMoreMenu() throws Exception {
        long id = repo.createPlaylist("Road Trip", YYConstants.PLAYLIST_TYPE_ONLINE, null);
        PlaylistEntity remote = new PlaylistEntity();
        remote.setTitle("Chill Mornings");
        remote.setPlaylistId("p2");
        // The playlist is passed as an extra holding only a title and the server id "p2", so its
        // songs have to come from the backend.
        PlaylistActivity screen = Robolectric.buildActivity(PlaylistActivity.class,
                new Intent(TestEnv.app(), PlaylistActivity.class).putExtra(YYConstants.EXTRA_PLAYLIST_INFO, remote)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The wait continues while the list has 3 or fewer rows.
        TestEnv.waitFor(() -> list.getChildCount() > 3);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows that have a more button are song rows, so other rows such as headers are
            // left out of the list.
            if (list.getChildAt(i).findViewById(R.id.img_more) != null) rows.add(list.getChildAt(i));
        }
        for (int row = 0; row < 2; row++) {
            click(rows.get(row).findViewById(R.id.img_more));
            PlaylistAppendDialog dialog = find(screen.getSupportFragmentManager(), PlaylistAppendDialog.class);
            RecyclerView playlists = dialog.getView().findViewById(R.id.collect_recycler);
            // The append dialog lists the user's playlists. Only "Road Trip" exists, so one row is
            // expected.
            TestEnv.waitFor(() -> playlists.getChildCount() == 1);
            assertEquals("Road Trip", text(playlists.getChildAt(0), R.id.text_collect_name));
            click(playlists.getChildAt(0));
            // Each append is confirmed by a toast naming the target playlist, and then the dialog
            // closes.
            assertEquals(screen.getString(R.string.lists_added_to_playlist, "Road Trip"), ShadowToast.getTextOfLatestToast());
            assertTrue(!dialog.isAdded());
        }
        List<MusicEntity> songs = repo.getSongs(id);
        assertEquals(2, songs.size());
        // The second stored song matches the second row's title, so the appends keep the order in
        // which they were made.
        assertEquals(text(rows.get(1), R.id.text_title), songs.get(1).getTitle());
    }

    @Test
    public void myMusicTabShowsRenamesAndDeletesThePlaylist() throws Exception {
        long id = repo.createPlaylist("Road Trip", YYConstants.PLAYLIST_TYPE_ONLINE, null);
        repo.appendSongs(id, Arrays.asList(song("One", "u1"), song("Two", "u2")));
        repo.createPlaylist("Workout Mix", YYConstants.PLAYLIST_TYPE_COLLECT_BE, "p3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = myPlaylists(main);
        // Child 0 is the "My playlists" group header. Its first inner view carries the group
        // title.
        assertEquals(main.getString(R.string.lists_my_playlists), ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText());
        View row = list.getChildAt(1);
        assertEquals("Road Trip", text(row, R.id.text_collect_name));
        // The count text is the number followed by the song string, for example "2" plus
        // R.string.song for two songs.
        assertEquals("2" + main.getString(R.string.song), text(row, R.id.text_item_count));
        // The collected group: favorites first, then a collected online playlist; neither has a popup.
        click(list.getChildAt(2));
        // Expanding the collected group adds two rows: child 3, favorites, and child 4, the
        // collected server playlist "Workout Mix".
        TestEnv.waitFor(() -> list.getChildCount() == 5);
        assertEquals("Workout Mix", text(list.getChildAt(4), R.id.text_collect_name));
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.img_more).getVisibility());
        assertEquals(View.GONE, list.getChildAt(4).findViewById(R.id.img_more).getVisibility());
        // Only the user's own playlist shows a more button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_more).getVisibility());
        click(list.getChildAt(2));
        // The group is collapsed again so that child indexes go back to header, playlist and
        // collected group.
        TestEnv.waitFor(() -> list.getChildCount() == 3);

        click(row.findViewById(R.id.img_more));
        // text_first in the popup opens the rename dialog, already filled with the current name.
        click(popup(R.id.text_first));
        PlaylistCreationDialog dialog = find(main.getSupportFragmentManager(), PlaylistCreationDialog.class);
        TextView name = dialog.getView().findViewById(R.id.edit_collect_name);
        assertEquals("Road Trip", name.getText().toString());
        name.setText("Road Trip 2");
        click(dialog.getView().findViewById(R.id.text_confirm));
        // The list updates asynchronously after the rename, so the test waits for the new title
        // instead of reading it once.
        TestEnv.waitFor(() -> "Road Trip 2".equals(text(list.getChildAt(1), R.id.text_collect_name)));
        assertEquals("Road Trip 2", repo.getPlaylistsByType(YYConstants.PLAYLIST_TYPE_ONLINE).get(0).getTitle());

        click(list.getChildAt(1).findViewById(R.id.img_more));
        // text_second deletes the playlist at once, along with its songs.
        click(popup(R.id.text_second));
        assertTrue(repo.getPlaylistsByType(YYConstants.PLAYLIST_TYPE_ONLINE).isEmpty());
        assertTrue(repo.getSongs(id).isEmpty());
        // Two rows remain: the "My playlists" header and the collected group header.
        TestEnv.waitFor(() -> list.getChildCount() == 2);
    }

    @Test
    public void localPlaylistOpenedFromMyMusicPlaysItsSecondSong() throws Exception {
        String base = TestEnv.backend().baseUrl();
        long id = repo.createPlaylist("Road Trip", YYConstants.PLAYLIST_TYPE_ONLINE, null);
        // The songs point at the backend's audio paths, so the player service is given real URLs.
        repo.appendSongs(id, Arrays.asList(song("One", base + "audio/1.wav"), song("Two", base + "audio/2.wav")));
        WindowPlayerService service = TestEnv.playerService();
        // Playback goes through WindowPlayerService, and this lets the test report that drawing
        // overlays is allowed.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(myPlaylists(main).getChildAt(1));
        // Robolectric only records the intent that clicking the row started, so the test builds
        // LocalPlaylistActivity from that recorded intent.
        LocalPlaylistActivity screen = Robolectric.buildActivity(LocalPlaylistActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Road Trip", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        TestEnv.waitFor(() -> list.getChildCount() == 2);
        assertEquals("Two", text(list.getChildAt(1), R.id.text_title));
        click(list.getChildAt(1));
        // Tapping the second song queues the whole playlist of two and starts at position 1.
        TestEnv.waitFor(() -> service.getPlayQueue().size() == 2);
        assertEquals(1, service.getPlayPosition());
        assertEquals("Two", service.getPlayingMusic().getTitle());
    }

    @Test
    public void localSongGoesToALocalOrNewPlaylistAndIsRemovedFromItsList() throws Exception {
        repo.createPlaylist("Road Trip", YYConstants.PLAYLIST_TYPE_ONLINE, null);
        repo.createPlaylist("Local Mix", YYConstants.PLAYLIST_TYPE_LOCAL, null);
        PlaylistEntity favorites = repo.getPlaylistByKey(YYConstants.PLAYLIST_MY_FAVORITE);
        // "Home" has a file path and no URL, while "Away" has only a URL, so the two songs differ
        // in what they carry.
        MusicEntity home = song("Home", null);
        home.setFilePath("/sdcard/Music/home.mp3");
        repo.appendSongs(favorites.getId(), Arrays.asList(home, song("Away", "u2")));
        Intent intent = new Intent(TestEnv.app(), LocalPlaylistActivity.class)
                .putExtra(YYConstants.EXTRA_PLAYLIST_INFO, favorites).putExtra(YYConstants.EXTRA_PLAYLIST_TITLE, "Favorites");
        LocalPlaylistActivity screen = Robolectric.buildActivity(LocalPlaylistActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        TestEnv.waitFor(() -> list.getChildCount() == 2);

        click(list.getChildAt(0).findViewById(R.id.img_more));
        // Item 0 of the song's menu dialog opens the append dialog.
        menuItem(0);
        PlaylistAppendDialog append = find(screen.getSupportFragmentManager(), PlaylistAppendDialog.class);
        RecyclerView playlists = append.getView().findViewById(R.id.collect_recycler);
        // Only the local playlist "Local Mix" is listed. The online "Road Trip" is left out for
        // this song.
        TestEnv.waitFor(() -> playlists.getChildCount() == 1);
        assertEquals("Local Mix", text(playlists.getChildAt(0), R.id.text_collect_name));
        // add_collect opens the creation dialog from inside the append dialog. Confirming it both
        // creates the playlist and adds the song.
        click(append.getView().findViewById(R.id.add_collect));
        PlaylistCreationDialog create = find(screen.getSupportFragmentManager(), PlaylistCreationDialog.class);
        ((TextView) create.getView().findViewById(R.id.edit_collect_name)).setText("Car Songs");
        click(create.getView().findViewById(R.id.text_confirm));
        List<PlaylistEntity> local = repo.getPlaylistsByType(YYConstants.PLAYLIST_TYPE_LOCAL);
        // The newest local playlist is taken from the end of the list. It holds the song with its
        // file path kept.
        PlaylistEntity created = local.get(local.size() - 1);
        assertEquals("Car Songs", created.getTitle());
        assertEquals("/sdcard/Music/home.mp3", repo.getSongs(created.getId()).get(0).getFilePath());

        click(list.getChildAt(0).findViewById(R.id.img_more));
        // Item 1 removes the song from this playlist, and both the list and the stored songs drop
        // to one.
        menuItem(1);
        TestEnv.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Away", text(list.getChildAt(0), R.id.text_title));
        assertEquals(1, repo.getSongs(favorites.getId()).size());
    }

    @Test
    public void editorOpensThePlaylistManagerWhereAPlaylistIsDeleted() throws Exception {
        repo.createPlaylist("Road Trip", YYConstants.PLAYLIST_TYPE_ONLINE, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // collect_editor sits on the "My playlists" header row and starts PlaylistManagerActivity.
        click(myPlaylists(main).getChildAt(0).findViewById(R.id.collect_editor));
        PlaylistManagerActivity manager = Robolectric.buildActivity(PlaylistManagerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = manager.findViewById(R.id.recycler_view);
        TestEnv.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Road Trip", text(list.getChildAt(0), R.id.text_collect_name));
        // Clicking a playlist row asks for confirmation. Only the positive button deletes it.
        click(list.getChildAt(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(() -> list.getChildCount() == 0);
        assertTrue(repo.getPlaylistsByType(YYConstants.PLAYLIST_TYPE_ONLINE).isEmpty());
    }

    /** Opens the My music tab and expands its first group ("My playlists"). */
    private static RecyclerView myPlaylists(MainActivity main) throws InterruptedException {
        click(main.findViewById(R.id.tab_my_music));
        RecyclerView list = find(main.getSupportFragmentManager(), MyMusicFragment.class).getView().findViewById(R.id.recycler_view);
        // Two rows at first, both group headers collapsed. After expanding the first group, its
        // one playlist row makes three.
        TestEnv.waitFor(() -> list.getChildCount() == 2);
        click(list.getChildAt(0));
        TestEnv.waitFor(() -> list.getChildCount() == 3);
        return list;
    }

    private static void menuItem(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        TestEnv.idle();
    }

    private static View popup(int id) {
        // The popup is read from the application shadow's latest popup window, so it is the one
        // opened by the click just made.
        return shadowOf(TestEnv.app()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static MusicEntity song(String title, String url) {
        MusicEntity song = new MusicEntity();
        song.setTitle(title);
        song.setDownloadUrl(url);
        return song;
    }

    private static void click(View v) {
        // performClick() returns false when no listener is set, so a click on a dead view fails
        // here at once.
        assertTrue(v.performClick());
        TestEnv.idle();
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            // The search is depth-first: a fragment of the wrong type has its child fragments
            // searched before its siblings. The method returns null if nothing matches.
            T found = type.isInstance(f) ? type.cast(f) : find(f.getChildFragmentManager(), type);
            if (found != null) return found;
        }
        return null;
    }
}
