/*
 * A Robolectric shadow for AudioTrack that moves the playback head with SystemClock.uptimeMillis
 * at the track's sample rate, so audio time follows Robolectric's looper clock. Frames played are
 * the sum of played and the time since startedAt. pause adds the running time into played, flush
 * sets the count back to 0, and getPlaybackHeadPosition reports no more than the base shadow
 * counts.
 */
package com.project.gugu.music;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioTrack;

/** Plays the written audio at the track's sample rate on the looper clock (Robolectric's track plays it at once). */
@Implements(AudioTrack.class)
public class ClockedAudioTrack extends ShadowAudioTrack {
    @RealObject
    private AudioTrack track;
    /**
     * Frames counted up to the last pause; set back to 0 on flush.
     */
    private long played;
    /**
     * -1 while not playing; otherwise the uptime in ms from which frames are counted.
     */
    private long startedAt = -1;

    @Override
    @Implementation
    protected void play() {
        super.play();
        startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    protected void pause() {
        played = frames();
        startedAt = -1;
        // Runs the real AudioTrack.pause instead of the base shadow's version.
        Shadow.directlyOn(track, AudioTrack.class, "pause");
    }

    @Override
    @Implementation
    protected void flush() {
        super.flush();
        played = 0;
        // Counting restarts from now only if the track is playing; a paused track stays at -1.
        if (startedAt >= 0) startedAt = SystemClock.uptimeMillis();
    }

    @Override
    @Implementation
    protected int getPlaybackHeadPosition() {
        // Example: at 44100 Hz, 500 ms after play gives 500 × 44100 / 1000 = 22050 frames, capped
        // by the frames the base shadow counts.
        return (int) Math.min(super.getPlaybackHeadPosition(), frames());
    }

    private long frames() {
        return played + (startedAt < 0 ? 0 : (SystemClock.uptimeMillis() - startedAt) * track.getSampleRate() / 1000);
    }
}
