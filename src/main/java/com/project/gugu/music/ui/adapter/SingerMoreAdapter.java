/*
 * Lists artists (SingerModel.ArtistsBean) in item_singer_more_layout and forwards a tapped row's
 * name and pid to an optional listener. setItems replaces the whole list. The first fill into an
 * empty list notifies a full refresh, and later fills compute a DiffUtil diff keyed on artist name
 * and dispatch fine-grained updates.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DiffUtil;

import com.bumptech.glide.Glide;
import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.ui.adapter.BaseListAdapter;
import com.project.gugu.music.mvvm.ui.adapter.QuickViewHolder;
import com.project.gugu.music.service.entity.SingerModel;

import java.util.ArrayList;
import java.util.List;

public class SingerMoreAdapter extends BaseListAdapter {

    /**
     * May be null, in which case taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public SingerMoreAdapter(Context context, LifecycleOwner lifecycleOwner) {
        super(context, lifecycleOwner);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void setItems(final List<Object> datas) {
        // With no current items there is nothing to diff against, so the list is copied and fully
        // refreshed. The copy keeps the later clear/addAll from touching the caller's list.
        if (mItems == null || mItems.isEmpty()) {
            this.mItems = new ArrayList<>(datas);
            notifyDataSetChanged();
            return;
        }
        // The diff reads mItems while it still holds the old list, so the clear and addAll below
        // must come after it.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return mItems.size();
            }

            @Override
            public int getNewListSize() {
                return datas.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                final Object oldItem = mItems.get(oldItemPosition);
                final Object newItem = datas.get(newItemPosition);
                // Only two ArtistsBean items with equal names count as the same. Any other class
                // never matches, so it is removed and reinserted. A null name on the old item
                // throws NullPointerException.
                if (oldItem.getClass().equals(newItem.getClass())) {
                    if (oldItem instanceof SingerModel.ArtistsBean) {
                        return ((SingerModel.ArtistsBean) oldItem).getName().equals(((SingerModel.ArtistsBean) newItem).getName());
                    }
                }
                return false;
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // Always true, so matched artists never get a change notification, and a new image
                // under the same name is not rebound.
                return true;
            }
        });
        // mItems is refilled in place after the diff and before dispatch, so the adapter sees the
        // new contents when the updates arrive.
        mItems.clear();
        mItems.addAll(datas);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public QuickViewHolder onCreateDefaultViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_singer_more_layout, parent, false);

        return new QuickViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(QuickViewHolder holder, int position) {
        Object object = mItems.get(position);
        // Elements that are not ArtistsBean are skipped, and the holder keeps whatever it showed
        // before.
        if (!(object instanceof SingerModel.ArtistsBean)) return;
        final SingerModel.ArtistsBean singerModel = (SingerModel.ArtistsBean) object;
        holder.setText(R.id.tv_title, singerModel.getName());

        Glide.with(mContext).load(singerModel.getImageurl())
                .error(R.mipmap.icon_cd)
                .placeholder(R.mipmap.icon_cd)
                .dontAnimate()
                .into(((ImageView) holder.getView(R.id.img_cover)));
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClicked(singerModel.getName(), singerModel.getPid());
            }
        });
    }

    /**
     * title receives the artist name and id receives its pid.
     */
    public interface OnItemClickListener {
        void onItemClicked(String title, String id);
    }
}
