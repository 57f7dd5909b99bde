/*
 * Describes a server playlist without its songs; all its values are set once, in the constructor.
 */
package com.project.gugu.music.service.entity;

/** A remote playlist's header: name, id, cover, song count and source. */
public class YYPlaylistInfo {
    private String name, id, coverUrl;
    /**
     * A long here, narrowed to int when PlaylistEntity is built from it; id becomes
     * PlaylistEntity.playlistId.
     */
    private long count;
    private int source;

    public YYPlaylistInfo(String name, String id, String coverUrl, long count, int source) {
        this.name = name;
        this.id = id;
        this.coverUrl = coverUrl;
        this.count = count;
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getCount() {
        return count;
    }

    public int getSource() {
        return source;
    }
}
