package com.project.gugu.music.mvvm.ui.local.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.ui.local.bean.LocalItem;
import com.project.gugu.music.utils.CommonUtil;

import java.io.File;

/** Rows of the local lists: a song (title, "artist · duration") or a folder (name, song count; view type 3, no swipe menu). */
public class MyLocalItemAdapter extends BaseQuickAdapter<LocalItem, BaseViewHolder> {

    public MyLocalItemAdapter() {
        super(R.layout.item_local_music);
    }

    /** Null out of range (e.g. the header row's -1), as the local fragments' null checks expect. */
    @Override
    public LocalItem getItem(int position) {
        return getItemOrNull(position);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getItem(position).getItemType() == LocalItem.TYPE_FOLDER ? 3 : 0;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, LocalItem item) {
        boolean folder = item.getItemType() == LocalItem.TYPE_FOLDER;
        if (folder) {
            holder.setText(R.id.tv_title, new File(item.getFolder()).getName())
                    .setText(R.id.tv_subTitle, getContext().getString(R.string.local_song_count, item.getSongCount()));
        } else {
            LocalItem.Media media = item.getMedia();
            holder.setText(R.id.tv_title, media.getTitle())
                    .setText(R.id.tv_subTitle, media.getArtist() + " · " + CommonUtil.formatDuration(media.getDuration() / 1000));
        }
        holder.setImageResource(R.id.iv_cover, folder ? R.drawable.ic_folder_parent_dark : R.mipmap.icon_squre)
                .setGone(R.id.iv_more, folder);
    }
}
