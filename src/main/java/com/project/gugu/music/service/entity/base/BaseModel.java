/*
 * Wraps each server answer as a status code next to the data; ConfigPresenter unwraps the data
 * without checking the code.
 */
package com.project.gugu.music.service.entity.base;

/** The backend's response envelope. */
public class BaseModel<T> {
    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
