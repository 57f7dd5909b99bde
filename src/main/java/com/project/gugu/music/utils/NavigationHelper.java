/*
 * Static helpers that turn a UI request into an Android Intent for a specific screen, attach the
 * extras that screen needs, and start it from the caller's Context. A second group starts playback
 * instead of opening a screen. Playlist, album and artist screens receive their data as extras
 * under shared keys from YYConstants, so the receiving activities must read those same keys. Every
 * list-playback entry point ends in one private playVideos, which checks the list, requires the
 * floating-window permission, posts an EventBus event when notifications are off, posts a sticky
 * FMPlayerEvent and then hands the queue to PlayManager with a music type code. The single-item
 * playVideo takes the same steps but calls PlayManager.playOnline.
 */
package com.project.gugu.music.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.player.PlayManager;
import com.project.gugu.music.mvvm.ui.activity.DownloadManagerActivity;
import com.project.gugu.music.mvvm.ui.local.activity.AlbumDetailActivity;
import com.project.gugu.music.mvvm.ui.local.activity.LocalMusicActivity;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.database.collect.model.PlaylistEntity;
import com.project.gugu.music.service.entity.AppConfig;
import com.project.gugu.music.service.eventbus.events.EventBusEvent;
import com.project.gugu.music.service.eventbus.events.FMPlayerEvent;
import com.project.gugu.music.service.firebase.AnalyticsHelper;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.ui.activity.LocalPlaylistActivity;
import com.project.gugu.music.ui.activity.PlaylistActivity;
import com.project.gugu.music.ui.activity.SearchActivity;
import com.yuyakaido.android.rxmedialoader.entity.Album;
import com.yuyakaido.android.rxmedialoader.entity.Artist;
import com.yuyakaido.android.rxmedialoader.util.PermissionUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class NavigationHelper {
    public static void openUserCreatedPlaylist(Context context, PlaylistEntity playlist) {
        // A null playlist returns quietly, so callers need not check. The title comes from the
        // playlist itself, while the favorite and history variants below use localized string
        // resources.
        if (playlist == null) {
            return;
        }
        final Intent intent = new Intent(context, LocalPlaylistActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(YYConstants.EXTRA_PLAYLIST_INFO, playlist);
        bundle.putString(YYConstants.EXTRA_PLAYLIST_TITLE, playlist.getTitle());
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    /**
     * Opens PlaylistActivity without EXTRA_IS_AUDIO. openRemoteAudioPlaylist makes the same call
     * but also sets that flag to true.
     */
    public static void openRemotePlaylist(Context context, PlaylistEntity item) {
        Intent intent = new Intent(context, PlaylistActivity.class);
        intent.putExtra(YYConstants.EXTRA_PLAYLIST_INFO, item);
        context.startActivity(intent);
    }

    public static void openRemoteAudioPlaylist(Context context, PlaylistEntity item) {
        Intent intent = new Intent(context, PlaylistActivity.class);
        intent.putExtra(YYConstants.EXTRA_PLAYLIST_INFO, item);
        intent.putExtra(YYConstants.EXTRA_IS_AUDIO, true);
        context.startActivity(intent);
    }

    public static void openLocalMusic(Context context, PlaylistEntity playlistEntity) {
        Intent intent = new Intent(context, LocalMusicActivity.class);
        context.startActivity(intent);
    }

    /**
     * Albums and artists both open AlbumDetailActivity. They differ only in the extra key used:
     * EXTRA_ALBUM here, EXTRA_ARTIST in openArtistDetail.
     */
    public static void openAlbumDetail(Context context, Album item) {
        Intent intent = new Intent(context, AlbumDetailActivity.class);
        intent.putExtra(YYConstants.EXTRA_ALBUM, item);
        context.startActivity(intent);
    }

    public static void openArtistDetail(Context context, Artist item) {
        Intent intent = new Intent(context, AlbumDetailActivity.class);
        intent.putExtra(YYConstants.EXTRA_ARTIST, item);
        context.startActivity(intent);
    }

    public static void openDownloadPlaylist(Context context, PlaylistEntity playlistEntity) {
        Intent intent = new Intent(context, DownloadManagerActivity.class);
        intent.putExtra(YYConstants.EXTRA_PLAYLIST_INFO, playlistEntity);
        context.startActivity(intent);
    }

    public static void openMyFavoritePlaylist(Context context, PlaylistEntity playlist) {
        if (playlist == null) {
            return;
        }
        final Intent intent = new Intent(context, LocalPlaylistActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(YYConstants.EXTRA_PLAYLIST_INFO, playlist);
        // The title is the collect_favorite resource string, not the playlist's own title, so it
        // follows the app's language.
        bundle.putString(YYConstants.EXTRA_PLAYLIST_TITLE, context.getString(R.string.collect_favorite));
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    public static void openHistoryPlaylist(Context context, PlaylistEntity playlist) {
        if (playlist == null) {
            return;
        }
        final Intent intent = new Intent(context, LocalPlaylistActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(YYConstants.EXTRA_PLAYLIST_INFO, playlist);
        bundle.putString(YYConstants.EXTRA_PLAYLIST_TITLE, context.getString(R.string.recently_play));
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    public static void openArtistPage(Context context, String artist, String pid_key) {
        Intent intent = new Intent(context, CommonActivity.class);
        // The AppConfig permission flag picks both the CommonActivity fragment and its extras.
        // With permission, fragmentType 4 gets the singer name. Without it, fragmentType 5 gets
        // the pid key and the artist name.
        if (AppConfig.getInstance().hasPermission()) {
            intent.putExtra("fragmentType", 4);
            intent.putExtra("singerName", artist);
        } else {
            intent.putExtra("fragmentType", 5);
            intent.putExtra("pid", pid_key);
            intent.putExtra("artist", artist);
        }
        context.startActivity(intent);
    }

    public static void openSearch(Context context, String content) {
        final Intent intent = new Intent(context, SearchActivity.class);
        // A null query leaves the "content" extra absent rather than storing a null value.
        if (content != null) intent.putExtra("content", content);
        context.startActivity(intent);
    }

    public static void openPrivacyPolicy(Context context) {
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra("fragmentType", 6);
        context.startActivity(intent);
    }

    public static void openFAQ(Context context) {
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra("fragmentType", 8);
        context.startActivity(intent);
        // The analytics event is logged only after startActivity returns, so an exception while
        // starting skips it.
        AnalyticsHelper.eventClickMenuItem(context, AnalyticsHelper.CLICK_FAQ);
    }

    public static void openShare(Context context) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // The share text appends the Play Store URL held by AppConfig, not the URL_GOOGLE_PLAY
        // constant.
        share.putExtra(Intent.EXTRA_TEXT, "Try Free Music APP! " + AppConfig.getInstance().getUrl_google_play());
        share.setType("text/plain");
        // Wrapping the intent in createChooser makes the system show the app picker each time.
        context.startActivity(Intent.createChooser(share, "Share to"));
        AnalyticsHelper.eventClickMenuItem(context, AnalyticsHelper.CLICK_SHARE);
    }

    public static void openBrowser(Context context, String url) {
        Uri webpage = Uri.parse(url);

        // Only ActivityNotFoundException is caught. It is reported to Crashlytics and the method
        // returns with no message to the user.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, webpage));
        } catch (ActivityNotFoundException e) {
            // Handle device has no browser
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The public play methods differ only in the music type and FM flag they pass. For example,
     * playAudiosFromFm sends MUSIC_TYPE_FREEAUDIO_FM (2) with isFromFm true, and playVideosLocal
     * sends MUSIC_TYPE_LOCAL (0) with false.
     */
    public static void playVideos(Context context, ArrayList<MusicEntity> list, int index, String pid) {
        playVideos(context, list, index, pid, YYConstants.MUSIC_TYPE_YOUTUBE, false);
    }

    public static void playAudios(Context context, ArrayList<MusicEntity> list, int index, String pid) {
        playVideos(context, list, index, pid, YYConstants.MUSIC_TYPE_FREEAUDIO, false);
    }

    public static void playVideosLocal(Context context, ArrayList<MusicEntity> list, int index, String pid) {
        playVideos(context, list, index, pid, YYConstants.MUSIC_TYPE_LOCAL, false);
    }

    public static void playAudiosFromFm(Context context, ArrayList<MusicEntity> list, int index, String pid) {
        playVideos(context, list, index, pid, YYConstants.MUSIC_TYPE_FREEAUDIO_FM, true);
    }

    public static void playVideosFromFm(Context context, ArrayList<MusicEntity> list, int index, String pid) {
        playVideos(context, list, index, pid, YYConstants.MUSIC_TYPE_YOUTUBE_FM, true);
    }

    //start play video
    private static void playVideos(Context context, ArrayList<MusicEntity> list, int index, String pid, int musicType, boolean isFromFm) {
        // An empty list returns before any permission check or event, so nothing is posted. The
        // list itself must not be null, since isEmpty is called on it.
        if (list.isEmpty()) return;

        // Without the floating-window permission, playback does not start and no events are
        // posted.
        if (!checkOverlayPermission(context)) {
            return;
        }

        // Disabled notifications only post an event; playback still goes on.
        if (!PermissionUtil.areNotificationsEnabled(context)) {
            EventBus.getDefault().post(new EventBusEvent(16));
        }

        // The event is posted sticky and before PlayManager starts, so a subscriber that registers
        // later still receives the latest FM flag for this queue.
        EventBus.getDefault().postSticky(new FMPlayerEvent(isFromFm));

        PlayManager.play(index, list, pid, musicType);
    }

    /**
     * Single-item playback always marks the session as not from FM.
     */
    public static void playVideo(Context context, MusicEntity model) {
        if (model == null) return;

        if (!checkOverlayPermission(context)) {
            return;
        }

        if (!PermissionUtil.areNotificationsEnabled(context)) {
            EventBus.getDefault().post(new EventBusEvent(16));
        }

        EventBus.getDefault().postSticky(new FMPlayerEvent(false));

        PlayManager.playOnline(model);
    }

    private static boolean checkOverlayPermission(Context context) {
        // OVERLAY_PERMISSION_REQ_CODE (256) is passed as the request code for the floating-window
        // permission check.
        return PermissionsCheckerUtil.checkFloatPermission(context, YYConstants.OVERLAY_PERMISSION_REQ_CODE);
    }
}
