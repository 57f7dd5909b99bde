package com.yuyakaido.android.rxmedialoader.entity;

import java.io.Serializable;

/** Stand-in for com.yuyakaido.android.rxmedialoader.entity.Artist (not served by any registry): a MediaStore artist. */
public class Artist implements Serializable {
    public final long id;
    public final String name;

    public Artist(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
