/*
 * Immutable row model for the local lists: either a song, holding its Media and folder, or a
 * folder, holding its path and song count. The public constructors fix the type. A song row counts
 * as one song, and a folder row has no media.
 */
package com.project.gugu.music.mvvm.ui.local.bean;

/** A row of the local music lists: a song on the device or a folder holding songs. */
public class LocalItem {
    public static final int TYPE_AUDIO = 1;
    /**
     * Folder rows carry null media.
     */
    public static final int TYPE_FOLDER = 4;
    private final int itemType;
    private final String folder;
    private final Media media;
    private final int songCount;

    public LocalItem(Media media, String folder) {
        this(TYPE_AUDIO, folder, media, 1);
    }

    public LocalItem(String folder, int songCount) {
        this(TYPE_FOLDER, folder, null, songCount);
    }

    private LocalItem(int itemType, String folder, Media media, int songCount) {
        this.itemType = itemType;
        this.folder = folder;
        this.media = media;
        this.songCount = songCount;
    }

    public int getItemType() {
        return itemType;
    }

    public String getFolder() {
        return folder;
    }

    public Media getMedia() {
        return media;
    }

    public int getSongCount() {
        return songCount;
    }

    /**
     * Song details from the device; the list adapter divides duration by 1000 before formatting
     * it.
     */
    public static class Media {
        private final long id;
        private final String title, artist, album, path;
        private final long duration, size;

        public Media(long id, String title, String artist, String album, String path, long duration, long size) {
            this.id = id;
            this.title = title;
            this.artist = artist;
            this.album = album;
            this.path = path;
            this.duration = duration;
            this.size = size;
        }

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getArtist() {
            return artist;
        }

        public String getAlbum() {
            return album;
        }

        public String getPath() {
            return path;
        }

        public long getDuration() {
            return duration;
        }

        public long getSize() {
            return size;
        }
    }
}
