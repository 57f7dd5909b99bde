/*
 * Declares the server endpoints for Retrofit to implement, with each result typed as the envelope
 * whose data callers unwrap. One-off lookups return Observable or Maybe, while list and paging
 * calls return Flowable; paged calls send page and size as query parameters.
 */
package com.project.gugu.music.service;

import com.project.gugu.music.service.entity.AppConfig;
import com.project.gugu.music.service.entity.OtherPlaylistModel;
import com.project.gugu.music.service.entity.PlaylistPage;
import com.project.gugu.music.service.entity.SingerModel;
import com.project.gugu.music.service.entity.YYPlaylist;
import com.project.gugu.music.service.entity.YYPlaylistInfo;
import com.project.gugu.music.service.entity.base.BaseModel;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The app server's REST API; pages count from 0 and every answer is wrapped in a BaseModel. */
public interface RetrofitService {

    @GET("api/config")
    Observable<BaseModel<AppConfig>> getConfig();

    /**
     * The map is sent as the request body through Retrofit's converter, and the answer is typed
     * with the same AppConfig envelope as getConfig.
     */
    @POST("api/ad/statistics")
    Observable<BaseModel<AppConfig>> adStatistics(@Body Map<String, Object> body);

    /**
     * The remote playlist id fills the {id} path segment, and each page carries up to size songs
     * together with the playlist header.
     */
    @GET("api/playlist/{id}")
    Maybe<BaseModel<YYPlaylist>> getPlaylistItems(@Path("id") String id, @Query("page") int page, @Query("size") int size);

    @GET("api/discovery/other")
    Flowable<BaseModel<OtherPlaylistModel>> getOtherPlaylists();

    @GET("api/tracks")
    Flowable<BaseModel<YYPlaylist>> freeMp3Tracks(@Query("page") int page, @Query("size") int size);

    @GET("api/singers")
    Flowable<BaseModel<SingerModel>> getSingers(@Query("page") int page, @Query("size") int size);

    @GET("api/playlists")
    Flowable<BaseModel<PlaylistPage>> getPlaylists(@Query("page") int page, @Query("size") int size);

    /**
     * No paging: the channels come back as one list of playlist headers.
     */
    @GET("api/fm/channels")
    Flowable<BaseModel<List<YYPlaylistInfo>>> getFMPlaylists();

    @GET("api/search")
    Maybe<BaseModel<YYPlaylist>> search(@Query("q") String query, @Query("page") int page, @Query("size") int size);
}
