/*
 * Wraps a value so that getContentIfNotHandled returns it to the first caller only and null
 * afterwards, while peekContent always returns it.
 */
package com.project.gugu.music.mvvm.utils;

/** LiveData content that is handled once. */
public class Event<T> {
    private final T content;
    private boolean hasBeenHandled;

    public Event(T content) {
        this.content = content;
    }

    public T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }

    public T peekContent() {
        return content;
    }
}
