/*
 * Holds the discovery data returned by one call: the carousel entries and three chart headers of
 * type YYPlaylistInfo.
 */
package com.project.gugu.music.service.entity;

import java.util.List;

/** The discovery carousel and the three charts. */
public class OtherPlaylistModel {
    private List<SlideShowVO> slideshowVOs;
    /**
     * Each chart is only a playlist header; its songs are not part of this model.
     */
    private YYPlaylistInfo hotSongList, newSongList, weekTopList;

    public List<SlideShowVO> getSlideshowVOs() {
        return slideshowVOs;
    }

    public void setSlideshowVOs(List<SlideShowVO> slideshowVOs) {
        this.slideshowVOs = slideshowVOs;
    }

    public YYPlaylistInfo getHotSongList() {
        return hotSongList;
    }

    public void setHotSongList(YYPlaylistInfo hotSongList) {
        this.hotSongList = hotSongList;
    }

    public YYPlaylistInfo getNewSongList() {
        return newSongList;
    }

    public void setNewSongList(YYPlaylistInfo newSongList) {
        this.newSongList = newSongList;
    }

    public YYPlaylistInfo getWeekTopList() {
        return weekTopList;
    }

    public void setWeekTopList(YYPlaylistInfo weekTopList) {
        this.weekTopList = weekTopList;
    }

    /** A carousel item: a video to play. */
    public static class SlideShowVO {
        /**
         * type is kept as the server sends it, and the code here reads it only through getType.
         */
        private int type;
        private String imageUrl, title, videoId;

        /**
         * All four values are fixed at construction and have no setters.
         */
        public SlideShowVO(int type, String imageUrl, String title, String videoId) {
            this.type = type;
            this.imageUrl = imageUrl;
            this.title = title;
            this.videoId = videoId;
        }

        public int getType() {
            return type;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getVideoId() {
            return videoId;
        }
    }
}
