/*
 * Holds one page of a playlist's songs from the server, together with its header and a more-pages
 * flag.
 */
package com.project.gugu.music.service.entity;

import java.util.List;

/** One page of a remote playlist's songs. */
public class YYPlaylist {
    private YYPlaylistInfo infos;
    private List<SongsBean> songs;
    /**
     * The server sends this flag as an int, not a boolean.
     */
    private int hasMore;

    public YYPlaylistInfo getInfos() {
        return infos;
    }

    public List<SongsBean> getSongs() {
        return songs;
    }

    public int getHasMore() {
        return hasMore;
    }

    /** A song; duration in milliseconds. */
    public static class SongsBean {
        /**
         * A non-empty url makes MusicEntity treat the song as free audio; otherwise videoId drives
         * both playback and the song's id.
         */
        private String title, artist, cover, url, videoId;
        private long duration;

        public String getTitle() {
            return title;
        }

        public String getArtist() {
            return artist;
        }

        public String getCover() {
            return cover;
        }

        public String getUrl() {
            return url;
        }

        public String getVideoId() {
            return videoId;
        }

        public long getDuration() {
            return duration;
        }
    }
}
