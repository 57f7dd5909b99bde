package com.project.gugu.music.service.eventbus.events;

/** Posted (sticky) when the player window state changes. */
public class PlayerStateChangeEvent {
    private final int state;

    public PlayerStateChangeEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
