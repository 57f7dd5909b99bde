/*
 * Creates the SQLite schema for playlists and their songs at version 1; there are no upgrade
 * steps.
 */
package com.project.gugu.music.mvvm.data.source;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The local database: playlists (user, favorites, history, downloads) and their songs. */
class MusicDatabase extends SQLiteOpenHelper {

    MusicDatabase(Context context) {
        // The database lives in the file music.db and uses the default cursor factory.
        super(context, "music.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE playlist (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, type TEXT,"
                + " playlist_id TEXT UNIQUE, cover TEXT, created INTEGER)");
        // Each song points to its playlist through playlist_row_id, which holds playlist.id.
        // Without a foreign key, callers must remove a playlist's songs themselves.
        db.execSQL("CREATE TABLE song (id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_row_id INTEGER, position INTEGER,"
                + " title TEXT, channel TEXT, thumbnail TEXT, file_path TEXT, download_url TEXT, video_id TEXT,"
                + " file_size INTEGER, duration INTEGER, type INTEGER, download_state INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
