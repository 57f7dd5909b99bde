package com.yuyakaido.android.rxmedialoader.entity;

import java.io.Serializable;

/** Stand-in for com.yuyakaido.android.rxmedialoader.entity.Album (not served by any registry): a MediaStore album. */
public class Album implements Serializable {
    public final long id;
    public final String name;
    public final String artist;

    public Album(long id, String name, String artist) {
        this.id = id;
        this.name = name;
        this.artist = artist;
    }
}
