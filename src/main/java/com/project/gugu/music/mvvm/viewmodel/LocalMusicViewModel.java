/*
 * Queries MediaStore audio marked as music through a CursorLoader restarted on the LoaderManager
 * given to setLoaderManager, which must be called before any load. Each result becomes either one
 * item per song, optionally limited to one folder, or one item per parent folder with its song
 * count. Deleting a song records its id; on Android 11 and later the view gets an IntentSender for
 * the system confirmation and must call deletePendingMusic once the user agrees, while earlier
 * versions delete at once and drop the song from the list.
 */
package com.project.gugu.music.mvvm.viewmodel;

import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.project.gugu.music.mvvm.data.model.LayoutStatus;
import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.project.gugu.music.mvvm.ui.local.bean.LocalItem;
import com.project.gugu.music.service.database.collect.model.MusicEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Songs and folders of the device's MediaStore, loaded through a CursorLoader; deletes songs (with the system confirmation on API 30+). */
public class LocalMusicViewModel extends BaseViewModel {
    /**
     * Selection shared with subclasses, which append further conditions with AND.
     */
    protected static final String MUSIC = MediaStore.Audio.Media.IS_MUSIC + " != 0";
    /**
     * onLoaded reads columns by index, so this order must stay: id, title, artist, album, path,
     * duration, size.
     */
    private static final String[] PROJECTION = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};
    private final MutableLiveData<List<LocalItem>> mItems = new MutableLiveData<>();
    private final MutableLiveData<IntentSender> mPermissionNeededForDelete = new MutableLiveData<>();
    private LoaderManager mLoaderManager;
    private boolean mFolderMode;
    private String mFolder;
    private long mPendingId;

    public LocalMusicViewModel(Application application, MyMusicRepository repository) {
        super(application, repository);
    }

    public void setLoaderManager(LoaderManager loaderManager) {
        mLoaderManager = loaderManager;
    }

    public LiveData<List<LocalItem>> getItems() {
        return mItems;
    }

    public LiveData<IntentSender> getPermissionNeededForDelete() {
        return mPermissionNeededForDelete;
    }

    public boolean isFolderMode() {
        return mFolderMode;
    }

    public void loadSongs(Context context) {
        loadSongsForFolder(context, null);
    }

    public void loadFolders(Context context) {
        mFolderMode = true;
        mFolder = null;
        // Folder mode still queries every song, so that songs can be counted per folder.
        load(MUSIC);
    }

    public void loadSongsForFolder(Context context, String folder) {
        mFolderMode = false;
        mFolder = folder;
        load(MUSIC);
    }

    protected void load(String selection, String... args) {
        layoutStatus.setValue(LayoutStatus.STATUS_LOADING);
        // Loader id 0 is reused, so each call replaces the previous query and its callbacks, which
        // capture this call's selection and arguments.
        mLoaderManager.restartLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
                // Rows come sorted by title.
                return new CursorLoader(getContext(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                        selection, args, MediaStore.Audio.Media.TITLE);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                onLoaded(cursor);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
            }
        });
    }

    private void onLoaded(Cursor cursor) {
        // A null cursor shows the error layout and keeps the items already shown.
        if (cursor == null) {
            layoutStatus.setValue(LayoutStatus.STATUS_ERROR);
            return;
        }
        List<LocalItem> items = new ArrayList<>();
        // The TreeMap keeps the folder list sorted by path.
        Map<String, Integer> folders = new TreeMap<>();
        // Rewinds before reading, in case the cursor has been read before.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            LocalItem.Media media = new LocalItem.Media(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getLong(5), cursor.getLong(6));
            String folder = new File(media.getPath()).getParent();
            Integer count = folders.get(folder);
            // Counts cover all songs whatever mFolder is: three songs under /Music/A give that
            // folder a count of 3.
            folders.put(folder, count == null ? 1 : count + 1);
            // A null mFolder keeps every song.
            if (mFolder == null || mFolder.equals(folder)) {
                items.add(new LocalItem(media, folder));
            }
        }
        if (mFolderMode) {
            // In folder mode the song items are discarded and replaced by one item per folder, in
            // path order.
            items.clear();
            for (Map.Entry<String, Integer> entry : folders.entrySet()) {
                items.add(new LocalItem(entry.getKey(), entry.getValue()));
            }
        }
        setItems(items);
    }

    private void setItems(List<LocalItem> items) {
        mItems.setValue(items);
        layoutStatus.setValue(items.isEmpty() ? LayoutStatus.STATUS_EMPTY : LayoutStatus.STATUS_SUCCESS);
    }

    public ArrayList<MusicEntity> getPlayQueue() {
        ArrayList<MusicEntity> queue = new ArrayList<>();
        // Folder items are skipped, so in folder mode the queue is empty.
        for (LocalItem item : mItems.getValue()) {
            if (item.getItemType() == LocalItem.TYPE_AUDIO) {
                queue.add(MusicEntity.fromLocalMedia(item.getMedia()));
            }
        }
        return queue;
    }

    public void deletePlaylistItem(MusicEntity item, int position) {
        // The song is found again by its id: the list may have reloaded before the system answers.
        mPendingId = item.id;
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, item.id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Nothing is deleted until the view launches this sender and the user confirms; the
            // view then calls deletePendingMusic.
            mPermissionNeededForDelete.setValue(MediaStore.createDeleteRequest(getContext().getContentResolver(),
                    Collections.singletonList(uri)).getIntentSender());
        } else {
            getContext().getContentResolver().delete(uri, null, null);
            deletePendingMusic();
        }
    }

    public void deletePendingMusic() {
        List<LocalItem> items = new ArrayList<>();
        for (LocalItem item : mItems.getValue()) {
            // Keeps folder items and every song whose id differs from the pending one, then sets
            // the layout status again, so removing the last song shows the empty layout.
            if (item.getItemType() != LocalItem.TYPE_AUDIO || item.getMedia().getId() != mPendingId) {
                items.add(item);
            }
        }
        setItems(items);
    }
}
