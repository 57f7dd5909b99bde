/*
 * Callbacks through which a player reports its state code, its position with duration and buffer
 * percentage, and the song now playing.
 */
package com.project.gugu.music.ui.interfaces;

import com.project.gugu.music.service.database.collect.model.MusicEntity;

/** Player state, progress and current song. */
public interface OnVideoStateListener {
    void onVideoState(int state);

    void onProgressUpdate(long position, long duration, int bufferPercentage);

    void onVideoInfo(MusicEntity music);
}
