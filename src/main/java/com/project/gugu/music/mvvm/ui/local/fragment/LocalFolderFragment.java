/*
 * Shows local folders and, once a folder is opened, its songs, in one list topped by a "..."
 * header row that goes back to the folder list. It reuses the base fragment's view model and
 * binding. loadData asks the view model for folders, and the items observer puts whatever list the
 * view model publishes into the adapter. Tapping a folder row asks for that folder's songs, while
 * tapping an audio row starts playback of the view model's play queue. The right swipe menu adds a
 * song to a playlist or deletes it.
 */
package com.project.gugu.music.mvvm.ui.local.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.data.model.ListItem;
import com.project.gugu.music.mvvm.ui.local.adapter.MyLocalItemAdapter;
import com.project.gugu.music.mvvm.ui.local.bean.LocalItem;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.utils.NavigationHelper;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.UUID;

public class LocalFolderFragment extends LocalListFragment {

    private MyLocalItemAdapter mAdapter;

    @Nullable
    @Override
    public View getHeader() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_local_folder, null);
        TextView title = headerView.findViewById(R.id.tv_title);
        ImageView img = headerView.findViewById(R.id.iv_cover);
        img.setImageResource(R.drawable.ic_folder_parent_dark);
        title.setText("...");
        headerView.findViewById(R.id.tv_subTitle).setVisibility(View.GONE);
        // The header reloads folders only when the view model is not in folder mode, so tapping it
        // while folders are shown does nothing.
        headerView.setOnClickListener((v) -> {
            if (!mViewModel.isFolderMode()) {
                loadData();
            }
        });
        return headerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the base call, because setupAdapter reads mViewModel and mBinding, which that
        // call prepares.
        setupAdapter();
    }

    public void setupAdapter() {
        mAdapter = new MyLocalItemAdapter();

        if (getHeader() != null) {
            mAdapter.addHeaderView(getHeader());
        }
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // This click position counts data rows only, unlike the swipe positions below, so it
            // indexes the adapter data directly and is also passed as the start index into the
            // play queue.
            LocalItem item = mAdapter.getItem(position);
            if (item == null) {
                return;
            }
            switch (item.getItemType()) {
                case LocalItem.TYPE_AUDIO: {
                    ArrayList<MusicEntity> list = mViewModel.getPlayQueue();
                    String playlistId = UUID.randomUUID().toString();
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
        // Adds the header rows to turn the data position back into a RecyclerView position; with
        // the one header, data row 0 opens the menu of row 1.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> recyclerView.smoothOpenRightMenu(position + mAdapter.getHeaderLayoutCount()));
        recyclerView.setSwipeMenuCreator(getMenuCreator(getContext(), true, false));
        recyclerView.setSwipeMenuItemClickListener(closeable -> {
            // Closed first, so the rows that return early below do not leave it open.
            closeable.closeMenu();
            // The right-side menu is the only side the menu creator fills.
            if (closeable.getDirection() == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                // Swipe positions include the header row, so subtracting the header count gives
                // the data index; for example, adapter position 3 with one header is item 2.
                int idx = closeable.getAdapterPosition() - mAdapter.getHeaderLayoutCount();
                LocalItem item = mAdapter.getItem(idx);
                if (item == null) {
                    return;
                }

                MusicEntity musicEntity = MusicEntity.fromLocalMedia(item.getMedia());
                // Only stream-type entities get the add or delete action; for the others the menu
                // just closes.
                if (musicEntity.getItemType() != ListItem.ItemType.ITEM_TYPE_STREAM) {
                    return;
                }
                // The menu indexes follow getMenuCreator's order with delete on and download off:
                // 0 is add and 1 is delete.
                switch (closeable.getPosition()) {
                    case 0: { // 追加到歌单
                        openPlaylistAppendDialog(musicEntity);
                    }
                    break;
                    case 1: // 删除歌单内容
                        deletePlaylistItem(musicEntity, idx);
                        break;
                }

            }
        });
        mBinding.recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onSubscribe() {
        super.onSubscribe();
        mViewModel.getItems().observe(getViewLifecycleOwner(), list -> {
            // Each emission replaces the whole adapter list, so folders and a folder's songs swap
            // places in the same adapter.
            mAdapter.setNewData(list);
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        mViewModel.loadFolders(getContext());
    }
}
