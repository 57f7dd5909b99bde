/*
 * Keeps its own list of PlaylistEntity items, which addItems fills and clearItemList empties, each
 * followed by a full redraw. Each bound row loads the cover with Glide through
 * GlideSquareTransform(8), using the same image as placeholder and error. The row shows the title
 * and song count and hides the more icon. A row click reports the entity at the holder's current
 * adapter position to the listener set through setSelectedListener.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.ui.adapter.LocalItemListAdapter;
import com.project.gugu.music.service.database.collect.model.PlaylistEntity;
import com.project.gugu.music.utils.GlideSquareTransform;

import java.util.ArrayList;
import java.util.List;

/** Playlist rows (cover, title, song count); a tap selects the playlist. */
public class DialogCollectListAdapter extends RecyclerView.Adapter<DialogCollectListAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * The adapter owns this list: addItems copies elements in, so later changes to the caller's
     * list do not show here.
     */
    private final List<PlaylistEntity> mItems = new ArrayList<>();
    private LocalItemListAdapter.OnItemClickListener<PlaylistEntity> mListener;

    public DialogCollectListAdapter(Context context) {
        mContext = context;
    }

    public void setSelectedListener(LocalItemListAdapter.OnItemClickListener<PlaylistEntity> listener) {
        mListener = listener;
    }

    public void clearItemList() {
        mItems.clear();
        // notifyDataSetChanged redraws every row without item animations.
        notifyDataSetChanged();
    }

    public void addItems(List<PlaylistEntity> items) {
        // Appends after existing items; duplicates are kept.
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collect_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PlaylistEntity item = mItems.get(position);
        Glide.with(mContext).load(item.getThumbnailURL()).error(R.mipmap.icon_bitmap_rectangle).centerCrop().dontAnimate()
                .transform(new GlideSquareTransform(8)).placeholder(R.mipmap.icon_bitmap_rectangle).into(holder.imgCover);
        holder.tvName.setText(item.getTitle());
        // The two parts are joined directly: a count of 12 gives "12" followed by the song string,
        // with no separator added.
        holder.tvCount.setText(item.getStream_count() + mContext.getString(R.string.song));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than bind time, so a row that moved since
            // binding still reports its current entity. NO_POSITION, a row being removed, is
            // ignored, as is a missing listener.
            int adapterPosition = holder.getAdapterPosition();
            if (mListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                mListener.onItemClick(mItems.get(adapterPosition), adapterPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgCover;
        final TextView tvName;
        final TextView tvCount;

        ViewHolder(View itemView) {
            super(itemView);
            imgCover = itemView.findViewById(R.id.img_cover);
            tvName = itemView.findViewById(R.id.text_collect_name);
            tvCount = itemView.findViewById(R.id.text_item_count);
            // The shared row layout's more icon is hidden; a row offers only a tap.
            itemView.findViewById(R.id.img_more).setVisibility(View.GONE);
        }
    }
}
