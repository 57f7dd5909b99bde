package org.schabi.newpipe.extractor.playlist;

/** Stand-in for org.schabi.newpipe.extractor.playlist.PlaylistInfoItem (not served by any registry): a listed item. */
public class PlaylistInfoItem {
    private final String name;
    private final String thumbnailUrl;
    private final String uploaderName;

    /**
     * The fields are fixed at construction here, while the library's item gets them through
     * setters.
     */
    public PlaylistInfoItem(String name, String thumbnailUrl, String uploaderName) {
        this.name = name;
        this.thumbnailUrl = thumbnailUrl;
        this.uploaderName = uploaderName;
    }

    public String getName() {
        return name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getUploaderName() {
        return uploaderName;
    }
}
