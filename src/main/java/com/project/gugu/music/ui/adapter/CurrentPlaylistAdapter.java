/*
 * Binds the current play queue's MusicEntity rows into item_playlist_layout and builds the
 * right-swipe menu for the SwipeMenuRecyclerView it is given. The row whose position equals
 * currentPosition gets a running equalizer and the selected state, and every other row is cleared
 * of both. The "more" icon on a row opens that row's right menu through smoothOpenRightMenu. The
 * caller sets currentPosition and must rebind the rows for the highlight to move.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.project.gugu.music.R;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.entity.AppConfig;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.ViewHolder;
import com.project.gugu.music.utils.CommonUtil;
import com.project.gugu.music.utils.YYConstants;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.List;

public class CurrentPlaylistAdapter extends BaseAdapter<MusicEntity> {
    protected SwipeMenuRecyclerView mRecyclerView;
    /**
     * Starts at 0, so the first row is highlighted until the caller sets another index.
     */
    private int currentPosition = 0;

    public CurrentPlaylistAdapter(Context context, List<MusicEntity> datas, SwipeMenuRecyclerView recyclerView) {
        super(context, R.layout.item_playlist_layout, datas, recyclerView);
        this.mRecyclerView = recyclerView;
    }

    /**
     * Only stores the index and notifies nothing, so rows that are already bound keep their old
     * highlight until they are rebound.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * @param showDelete   add item of delete
     * @param showDownload add item of download
     */
    public SwipeMenuCreator getSwipeMenuCreator(final boolean showDelete, final boolean showDownload) {
        // The right menu always starts with "add", then "delete" and "download" follow only when
        // their flags are set. For example, showDelete=false with showDownload=true gives [add,
        // download], so a menu item's index depends on the flags.
        return (swipeLeftMenu, swipeRightMenu, viewType) -> {
            // Every menu item gets this same width and the full row height.
            int width = getResources().getDimensionPixelSize(R.dimen.x180);

            SwipeMenuItem addItem = new SwipeMenuItem(getContext())
                    .setText(getResources().getString(R.string.menu_add))
                    .setImage(R.mipmap.icon_menu_add)
                    .setTextColor(Color.GRAY)
                    .setTextSize(10)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Tints the icon gray to match the gray label; the delete and download items repeat
            // this.
            addItem.getImage().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);

            swipeRightMenu.addMenuItem(addItem);// 添加一个按钮到右侧菜单。

            if (showDelete) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                        .setImage(R.mipmap.icon_cancel)
                        .setText(getResources().getString(R.string.menu_delete))
                        .setTextColor(Color.GRAY)
                        .setTextSize(10)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                deleteItem.getImage().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                swipeRightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧
            }
            if (showDownload) {
                SwipeMenuItem downloadItem = new SwipeMenuItem(getContext())
                        .setText(getResources().getString(R.string.menu_download))
                        .setImage(R.mipmap.icon_menu_download)
                        .setTextColor(Color.GRAY)
                        .setTextSize(10)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

                downloadItem.getImage().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                swipeRightMenu.addMenuItem(downloadItem);// 添加一个按钮到右侧
            }
        };
    }

    @Override
    public void convert(final ViewHolder holder, final MusicEntity song) {
        // Subtitle fallback: the channel title, else the duration when a file path exists, else an
        // empty string. Duration is in milliseconds and is divided to seconds, e.g. 185000 becomes
        // 185 before formatting.
        String text = song.getChannelTitle();
        if (TextUtils.isEmpty(text)) {
            text = "";
            if (song.getFilePath() != null) {
                text = CommonUtil.formatDuration(song.getDuration() / 1000L);
            }
        }
        // When downloads are off, one dot is appended if bb_enable is set and two otherwise, e.g.
        // "Artist" becomes "Artist." or "Artist..".
        if (!AppConfig.getInstance().isDownloadable()) {
            if (AppConfig.getInstance().isBb_enable()) {
                text += ".";
            } else {
                text += "..";
            }
        }

        // Hides the more icon for items that carry a download URL; the check further down repeats
        // this and also covers free-audio items.
        if (!TextUtils.isEmpty(song.getDownloadUrl())) {
            holder.getView(R.id.img_more).setVisibility(View.GONE);
        }
        // icon_squre is used as both the placeholder and the error image, and dontAnimate stops a
        // fade on recycled rows.
        Glide.with(mContext).load(song.getThumbnailURL())
                .error(R.mipmap.icon_squre)
                .dontAnimate()
                .placeholder(R.mipmap.icon_squre)
                .into((ImageView) holder.getView(R.id.img_cover));
        holder.setText(R.id.text_title, song.getTitle())
                .setText(R.id.text_channel_title, text);
        // Both branches set visibility and selection because recycled holders keep the previous
        // row's state. animateBars runs only when the bars are idle, so rebinding the playing row
        // does not restart them.
        if (currentPosition == getPosition(holder)) {
            if (!((EqualizerView) holder.getView(R.id.equalizer_view)).isAnimating()) {
                ((EqualizerView) holder.getView(R.id.equalizer_view)).animateBars();
            }
            holder.getView(R.id.equalizer_layout).setVisibility(View.VISIBLE);
            holder.itemView.setSelected(true);
        } else {
            holder.getView(R.id.equalizer_layout).setVisibility(View.GONE);
            holder.itemView.setSelected(false);
        }
        View imgMore = holder.getView(R.id.img_more);
        // Free-audio items and items with a download URL get no more icon. For all others the icon
        // opens the right menu at the adapter position read at click time.
        if (song.getType() == YYConstants.MUSIC_TYPE_FREEAUDIO || !TextUtils.isEmpty(song.getDownloadUrl())) {
            imgMore.setVisibility(View.GONE);
        } else {
            imgMore.setVisibility(View.VISIBLE);
            imgMore.setOnClickListener(v -> {
                mRecyclerView.smoothOpenRightMenu(holder.getAdapterPosition());
            });
        }
        // This replaces the listener set in the branch above and is attached in both branches, so
        // the view carries the menu-opening handler even while hidden.
        holder.getView(R.id.img_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.smoothOpenRightMenu(holder.getAdapterPosition());
            }
        });

    }
}
