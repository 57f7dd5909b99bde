/*
 * Requests long-term music-stream audio focus for WindowPlayerService and pauses playback when
 * focus is lost.
 */
package com.project.gugu.music.utils.player;

import android.content.Context;
import android.media.AudioManager;

import com.project.gugu.music.ui.service.WindowPlayerService;

/** Holds audio focus for the player and pauses it when the focus is lost. */
public class AudioReactor implements AudioManager.OnAudioFocusChangeListener {
    private final WindowPlayerService mService;
    private final AudioManager mAudioManager;

    public AudioReactor(WindowPlayerService service) {
        mService = service;
        mAudioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
    }

    public void requestAudioFocus() {
        // Legacy stream-based request; the result code is ignored, and focus changes come to
        // onAudioFocusChange.
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void abandonAudioFocus() {
        mAudioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Every loss code is negative (loss, transient loss, may duck), so all of them pause.
        // Regaining focus is positive and does not resume playback.
        if (focusChange < 0 && mService.isPlaying()) {
            mService.pause();
        }
    }

    public void dispose() {
        // Only gives up focus; the service reference is kept.
        abandonAudioFocus();
    }
}
