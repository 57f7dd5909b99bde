package com.project.gugu.music.service.entity;

/** A group header of the My music tab. */
public class GroupEntity {
    private final String title;

    public GroupEntity(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
