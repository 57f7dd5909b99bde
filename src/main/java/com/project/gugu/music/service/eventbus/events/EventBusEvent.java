package com.project.gugu.music.service.eventbus.events;

/** An EventBus message identified by its type code. */
public class EventBusEvent {
    private final int type;

    public EventBusEvent(int type) {
        this.type = type;
    }

    public int getEventType() {
        return type;
    }
}
