/*
 * Builds two groups for an expandable list, the user's own playlists and the collected ones headed
 * by favorites, on an io thread and posts them to mGroups. Database changes go through change,
 * which announces them on EventBus with EVENT_COLLECT_CHANGED; other view models call it too.
 */
package com.project.gugu.music.mvvm.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.project.gugu.music.service.database.collect.model.PlaylistEntity;
import com.project.gugu.music.service.entity.GroupEntity;
import com.project.gugu.music.service.eventbus.events.EventBusEvent;
import com.project.gugu.music.ui.base.SecondaryListAdapter.DataTree;
import com.project.gugu.music.utils.YYConstants;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/** The My music groups: the user's playlists, and favorites with the collected online playlists. */
public class MyMusicViewModel extends BaseViewModel {
    /** Type of the EventBusEvent posted after playlists or their songs change. */
    public static final int EVENT_COLLECT_CHANGED = 13;

    private final MutableLiveData<List<DataTree<GroupEntity, PlaylistEntity>>> mGroups = new MutableLiveData<>();

    public MyMusicViewModel(Application application, MyMusicRepository repository) {
        super(application, repository);
    }

    /** Runs a database change on Schedulers.io(), posts EVENT_COLLECT_CHANGED and completes on the main thread. */
    public static Completable change(Action action) {
        // The event is posted on the io thread right after the action succeeds, before subscribers
        // see completion on the main thread; a failing action posts nothing.
        return Completable.fromAction(action)
                .doOnComplete(() -> EventBus.getDefault().post(new EventBusEvent(EVENT_COLLECT_CHANGED)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public LiveData<List<DataTree<GroupEntity, PlaylistEntity>>> getGroups() {
        return mGroups;
    }

    public void loadGroups() {
        // postValue is used because the query runs on the io thread; an error is only printed.
        Single.fromCallable(this::queryGroups).subscribeOn(Schedulers.io()).subscribe(mGroups::postValue, Throwable::printStackTrace);
    }

    public void deletePlaylist(PlaylistEntity playlist) {
        change(() -> mDataRepository.deletePlaylist(playlist.getId())).subscribe(() -> { }, Throwable::printStackTrace);
    }

    private List<DataTree<GroupEntity, PlaylistEntity>> queryGroups() {
        List<PlaylistEntity> mine = new ArrayList<>();
        List<PlaylistEntity> collected = new ArrayList<>();
        // Favorites is always the first collected entry, added before the loop.
        collected.add(mDataRepository.getPlaylistByKey(YYConstants.PLAYLIST_MY_FAVORITE));
        for (PlaylistEntity playlist : mDataRepository.getAllPlaylists()) {
            String type = playlist.getPlaylist_type();
            // A playlist with no server id is the user's own; one with a server id counts as
            // collected only for the two collect types, and any other such playlist is left out.
            if (playlist.getPlaylistId() == null) {
                mine.add(playlist);
            } else if (type.equals(YYConstants.PLAYLIST_TYPE_COLLECT_YT) || type.equals(YYConstants.PLAYLIST_TYPE_COLLECT_BE)) {
                collected.add(playlist);
            }
        }
        // Group order is fixed, own playlists first and collected second; titles come from string
        // resources.
        return Arrays.asList(new DataTree<>(new GroupEntity(getContext().getString(R.string.lists_my_playlists)), mine),
                new DataTree<>(new GroupEntity(getContext().getString(R.string.lists_collected)), collected));
    }
}
