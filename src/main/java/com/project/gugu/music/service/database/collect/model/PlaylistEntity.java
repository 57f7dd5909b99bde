/*
 * Carries a playlist between the database, the server's playlist headers and the screens, using
 * Parcelable to reach the screens. A saved row has a database id. A playlist taken from the server
 * keeps its remote id in playlistId and is typed online. It can travel in an Intent or Bundle
 * because it is written and read field by field in one fixed order.
 */
package com.project.gugu.music.service.database.collect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.project.gugu.music.service.entity.YYPlaylistInfo;
import com.project.gugu.music.utils.YYConstants;

/** A playlist: a database row (id) and/or a remote playlist (playlistId). */
public class PlaylistEntity implements Parcelable {
    private long id;
    private String title, thumbnailURL, playlist_type, playlistId;
    private int stream_count;

    public PlaylistEntity() {
    }

    public PlaylistEntity(YYPlaylistInfo info) {
        title = info.getName();
        playlistId = info.getId();
        thumbnailURL = info.getCoverUrl();
        // The server count is a long and is narrowed to int here; id stays 0 because this
        // constructor sets none.
        stream_count = (int) info.getCount();
        playlist_type = YYConstants.PLAYLIST_TYPE_ONLINE;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other mixes the fields up.
     */
    protected PlaylistEntity(Parcel in) {
        id = in.readLong();
        title = in.readString();
        thumbnailURL = in.readString();
        playlist_type = in.readString();
        playlistId = in.readString();
        stream_count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(thumbnailURL);
        dest.writeString(playlist_type);
        dest.writeString(playlistId);
        dest.writeInt(stream_count);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Required by the Parcelable contract so Android can rebuild entities and arrays from a
     * Parcel.
     */
    public static final Creator<PlaylistEntity> CREATOR = new Creator<PlaylistEntity>() {
        @Override
        public PlaylistEntity createFromParcel(Parcel in) {
            return new PlaylistEntity(in);
        }

        @Override
        public PlaylistEntity[] newArray(int size) {
            return new PlaylistEntity[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getPlaylist_type() {
        return playlist_type;
    }

    public void setPlaylist_type(String playlist_type) {
        this.playlist_type = playlist_type;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public int getStream_count() {
        return stream_count;
    }

    public void setStream_count(int stream_count) {
        this.stream_count = stream_count;
    }
}
