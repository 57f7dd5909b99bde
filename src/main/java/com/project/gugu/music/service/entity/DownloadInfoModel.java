/*
 * Carries what download needs to fetch one song and to record it afterwards.
 */
package com.project.gugu.music.service.entity;

/** What to download: stream URL, file format and the song's details. */
public class DownloadInfoModel {
    /**
     * streamUrl is both the Aria task key and the stored download url. title names the file once
     * unsafe characters are replaced, and format follows a dot as the file's extension.
     */
    private String format, streamUrl, thumbnailURL, videoId, title, channelTitle;
    /**
     * Copied unchanged into the recorded MusicEntity's type.
     */
    private int musicType;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public int getMusicType() {
        return musicType;
    }

    public void setMusicType(int musicType) {
        this.musicType = musicType;
    }
}
