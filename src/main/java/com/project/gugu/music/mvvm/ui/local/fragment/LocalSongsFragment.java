/*
 * Lists local songs in a single list with no header row. loadData asks the view model for songs,
 * and the items observer puts each list the view model publishes into the adapter. Tapping an
 * audio row plays the view model's play queue from that position, and tapping a folder row asks
 * for that folder's songs. The right swipe menu adds the song to a playlist or deletes it, using
 * the base class's menu and dialog.
 */
package com.project.gugu.music.mvvm.ui.local.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.data.model.ListItem;
import com.project.gugu.music.mvvm.ui.local.adapter.MyLocalItemAdapter;
import com.project.gugu.music.mvvm.ui.local.bean.LocalItem;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.utils.CommonUtil;
import com.project.gugu.music.utils.NavigationHelper;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;

public class LocalSongsFragment extends LocalListFragment {

    private MyLocalItemAdapter mAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the base call, which creates mViewModel and sets the layout manager that
        // setupAdapter relies on.
        setupAdapter();
    }

    public void setupAdapter() {
        mAdapter = new MyLocalItemAdapter();

        if (getHeader() != null) {
            mAdapter.addHeaderView(getHeader());
        }
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            LocalItem item = mAdapter.getItem(position);
            if (item == null) {
                return;
            }
            switch (item.getItemType()) {
                case LocalItem.TYPE_AUDIO: {
                    ArrayList<MusicEntity> list = mViewModel.getPlayQueue();
                    String playlistId = CommonUtil.getRandomUUID();
                    NavigationHelper.playVideosLocal(getContext(), list, position, playlistId);
                }
                break;
                case LocalItem.TYPE_FOLDER: {
                    mViewModel.loadSongsForFolder(getContext(), item.getFolder());
                }
                break;
            }

        });

        SwipeMenuRecyclerView recyclerView = mBinding.recyclerView;
        mAdapter.addChildClickViewIds(R.id.iv_more);
        // With no header, the data position and the RecyclerView position are the same, so no
        // offset is added.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> recyclerView.smoothOpenRightMenu(position));
        recyclerView.setSwipeMenuCreator(getMenuCreator(getContext(), true, false));
        recyclerView.setSwipeMenuItemClickListener(closeable -> {
            // Closed first, so the rows that return early below do not leave it open.
            closeable.closeMenu();
            if (closeable.getDirection() == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                // Nothing is subtracted, since this fragment inherits the null header and adapter
                // positions equal data indexes.
                int idx = closeable.getAdapterPosition();

                // Failures in the lookup, conversion or dialog are printed and reported to
                // Crashlytics.
                try {

                    LocalItem item = mAdapter.getItem(closeable.getAdapterPosition());
                    if (item == null) {
                        return;
                    }

                    MusicEntity musicEntity = MusicEntity.fromLocalMedia(item.getMedia());
                    // Only stream-type entities get the add or delete action.
                    if (musicEntity.getItemType() != ListItem.ItemType.ITEM_TYPE_STREAM) {
                        return;
                    }
                    // 0 is add and 1 is delete, as getMenuCreator builds them with delete on and
                    // download off.
                    switch (closeable.getPosition()) {
                        case 0: { // 追加到歌单
                            openPlaylistAppendDialog(musicEntity);
                        }
                        break;
                        case 1: // 删除歌单内容
                            deletePlaylistItem(musicEntity, idx);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onSubscribe() {
        super.onSubscribe();
        mViewModel.getItems().observe(getViewLifecycleOwner(), list -> {
            // Each emission replaces the whole adapter list.
            mAdapter.setNewData(list);
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // Asks for all songs rather than folders, so this list never starts in a folder view.
        mViewModel.loadSongs(getContext());
    }
}
