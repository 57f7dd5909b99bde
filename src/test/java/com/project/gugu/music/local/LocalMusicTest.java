/*
 * Drives the local music screens against Media, a content provider registered in setUp under the
 * MediaStore authority, so every query, delete request and delete the app makes reaches its three
 * rows. Tests read a list through rows(), which turns each row into "title|subtitle", and shows()
 * waits until those strings match. tap(), openMenu() and frames() send touches and run the
 * animations that open swipe menus. confirmDelete() plays both sides of a delete in order: the
 * app's dialog, then the media store's deletion and the activity result. Playback tests enable
 * overlays and get TestEnv.playerService() before tapping.
 */
package com.project.gugu.music.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.project.gugu.music.R;
import com.project.gugu.music.TestEnv;
import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.project.gugu.music.mvvm.ui.dialog.PlaylistAppendDialog;
import com.project.gugu.music.mvvm.ui.local.activity.AlbumDetailActivity;
import com.project.gugu.music.mvvm.ui.local.activity.LocalMusicActivity;
import com.project.gugu.music.mvvm.ui.local.fragment.LocalFolderFragment;
import com.project.gugu.music.mvvm.ui.local.fragment.LocalSongsFragment;
import com.project.gugu.music.mvvm.utils.Injection;
import com.project.gugu.music.ui.service.WindowPlayerService;
import com.project.gugu.music.utils.YYConstants;
import com.yuyakaido.android.rxmedialoader.entity.Album;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yuyakaido.android.rxmedialoader.entity.Artist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Local music from LocalMusicActivity and AlbumDetailActivity, on three songs in two folders of a MediaStore stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {
    /** Plays MediaStore: three songs, the delete request call and delete. */
    public static class Media extends ContentProvider {
        /**
         * query() maps each projected name to a slot in a row through indexOf, so every column the
         * app projects must be one of these names.
         */
        static final List<String> COLS = Arrays.asList("_id", "title", "artist", "album", "_data", "duration", "_size", "album_id", "artist_id");
        /**
         * The list can be changed, so delete() and a test that clears it decide what later queries
         * return. Durations are in milliseconds: 61000 shows as 1:01.
         */
        final List<Object[]> rows = new ArrayList<>(Arrays.asList(
                new Object[]{1L, "Alpha", "Ann", "One", "/sdcard/Music/a.mp3", 61000L, 100L, 7L, 3L},
                new Object[]{2L, "Bravo", "Bob", "One", "/sdcard/Music/b.mp3", 125000L, 200L, 7L, 4L},
                new Object[]{3L, "Charlie", "Cy", "Two", "/sdcard/Download/c.mp3", 30000L, 300L, 8L, 4L}));
        /**
         * call() sets this to the first URI of the delete request, and it stays null until then.
         * confirmDelete checks it and then deletes that URI.
         */
        Uri requested;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // A filtered query must end with " AND <column> = ?", and the regex keeps only that
            // column name. For example, "... AND album_id = ?" with the argument "7" filters on
            // album_id. Without arguments, every row is returned.
            String column = args == null || args.length == 0 ? null : selection.replaceAll(".* AND (\\w+) = \\?", "$1");
            for (Object[] row : rows) {
                // Values are compared as strings, so album_id 7L matches the argument "7" and
                // keeps Alpha and Bravo.
                if (column != null && !String.valueOf(row[COLS.indexOf(column)]).equals(args[0])) continue;
                Object[] out = new Object[projection.length];
                for (int i = 0; i < out.length; i++) out[i] = row[COLS.indexOf(projection[i])];
                cursor.addRow(out);
            }
            // The cursor watches the queried URI, so the notifyChange in delete() reaches whoever
            // holds it and makes the list reload.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Only the first clip item is kept, so the test checks one song per delete request.
            requested = extras.<ClipData>getParcelable("clip_data").getItemAt(0).getUri();
            Bundle result = new Bundle();
            result.putParcelable("result", PendingIntent.getActivity(getContext(), 0,
                    new Intent("android.provider.action.DELETE_REQUEST"), PendingIntent.FLAG_IMMUTABLE));
            // The PendingIntent result is returned only for create_delete_request. Any other
            // method gets null.
            return "create_delete_request".equals(method) ? result : null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The row id is a Long, and parseId's result is boxed to Long, so equals matches ids
            // such as 2L. The method returns 1 when a row was removed and 0 otherwise.
            int deleted = rows.removeIf(row -> row[0].equals(ContentUris.parseId(uri))) ? 1 : 0;
            getContext().getContentResolver().notifyChange(uri, null);
            return deleted;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private Media media;

    @Before
    public void setUp() throws Exception {
        TestEnv.backend();
        shadowOf(TestEnv.app()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // Registering under MediaStore.AUTHORITY sends the app's content resolver calls for media
        // URIs to this provider.
        media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @Test
    public void songsAreListedAndATapPlaysTheListFromThatSong() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        WindowPlayerService service = TestEnv.playerService();
        // The subtitle is the artist and the duration: 125000 ms gives 2:05 and 30000 ms gives
        // 0:30.
        RecyclerView list = shows(start(), LocalSongsFragment.class, "[Alpha|Ann · 1:01, Bravo|Bob · 2:05, Charlie|Cy · 0:30]");
        tap(list, 1);
        TestEnv.waitFor(() -> service.getPlayQueue() != null && service.getPlayQueue().size() == 3);
        assertEquals(YYConstants.MUSIC_TYPE_LOCAL, service.getCurMusicType());
        // Tapping row 1 queues all three songs with the play position on Bravo's file.
        assertEquals("/sdcard/Music/b.mp3", service.getPlayQueue().get(service.getPlayPosition()).getFilePath());
    }

    @Test
    public void foldersOpenTheirSongsAndTheHeaderGoesBack() throws Exception {
        FragmentActivity activity = start();
        activity.findViewById(R.id.tab_folders).performClick();
        // The folders come from the _data paths: /sdcard/Music holds a.mp3 and b.mp3 (2 songs),
        // and /sdcard/Download holds c.mp3 (1 song). Row 2 is Music, because row 0 is the "..."
        // header.
        tap(shows(activity, LocalFolderFragment.class, "[...|, Download|1 songs, Music|2 songs]"), 2);
        RecyclerView songs = shows(activity, LocalFolderFragment.class, "[...|, Alpha|Ann · 1:01, Bravo|Bob · 2:05]");
        // The "..." row's swipe menu has no song behind it: Delete does nothing.
        ((SwipeMenuRecyclerView) songs).smoothOpenRightMenu(0);
        // The menu slides open through scroll animation, which advances only as frames are drawn.
        frames(songs);
        ((ViewGroup) songs.getChildAt(0).findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right)).getChildAt(1).performClick();
        frames(songs);
        // No dialog appeared, so the Delete button did nothing on the header row.
        assertNull(ShadowDialog.getLatestDialog());
        ((SwipeMenuRecyclerView) songs).smoothCloseMenu();
        frames(songs);
        // Tapping the "..." header goes back to the folder list.
        tap(songs, 0);
        shows(activity, LocalFolderFragment.class, "[...|, Download|1 songs, Music|2 songs]");
    }

    @Test
    public void deletingASongAsksThenTheSystemConfirmsAndTheRowGoes() throws Exception {
        FragmentActivity activity = start();
        RecyclerView list = shows(activity, LocalSongsFragment.class, "[Alpha|Ann · 1:01, Bravo|Bob · 2:05, Charlie|Cy · 0:30]");
        // Row 1 is Bravo, whose _id is 2.
        confirmDelete(activity, list, 1, 2);
        shows(activity, LocalSongsFragment.class, "[Alpha|Ann · 1:01, Charlie|Cy · 0:30]");
    }

    @Test
    public void inAFolderTheHeaderRowIsCountedForTheMenuAndTheDeletedRow() throws Exception {
        FragmentActivity activity = start();
        activity.findViewById(R.id.tab_folders).performClick();
        tap(shows(activity, LocalFolderFragment.class, "[...|, Download|1 songs, Music|2 songs]"), 2);
        RecyclerView list = shows(activity, LocalFolderFragment.class, "[...|, Alpha|Ann · 1:01, Bravo|Bob · 2:05]");
        // Inside the folder, row 0 is the header, so Bravo is row 2 while its song id is still 2.
        // After the delete, Music counts 1 song.
        confirmDelete(activity, list, 2, 2);
        tap(shows(activity, LocalFolderFragment.class, "[...|, Alpha|Ann · 1:01]"), 0);
        shows(activity, LocalFolderFragment.class, "[...|, Download|1 songs, Music|1 songs]");
    }

    @Test
    public void theMoreButtonsAddGoesToALocalPlaylist() throws Exception {
        MyMusicRepository repository = Injection.provideMyMusicRepository(TestEnv.app());
        long id = repository.createPlaylist("Mix", YYConstants.PLAYLIST_TYPE_LOCAL, null);
        FragmentActivity activity = start();
        openMenu(shows(activity, LocalSongsFragment.class, "[Alpha|Ann · 1:01, Bravo|Bob · 2:05, Charlie|Cy · 0:30]"), 1, 0);
        // The append dialog is found under the fragment tag "append".
        PlaylistAppendDialog dialog = (PlaylistAppendDialog) activity.getSupportFragmentManager().findFragmentByTag("append");
        RecyclerView playlists = dialog.getView().findViewById(R.id.collect_recycler);
        TestEnv.waitFor(() -> playlists.getChildCount() == 1);
        assertEquals("Mix", ((TextView) playlists.getChildAt(0).findViewById(R.id.text_collect_name)).getText().toString());
        playlists.getChildAt(0).performClick();
        // The write happens asynchronously, so the test waits for the stored song before reading
        // its file path.
        TestEnv.waitFor(() -> repository.getSongs(id).size() == 1);
        assertEquals("/sdcard/Music/b.mp3", repository.getSongs(id).get(0).getFilePath());
    }

    @Test
    public void withoutPermissionItAsksFirstAndNoSongsShowsTheEmptyState() throws Exception {
        shadowOf(TestEnv.app()).denyPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // With the rows cleared, the list loads empty once permission is granted.
        media.rows.clear();
        FragmentActivity activity = start();
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(TestEnv.app()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // Robolectric does not answer permission requests itself, so the test delivers the result
        // directly with request code 100.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_MEDIA_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The wait requires two fragments and the empty-state text to be shown at once.
        TestEnv.waitFor(() -> activity.getSupportFragmentManager().getFragments().size() == 2
                && hasText(activity.getWindow().getDecorView(), "No music found on this device"));
    }

    @Test
    public void albumDetailListsAnAlbumsOrArtistsSongsAndPlaysThem() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        WindowPlayerService service = TestEnv.playerService();
        // Album 7 matches the album_id of Alpha and Bravo, and Artist 4 matches the artist_id of
        // Bravo and Charlie.
        RecyclerView list = albumDetail(YYConstants.EXTRA_ALBUM, new Album(7, "One", "Ann"), "[Alpha|Ann · 1:01, Bravo|Bob · 2:05]");
        tap(list, 1);
        TestEnv.waitFor(() -> service.getPlayQueue() != null && service.getPlayQueue().size() == 2);
        assertEquals("Bravo", service.getPlayQueue().get(service.getPlayPosition()).getTitle());
        albumDetail(YYConstants.EXTRA_ARTIST, new Artist(4, "Bob"), "[Bravo|Bob · 2:05, Charlie|Cy · 0:30]");
    }

    private static RecyclerView albumDetail(String extra, Serializable item, String rows) throws Exception {
        Intent intent = new Intent(TestEnv.app(), AlbumDetailActivity.class).putExtra(extra, item);
        RecyclerView list = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get().findViewById(R.id.recycler_view);
        TestEnv.waitFor(() -> rows(list).toString().equals(rows));
        return list;
    }

    private static FragmentActivity start() {
        return Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
    }

    /** Waits until the fragment's list shows these rows, and returns it. */
    private static RecyclerView shows(FragmentActivity activity, Class<? extends Fragment> type, String rows) throws Exception {
        // A one-slot array lets the lambda store the list it finds for use after the wait.
        RecyclerView[] found = new RecyclerView[1];
        try {
            TestEnv.waitFor(() -> {
                for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    // A later matching fragment overwrites the earlier one, so the last matching
                    // top-level fragment's list is used.
                    found[0] = type.isInstance(f) ? f.getView().findViewById(R.id.recycler_view) : found[0];
                }
                return found[0] != null && rows(found[0]).toString().equals(rows);
            });
        } catch (AssertionError e) {
            // If the wait fails, the failure is repeated as an equality check, so the report shows
            // the expected rows next to the actual ones.
            assertEquals(rows, found[0] == null ? null : rows(found[0]).toString());
        }
        return found[0];
    }

    /** A finger's tap on the left part of a row. */
    private static void tap(RecyclerView list, int index) {
        View row = list.getChildAt(index);
        // The touch point is one third across the row and halfway down.
        float x = row.getLeft() + row.getWidth() / 3f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same spot, 50 ms apart, make a short tap and not a swipe.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestEnv.idle();
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Every row must have tv_title and tv_subTitle. The header row "..." has an empty
            // subtitle, which gives "...|".
            rows.add(((TextView) row.findViewById(R.id.tv_title)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.tv_subTitle)).getText());
        }
        return rows;
    }

    /** The display's frames for a second: drawing runs the views' scroll animations. */
    private static void frames(View view) {
        // The bitmap is sized from the view, so the view must be laid out with a non-zero width
        // and height first.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms each give about 960 ms of animation.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.draw(canvas);
        }
    }

    private static boolean hasText(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Only the first match is checked for visibility. findViewsWithText matches any view whose
        // text contains the string.
        return !found.isEmpty() && found.get(0).isShown();
    }

    /** Opens a row's swipe menu by its more-button and taps an item: 0 add, 1 delete. */
    private static void openMenu(RecyclerView list, int row, int item) {
        // Clicking the more button opens the row's swipe menu. frames() then lets it finish
        // opening before an item is tapped.
        list.getChildAt(row).findViewById(R.id.iv_more).performClick();
        frames(list);
        ((ViewGroup) list.getChildAt(row).findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right)).getChildAt(item).performClick();
        frames(list);
    }

    /**
     * Deletes a row: the app asks, then the system confirms deleting that song (as the system, the test deletes it);
     * the media store's change reloads the list before the system's answer arrives.
     */
    private void confirmDelete(FragmentActivity activity, RecyclerView list, int row, long songId) throws Exception {
        openMenu(list, row, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestEnv.idle();
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        // Only the low 16 bits are compared, so bits set above the app's request code are ignored.
        assertEquals(YYConstants.DELETE_PERMISSION_REQ_CODE, request.requestCode & 0xffff);
        // The request must name the chosen song's URI under the external audio collection, for
        // example song id 2.
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId), media.requested);
        // The count is taken before the deletion, so the wait below expects exactly one row fewer.
        int rows = list.getChildCount();
        // Deleting through the resolver runs Media.delete, whose notifyChange reloads the list.
        activity.getContentResolver().delete(media.requested, null, null);
        TestEnv.waitFor(() -> list.getChildCount() == rows - 1);
        // The OK result comes after the list has already reloaded, matching the order the method's
        // comment describes.
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);
        TestEnv.idle();
    }
}
