package com.project.gugu.music.ui.interfaces;

/** Click on the first or second entry of an item's popup menu. */
public interface OnPopupItemClickListener<T> {
    void onFirstItemClick(T item);

    void onSecondItemClick(T item);
}
