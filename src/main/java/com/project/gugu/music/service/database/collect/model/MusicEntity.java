/*
 * Holds one song as the app stores and plays it. It is built from a server song, copied into a
 * playlist position, or made from a local media file. The constructors differ in which fields they
 * fill: server songs get a url or video id and a type that depends on which one is present, local
 * files get a path and size, and the copy constructor keeps everything except the playlist id and
 * index.
 */
package com.project.gugu.music.service.database.collect.model;

import android.text.TextUtils;

import com.project.gugu.music.mvvm.data.model.ListItem;
import com.project.gugu.music.mvvm.ui.local.bean.LocalItem;
import com.project.gugu.music.service.entity.YYPlaylist;
import com.project.gugu.music.utils.YYConstants;

/** A song: remote (audio url / video id) or local file; duration in milliseconds. */
public class MusicEntity implements ListItem {
    /**
     * Public, unlike the other fields; the server constructor derives it from a hash, and the
     * local factory takes the media id.
     */
    public long id;
    private String title, thumbnailURL, channelTitle, filePath, downloadUrl, videoId;
    private long fileSize, duration;
    private int type, downloadState;
    /**
     * Set only by the copy constructor or the setters; it stays 0 after the other constructors.
     */
    private long playlistId;
    private int index;

    public MusicEntity() {
    }

    public MusicEntity(YYPlaylist.SongsBean song) {
        title = song.getTitle();
        channelTitle = song.getArtist();
        thumbnailURL = song.getCover();
        downloadUrl = song.getUrl();
        videoId = song.getVideoId();
        duration = song.getDuration();
        // An empty or missing audio url means the song plays by video id; any url makes it a free
        // audio song.
        type = TextUtils.isEmpty(downloadUrl) ? YYConstants.MUSIC_TYPE_YOUTUBE : YYConstants.MUSIC_TYPE_FREEAUDIO;
        // The video id wins over the url as the hash source, so the same video id always yields
        // the same id. The int hash is widened to long and may be negative, and when both are null
        // the string "null" is hashed, which gives every such song the same id.
        id = String.valueOf(TextUtils.isEmpty(videoId) ? downloadUrl : videoId).hashCode();
    }

    /**
     * The id stays the source's, so one song placed in several playlists keeps one id and is told
     * apart by playlistId and index.
     */
    public MusicEntity(MusicEntity src, long playlistId, int index) {
        id = src.id;
        title = src.title;
        thumbnailURL = src.thumbnailURL;
        channelTitle = src.channelTitle;
        filePath = src.filePath;
        downloadUrl = src.downloadUrl;
        videoId = src.videoId;
        fileSize = src.fileSize;
        duration = src.duration;
        type = src.type;
        downloadState = src.downloadState;
        this.playlistId = playlistId;
        this.index = index;
    }

    public static MusicEntity fromLocalMedia(LocalItem.Media media) {
        MusicEntity music = new MusicEntity();
        music.id = media.getId();
        music.title = media.getTitle();
        music.channelTitle = media.getArtist();
        music.filePath = media.getPath();
        music.fileSize = media.getSize();
        music.duration = media.getDuration();
        music.type = YYConstants.MUSIC_TYPE_LOCAL;
        return music;
    }

    @Override
    public ItemType getItemType() {
        // Every song reports the stream item type, whether it is remote or local.
        return ItemType.ITEM_TYPE_STREAM;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
