package com.project.gugu.music.mvvm.ui.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder that caches its view lookups and chains text setters.
 */
public class QuickViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public QuickViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }

    public QuickViewHolder setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }
}
