package com.project.gugu.music.mvvm.data.model;

/** An item of a list. */
public interface ListItem {
    enum ItemType { ITEM_TYPE_STREAM }

    ItemType getItemType();
}
