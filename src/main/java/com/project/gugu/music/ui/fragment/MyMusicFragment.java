/*
 * Shows the user's playlist groups and routes actions on them. The view model is obtained with the
 * activity, and its groups LiveData feeds the adapter. A tap on a playlist opens a screen chosen
 * by its id and type. The popup's first entry renames the playlist and its second deletes it. An
 * EventBus subscription, registered from onCreate to onDestroy, reloads the groups when the
 * collection-changed event arrives.
 */
package com.project.gugu.music.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.ui.dialog.PlaylistCreationDialog;
import com.project.gugu.music.mvvm.utils.ViewModelFactory;
import com.project.gugu.music.mvvm.viewmodel.MyMusicViewModel;
import com.project.gugu.music.service.database.collect.model.PlaylistEntity;
import com.project.gugu.music.service.eventbus.events.EventBusEvent;
import com.project.gugu.music.ui.adapter.CollectListAdapter;
import com.project.gugu.music.ui.interfaces.OnPopupItemClickListener;
import com.project.gugu.music.utils.NavigationHelper;
import com.project.gugu.music.utils.YYConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** My music tab: the playlist groups; a playlist opens its songs, its popup renames or deletes it. */
public class MyMusicFragment extends Fragment implements OnPopupItemClickListener<PlaylistEntity> {
    private MyMusicViewModel mViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained with the activity rather than this fragment, and created in onCreate so the
        // event handler can use it before any view exists.
        mViewModel = ViewModelFactory.obtainViewModel(requireActivity(), MyMusicViewModel.class);
        // Paired with unregister in onDestroy, so events are received for the fragment's whole
        // life, even while its view is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_music, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The layout's root must itself be the RecyclerView, or this cast throws.
        RecyclerView recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        CollectListAdapter adapter = new CollectListAdapter(getContext(), mViewModel, getViewLifecycleOwner());
        adapter.setSubItemOnClickListener((item, position) -> open(item));
        adapter.setPopupItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Observed before loadGroups so the first result reaches the adapter.
        mViewModel.getGroups().observe(getViewLifecycleOwner(), adapter::setData);
        mViewModel.loadGroups();
    }

    private void open(PlaylistEntity playlist) {
        Context context = requireContext();
        String type = playlist.getPlaylist_type();
        // The favorites playlist is matched by id before any type check, so it always opens the
        // favorites screen. Next come the collected YT type, then the collected BE type, and
        // anything else is treated as user-created.
        if (YYConstants.PLAYLIST_MY_FAVORITE.equals(playlist.getPlaylistId())) {
            NavigationHelper.openMyFavoritePlaylist(context, playlist);
        } else if (YYConstants.PLAYLIST_TYPE_COLLECT_YT.equals(type)) {
            NavigationHelper.openRemotePlaylist(context, playlist);
        } else if (YYConstants.PLAYLIST_TYPE_COLLECT_BE.equals(type)) {
            NavigationHelper.openRemoteAudioPlaylist(context, playlist);
        } else {
            NavigationHelper.openUserCreatedPlaylist(context, playlist);
        }
    }

    @Override
    public void onFirstItemClick(PlaylistEntity playlist) {
        // The first popup entry opens PlaylistCreationDialog for this playlist under the child
        // fragment manager, with the tag "rename".
        PlaylistCreationDialog.newInstance(playlist).show(getChildFragmentManager(), "rename");
    }

    @Override
    public void onSecondItemClick(PlaylistEntity playlist) {
        // The second popup entry deletes the playlist through the view model.
        mViewModel.deletePlaylist(playlist);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusEvent event) {
        // Delivered on the main thread; any other event type is ignored.
        if (event.getEventType() == MyMusicViewModel.EVENT_COLLECT_CHANGED) mViewModel.loadGroups();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
