/*
 * Checks the local database through MyMusicRepository with no screens involved. It creates, fills,
 * renames and deletes user playlists, and it fills the recently played list through
 * HistoryPlayPresenter. setUp swaps the RxJava IO scheduler for trampoline, which makes the
 * repository calls in these tests return only after their work is done, so each assertion can read
 * straight away. Songs come from song(), and titles() flattens a list into a string so that order
 * is checked in one assertion.
 */
package com.project.gugu.music.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.project.gugu.music.TestEnv;
import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.project.gugu.music.mvvm.utils.Injection;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.database.collect.model.PlaylistEntity;
import com.project.gugu.music.service.presenter.HistoryPlayPresenter;
import com.project.gugu.music.utils.YYConstants;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local database behind MyMusicRepository: user playlists and the play history. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
    private MyMusicRepository repository;

    @Before
    public void setUp() {
        // Trampoline runs work scheduled on Schedulers.io() on the calling thread, so the
        // repository writes finish before the next line runs.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        repository = Injection.provideMyMusicRepository(TestEnv.app());
    }

    /**
     * The cover and audio URLs are built from the title, so a single title such as "a" gives
     * cover/a.png, and later checks can trace a value back to the song it came from.
     */
    private static MusicEntity song(String title) {
        MusicEntity song = new MusicEntity();
        song.setTitle(title);
        song.setChannelTitle("Artist " + title);
        song.setThumbnailURL("http://127.0.0.1/cover/" + title + ".png");
        song.setDownloadUrl("http://127.0.0.1/audio/" + title + ".wav");
        song.setDuration(3000);
        song.setType(YYConstants.MUSIC_TYPE_FREEAUDIO);
        return song;
    }

    private static String titles(List<MusicEntity> songs) {
        StringBuilder out = new StringBuilder();
        // A comma goes before every title except the first, so the songs a, b and c give "a,b,c".
        for (MusicEntity song : songs) out.append(out.length() > 0 ? "," : "").append(song.getTitle());
        return out.toString();
    }

    @Test
    public void playlistIsCreatedFilledRenamedAndDeleted() {
        String type = YYConstants.PLAYLIST_TYPE_ONLINE;
        long road = repository.createPlaylist("Road", type, null);
        long other = repository.createPlaylist("Other", type, null);
        repository.appendSongs(road, Arrays.asList(song("a"), song("b")));
        repository.appendSongs(road, Arrays.asList(song("c")));
        repository.appendSongs(other, Arrays.asList(song("x")));
        // The rename happens after the songs were added, so the assertions below also show that
        // renaming keeps the songs and the count.
        repository.renamePlaylist(road, "Road Trip");

        List<PlaylistEntity> playlists = repository.getPlaylistsByType(type);
        assertEquals(2, playlists.size());
        // "Road" was created first and is expected at index 0 of the type's list.
        PlaylistEntity playlist = playlists.get(0);
        assertEquals(road, playlist.getId());
        assertEquals("Road Trip", playlist.getTitle());
        // The count is 3 across two separate appends, and the cover comes from the first song, a.
        assertEquals(3, playlist.getStream_count());
        assertEquals("http://127.0.0.1/cover/a.png", playlist.getThumbnailURL());
        List<MusicEntity> songs = repository.getSongs(road);
        assertEquals("a,b,c", titles(songs));
        assertEquals("Artist c", songs.get(2).getChannelTitle());
        assertEquals(3000, songs.get(2).getDuration());
        assertEquals(road, songs.get(2).getPlaylistId());
        // The third song's index is 2 even though it was added in a separate call, so indexes keep
        // counting across appends.
        assertEquals(2, songs.get(2).getIndex());
        // User playlists do not show up under the history type.
        assertEquals(0, repository.getPlaylistsByType(YYConstants.PLAYLIST_TYPE_HISTORY).size());

        // Deleting "Road" removes its songs, while "Other" keeps its own song x.
        repository.deletePlaylist(road);
        assertEquals(1, repository.getPlaylistsByType(type).size());
        assertTrue(repository.getSongs(road).isEmpty());
        assertEquals("x", titles(repository.getSongs(other)));
    }

    @Test
    public void historyKeepsTheNewestFirstAndAtMostTheMaximum() {
        HistoryPlayPresenter presenter = new HistoryPlayPresenter(TestEnv.app());
        int max = YYConstants.HISTORY_RECORD_MAX;
        // Adding max + 2 songs is two more than the limit allows.
        for (int i = 0; i < max + 2; i++) presenter.addHistory(song("s" + i));
        PlaylistEntity history = repository.getPlaylistByKey(YYConstants.PLAYLIST_RECENTLY_PLAYED);
        assertEquals(YYConstants.PLAYLIST_TYPE_HISTORY, history.getPlaylist_type());
        List<MusicEntity> songs = repository.getSongs(history.getId());
        assertEquals(max, songs.size());
        assertEquals("s" + (max + 1), songs.get(0).getTitle());
        // s0 and s1 were the oldest and were dropped, so s2 is the oldest song left.
        assertEquals("s2", songs.get(max - 1).getTitle());

        // Playing a song again moves it to the top instead of adding it twice.
        presenter.addHistory(song("s50"));
        // s2 is still last and the size is unchanged, so nothing was evicted: s50 was already in
        // the list and only moved up.
        songs = repository.getSongs(history.getId());
        assertEquals(max, songs.size());
        assertEquals("s50,s" + (max + 1) + ",s" + max, titles(songs.subList(0, 3)));
        assertEquals("s2", songs.get(max - 1).getTitle());
    }
}
