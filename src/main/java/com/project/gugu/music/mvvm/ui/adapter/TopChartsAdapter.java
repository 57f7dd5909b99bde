/*
 * Adapts the list adapter to a chart screen of playlists, each row showing a cover, the playlist
 * name and its first three song titles. YYPlaylist items get view type 0 from the base
 * getItemViewType, so the two overridden hooks build and bind them. Ad and music items keep the
 * base rows. setItems keeps its own copy of the list and applies a computed diff instead of
 * redrawing everything.
 */
package com.project.gugu.music.mvvm.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DiffUtil;

import com.bumptech.glide.Glide;
import com.project.gugu.music.R;
import com.project.gugu.music.service.entity.YYPlaylist;
import com.project.gugu.music.service.entity.YYPlaylistInfo;
import com.project.gugu.music.ui.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class TopChartsAdapter extends BaseListAdapter {

    private OnItemClickListener<YYPlaylist> onItemClickListener;

    public TopChartsAdapter(Context mContext, LifecycleOwner lifecycleOwner) {
        super(mContext, lifecycleOwner);
    }

    /**
     * The first fill, into an empty or null list, copies the items and redraws all rows. Later
     * calls compute the diff first and only then replace the contents and dispatch, because the
     * callback reads the old mItems while calculateDiff runs.
     */
    @Override
    public void setItems(final List<Object> items) {
        DiffUtil.DiffResult diff = null;

        if (mItems == null || mItems.isEmpty()) {
            // Copied so the later clear() empties this adapter's list and not the caller's.
            mItems = new ArrayList<>(items);
            notifyDataSetChanged();
            return;
        }

        diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return mItems.size();
            }

            @Override
            public int getNewListSize() {
                return items.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                Object oldItem = mItems.get(oldItemPosition);
                Object newItem = items.get(newItemPosition);

                // Only two YYPlaylist entries with equal info ids match. Every other pair, even
                // the same ad or music object, counts as a removal plus an insertion.
                if (oldItem.getClass().equals(newItem.getClass())) {
                    if (oldItem instanceof YYPlaylist) {
                        return ((YYPlaylist) oldItem).getInfos().getId()
                                .equals(((YYPlaylist) newItem).getInfos().getId());
                    }
                }

                return false;
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // Matched playlists are always reported as changed, so an item with the same id is
                // rebound with its current songs and cover.
                return false;
            }
        });

        mItems.clear();
        mItems.addAll(items);
        diff.dispatchUpdatesTo(this);
    }

    public void setOnItemClickListener(OnItemClickListener<YYPlaylist> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public QuickViewHolder onCreateDefaultViewHolder(ViewGroup parent) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_more_layout,
                parent, false);
        return new QuickViewHolder(item);
    }

    @Override
    public void onBindItemViewHolder(QuickViewHolder holder, int position) {
        Object item = mItems.get(position);
        if (!(item instanceof YYPlaylist)) {
            return;
        }

        // A playlist bound here needs at least three songs, because the first three titles are
        // read by index.
        YYPlaylist playlist = (YYPlaylist) item;
        YYPlaylistInfo info = playlist.getInfos();
        List<YYPlaylist.SongsBean> songs = playlist.getSongs();

        holder.setText(R.id.text_title, info.getName())
                .setText(R.id.text_top1, String.format("1.%s", songs.get(0).getTitle()))
                .setText(R.id.text_top2, String.format("2.%s", songs.get(1).getTitle()))
                .setText(R.id.text_top3, String.format("3.%s", songs.get(2).getTitle()));
        Glide.with(mContext)
                .load(info.getCoverUrl())
                .error(R.mipmap.icon_bitmap_rectangle)
                .dontAnimate()
                .placeholder(R.mipmap.icon_bitmap_rectangle)
                .centerCrop()
                .into((ImageView) holder.getView(R.id.img_cover));


        // Reports the position captured at bind time, together with the playlist.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(playlist, position);
            }
        });
    }
}
