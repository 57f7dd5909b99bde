/*
 * Holds one page of the playlists endpoint: a more-pages flag sent as an int and the page's
 * playlist headers.
 */
package com.project.gugu.music.service.entity;

import java.util.List;

/** One page of remote playlists. */
public class PlaylistPage {
    private int hasMore;
    private List<YYPlaylistInfo> song_lists;

    public int getHasMore() {
        return hasMore;
    }

    public List<YYPlaylistInfo> getSong_lists() {
        return song_lists;
    }
}
