/*
 * Lets EventBus subscribers learn whether the FM player started or stopped, marked by the fixed
 * type code 15 from getEventType.
 */
package com.project.gugu.music.service.eventbus.events;

/** Type 15: whether the FM player runs. */
public class FMPlayerEvent extends EventBusEvent {
    private final boolean running;

    public FMPlayerEvent(boolean running) {
        super(15);
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }
}
