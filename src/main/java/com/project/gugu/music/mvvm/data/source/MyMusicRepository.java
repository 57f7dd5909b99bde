/*
 * Serves screens from two sources. Backend lists are fetched through the shared Retrofit service,
 * unwrapped from their BaseModel envelope and subscribed on the IO scheduler. Local playlists and
 * songs are kept in MusicDatabase and read or written synchronously on the calling thread.
 * Playlists are identified either by row id or by a string playlist_id key, and getPlaylistByKey
 * creates the three built-in playlists on demand. Songs are ordered by a position column:
 * appendSongs adds above the current maximum and addToTop below the current minimum.
 */
package com.project.gugu.music.mvvm.data.source;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.database.collect.model.PlaylistEntity;
import com.project.gugu.music.service.entity.OtherPlaylistModel;
import com.project.gugu.music.service.entity.PlaylistPage;
import com.project.gugu.music.service.entity.SingerModel;
import com.project.gugu.music.service.entity.YYPlaylist;
import com.project.gugu.music.service.entity.YYPlaylistInfo;
import com.project.gugu.music.service.entity.base.BaseModel;
import com.project.gugu.music.utils.YYConstants;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/** Online lists from the app server (on Schedulers.io()) and the local playlists database (synchronous; favorites, history and downloads playlists made on first use). */
public class MyMusicRepository {
    /**
     * Page size for getBEPlaylistItems and search; the other paged calls take their size from the
     * caller.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Each row yields id, title, type, key, a cover, and the song count. The cover falls back to
     * the thumbnail of the lowest-position song when it is null. Callers append the WHERE
     * condition, and queryPlaylists adds ORDER BY id.
     */
    private static final String PLAYLIST_QUERY = "SELECT id, title, type, playlist_id, COALESCE(cover, (SELECT thumbnail FROM song"
            + " WHERE playlist_row_id = p.id ORDER BY position LIMIT 1)), (SELECT COUNT(*) FROM song WHERE playlist_row_id = p.id)"
            + " FROM playlist p WHERE ";

    private final MusicDatabase mDatabase;

    public MyMusicRepository(Context context) {
        mDatabase = new MusicDatabase(context);
    }

    public Maybe<YYPlaylist> getBEPlaylistItems(String playlistId, int page) {
        // map(BaseModel::getData) hands subscribers just the payload, and subscribeOn moves the
        // request onto Schedulers.io().
        return MyApplication.getApiService().getPlaylistItems(playlistId, page, PAGE_SIZE).map(BaseModel::getData).subscribeOn(Schedulers.io());
    }

    public Flowable<OtherPlaylistModel> getOtherPlaylists() {
        return MyApplication.getApiService().getOtherPlaylists().map(BaseModel::getData).subscribeOn(Schedulers.io());
    }

    public Flowable<YYPlaylist> freeMp3Tracks(int page, int size) {
        return MyApplication.getApiService().freeMp3Tracks(page, size).map(BaseModel::getData).subscribeOn(Schedulers.io());
    }

    public Flowable<SingerModel> getSingers(int page, int size) {
        return MyApplication.getApiService().getSingers(page, size).map(BaseModel::getData).subscribeOn(Schedulers.io());
    }

    public Flowable<PlaylistPage> getPlaylists(int page, int size) {
        return MyApplication.getApiService().getPlaylists(page, size).map(BaseModel::getData).subscribeOn(Schedulers.io());
    }

    public Flowable<List<YYPlaylistInfo>> getFMPlaylists() {
        return MyApplication.getApiService().getFMPlaylists().map(BaseModel::getData).subscribeOn(Schedulers.io());
    }

    public Maybe<YYPlaylist> search(String query, int page) {
        return MyApplication.getApiService().search(query, page, PAGE_SIZE).map(BaseModel::getData).subscribeOn(Schedulers.io());
    }

    public List<PlaylistEntity> getPlaylistsByType(String type) {
        return queryPlaylists("type = ?", type);
    }

    public List<PlaylistEntity> getAllPlaylists() {
        // "1" as the condition matches every row.
        return queryPlaylists("1");
    }

    /**
     * Synchronized so that, on this instance, a lookup and the creation of a missing built-in
     * playlist happen as one step; the UNIQUE playlist_id column also rejects a second row with
     * the same key.
     */
    public synchronized PlaylistEntity getPlaylistByKey(String playlistId) {
        List<PlaylistEntity> found = queryPlaylists("playlist_id = ?", playlistId);
        if (!found.isEmpty()) return found.get(0);
        // Only the favorites, recently played and downloaded keys map to a type, and any other
        // missing key returns null without creating a row. The key also serves as the title.
        String type = playlistId.equals(YYConstants.PLAYLIST_MY_FAVORITE) ? YYConstants.PLAYLIST_TYPE_LOCAL
                : playlistId.equals(YYConstants.PLAYLIST_RECENTLY_PLAYED) ? YYConstants.PLAYLIST_TYPE_HISTORY
                : playlistId.equals(YYConstants.PLAYLIST_DOWNLOADED) ? YYConstants.PLAYLIST_TYPE_DOWNLOAD : null;
        if (type == null) return null;
        createPlaylist(playlistId, type, playlistId);
        return queryPlaylists("playlist_id = ?", playlistId).get(0);
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 if the insert fails, e.g. on
     * a duplicate playlist_id.
     */
    public long createPlaylist(String title, String type, String playlistId) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("type", type);
        values.put("playlist_id", playlistId);
        values.put("created", System.currentTimeMillis());
        return db().insert("playlist", null, values);
    }

    public void renamePlaylist(long id, String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        db().update("playlist", values, "id = ?", args(id));
    }

    public void deletePlaylist(long id) {
        // Songs are deleted first because the schema has no cascade from playlist to song.
        db().delete("song", "playlist_row_id = ?", args(id));
        db().delete("playlist", "id = ?", args(id));
    }

    public void appendSongs(long playlistId, List<MusicEntity> songs) {
        SQLiteDatabase db = db();
        // One transaction makes the max lookup and all inserts commit together or not at all.
        db.beginTransaction();
        try {
            // New songs continue after the highest position; e.g. with positions 1..3 present,
            // three appended songs get 4, 5 and 6.
            long position = DatabaseUtils.longForQuery(db, "SELECT MAX(position) FROM song WHERE playlist_row_id = ?", args(playlistId));
            for (MusicEntity song : songs) {
                db.insert("song", null, values(song, playlistId, ++position));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void addToTop(String key, MusicEntity song, int max) {
        long id = getPlaylistByKey(key).getId();
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // IS treats NULL as equal to NULL, so an existing copy with the same download URL,
            // video id and file path is removed even when some of them are null.
            db.execSQL("DELETE FROM song WHERE playlist_row_id = ? AND download_url IS ? AND video_id IS ? AND file_path IS ?",
                    new Object[]{id, song.getDownloadUrl(), song.getVideoId(), song.getFilePath()});
            // The song goes one below the current lowest position so it sorts first; e.g. a
            // minimum of 3 gives 2.
            long position = DatabaseUtils.longForQuery(db, "SELECT MIN(position) FROM song WHERE playlist_row_id = ?", args(id));
            db.insert("song", null, values(song, id, position - 1));
            // Keeps only the first max songs by position and deletes the rest, dropping those with
            // the highest positions.
            db.execSQL("DELETE FROM song WHERE playlist_row_id = ? AND id NOT IN (SELECT id FROM song WHERE playlist_row_id = ?"
                    + " ORDER BY position LIMIT ?)", new Object[]{id, id, max});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<MusicEntity> getSongs(long playlistId) {
        List<MusicEntity> songs = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT id, title, channel, thumbnail, file_path, download_url, video_id, file_size, duration,"
                + " type, download_state FROM song WHERE playlist_row_id = ? ORDER BY position", args(playlistId))) {
            while (c.moveToNext()) {
                MusicEntity song = new MusicEntity();
                song.id = c.getLong(0);
                song.setTitle(c.getString(1));
                song.setChannelTitle(c.getString(2));
                song.setThumbnailURL(c.getString(3));
                song.setFilePath(c.getString(4));
                song.setDownloadUrl(c.getString(5));
                song.setVideoId(c.getString(6));
                song.setFileSize(c.getLong(7));
                song.setDuration(c.getLong(8));
                song.setType(c.getInt(9));
                song.setDownloadState(c.getInt(10));
                song.setPlaylistId(playlistId);
                // index is the 0-based place in the returned list, not the stored position;
                // positions -1, 4 and 5 give indexes 0, 1 and 2.
                song.setIndex(songs.size());
                songs.add(song);
            }
        }
        return songs;
    }

    public void removeSong(long playlistId, long songId) {
        db().delete("song", "playlist_row_id = ? AND id = ?", args(playlistId, songId));
    }

    /**
     * The where text is concatenated into PLAYLIST_QUERY, while values go in as bound args.
     */
    private List<PlaylistEntity> queryPlaylists(String where, String... args) {
        List<PlaylistEntity> playlists = new ArrayList<>();
        try (Cursor c = db().rawQuery(PLAYLIST_QUERY + where + " ORDER BY id", args)) {
            while (c.moveToNext()) {
                PlaylistEntity playlist = new PlaylistEntity();
                playlist.setId(c.getLong(0));
                playlist.setTitle(c.getString(1));
                playlist.setPlaylist_type(c.getString(2));
                playlist.setPlaylistId(c.getString(3));
                playlist.setThumbnailURL(c.getString(4));
                playlist.setStream_count(c.getInt(5));
                playlists.add(playlist);
            }
        }
        return playlists;
    }

    private static ContentValues values(MusicEntity song, long playlistId, long position) {
        // The id column is left out so SQLite assigns it.
        ContentValues values = new ContentValues();
        values.put("playlist_row_id", playlistId);
        values.put("position", position);
        values.put("title", song.getTitle());
        values.put("channel", song.getChannelTitle());
        values.put("thumbnail", song.getThumbnailURL());
        values.put("file_path", song.getFilePath());
        values.put("download_url", song.getDownloadUrl());
        values.put("video_id", song.getVideoId());
        values.put("file_size", song.getFileSize());
        values.put("duration", song.getDuration());
        values.put("type", song.getType());
        values.put("download_state", song.getDownloadState());
        return values;
    }

    /**
     * Turns numeric ids into the String[] that the SQLiteDatabase query and delete methods take as
     * bound arguments.
     */
    private static String[] args(long... ids) {
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) args[i] = String.valueOf(ids[i]);
        return args;
    }

    private SQLiteDatabase db() {
        // SQLiteOpenHelper opens the database on the first call, running MusicDatabase.onCreate if
        // the file is new, and returns the same open instance afterwards.
        return mDatabase.getWritableDatabase();
    }
}
