/*
 * Binds each entry of the FM view model's play queue to an item_fm card showing its title and
 * cover, reading the queue live from the view model for both the item count and every bind.
 */
package com.project.gugu.music.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.viewmodel.FMViewModel;
import com.project.gugu.music.service.database.collect.model.MusicEntity;

/** Cover cards of the FM songs in the view model's play queue. */
public class FmAdapter extends RecyclerView.Adapter<FmAdapter.Holder> {
    /**
     * The only data source: the adapter keeps no list of its own, so any change to the queue shows
     * only after a notify call.
     */
    private final FMViewModel mViewModel;

    public FmAdapter(FMViewModel viewModel) {
        mViewModel = viewModel;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fm, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The position indexes straight into the live queue, so it has to stay in step with
        // getItemCount, which reads the same list.
        MusicEntity item = mViewModel.getPlayQueue().get(position);
        holder.title.setText(item.getTitle());
        // Glide ties the request to the cover view, so binding a recycled holder replaces the
        // image load of its previous item.
        Glide.with(holder.cover).load(item.getThumbnailURL()).into(holder.cover);
    }

    @Override
    public int getItemCount() {
        return mViewModel.getPlayQueue().size();
    }

    /**
     * Looks up the cover and title once, when the holder is created, so binding a row does no view
     * searches.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;

        Holder(View view) {
            super(view);
            cover = view.findViewById(R.id.img_cover);
            title = view.findViewById(R.id.text_title);
        }
    }
}
