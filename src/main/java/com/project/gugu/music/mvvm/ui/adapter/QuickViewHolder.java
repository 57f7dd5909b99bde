package com.project.gugu.music.mvvm.ui.adapter;

import android.view.View;

import com.project.gugu.music.ui.base.ViewHolder;

/**
 * Row holder of the song lists: a ViewHolder, which caches its view lookups and chains text setters.
 */
public class QuickViewHolder extends ViewHolder {

    public QuickViewHolder(View itemView) {
        super(itemView);
    }
}
