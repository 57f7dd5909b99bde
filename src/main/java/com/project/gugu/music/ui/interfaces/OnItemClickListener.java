package com.project.gugu.music.ui.interfaces;

/** Click on a list item. */
public interface OnItemClickListener<T> {
    void onItemClick(T item, int position);
}
