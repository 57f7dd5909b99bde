/*
 * Holds one MediaSessionCompat for the floating player service. The constructor creates the
 * session, sends its play, pause, next, previous and seek callbacks straight to
 * WindowPlayerService on the given handler's thread, and turns the session on. The service pushes
 * the current song through updateMetaData, and the play/pause state and position through
 * updatePlaybackState. getSessionToken hands the session to whoever needs to control it. release
 * has to be the last call, because it turns the session off and frees it.
 */
package com.project.gugu.music.utils.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.project.gugu.music.mvvm.player.IMusicServiceStub;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.ui.service.WindowPlayerService;

/** Media session of the player: publishes the playing song and state, routes media buttons to the service. */
public class MediaSessionManager {
    /**
     * Bitmask of the transport actions set on every PlaybackStateCompat built in
     * updatePlaybackState; it is the same six actions each time, whatever the current state.
     */
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SEEK_TO;
    private final WindowPlayerService mService;
    private final MediaSessionCompat mSession;

    public MediaSessionManager(IMusicServiceStub stub, Context context, Handler handler) {
        // The service is taken from the stub once; every callback and every metadata or state
        // getter below goes to this instance.
        mService = stub.getService();
        mSession = new MediaSessionCompat(context, "WindowPlayerService");
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // Callbacks run on the handler's looper, and each one only forwards to the service, so no
        // playback state is kept in this class.
        mSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                mService.play();
            }

            @Override
            public void onPause() {
                mService.pause();
            }

            @Override
            public void onSkipToNext() {
                mService.next();
            }

            @Override
            public void onSkipToPrevious() {
                mService.prev();
            }

            @Override
            public void onSeekTo(long pos) {
                mService.seekTo(pos);
            }
        }, handler);
        // The session must be active to receive media buttons; release turns it off again before
        // freeing it.
        mSession.setActive(true);
    }

    public void updateMetaData(MusicEntity music) {
        // The cover is read from the service's thumbnail at call time, so it reflects whatever the
        // service holds right now.
        updateMetaData(music, mService.getThumbnail());
    }

    public void updateMetaData(MusicEntity music, Bitmap cover) {
        // The duration comes from the player at call time; if the player does not know it yet, the
        // published value is whatever getDuration returns then.
        updateMetaData(music, cover, mService.getDuration());
    }

    public void updateMetaData(MusicEntity music, Bitmap cover, long duration) {
        // Each call builds fresh metadata and replaces the whole set, so a key not put here is not
        // carried over from the last song; the artist line is taken from getChannelTitle.
        mSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, music.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, music.getChannelTitle())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, cover)
                .build());
    }

    public void updatePlaybackState() {
        // Only playing or paused is reported. The position is a snapshot read from the service
        // now, with speed 1, so controllers extrapolate progress from it until the next call.
        mSession.setPlaybackState(new PlaybackStateCompat.Builder().setActions(ACTIONS)
                .setState(mService.isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
                        mService.getCurrentPosition(), 1f)
                .build());
    }

    public MediaSessionCompat.Token getSessionToken() {
        return mSession.getSessionToken();
    }

    public void release() {
        // The session is turned off and then freed; after this the session and its token cannot be
        // used, so playing again needs a new manager.
        mSession.setActive(false);
        mSession.release();
    }
}
