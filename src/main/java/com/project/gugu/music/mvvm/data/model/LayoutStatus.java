package com.project.gugu.music.mvvm.data.model;

/** State of a list screen. */
public enum LayoutStatus {
    STATUS_LOADING, STATUS_SUCCESS, STATUS_EMPTY, STATUS_ERROR
}
