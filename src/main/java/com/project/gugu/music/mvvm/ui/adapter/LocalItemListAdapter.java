package com.project.gugu.music.mvvm.ui.adapter;

/** Holds the item-click callback of the playlist lists. */
public class LocalItemListAdapter {
    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }
}
