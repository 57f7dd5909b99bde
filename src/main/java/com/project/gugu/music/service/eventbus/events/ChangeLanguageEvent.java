package com.project.gugu.music.service.eventbus.events;

/** Posted when the user picks another app language. */
public class ChangeLanguageEvent {
    private final String language;

    public ChangeLanguageEvent(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
