/*
 * Read-only view of the backend's reply: a success flag, a code, a message and a payload of type
 * T. With no setters, only reflection fills these fields.
 */
package com.jalmetec.rephael.solardroid.retrofit.http;

/**
 * The backend's envelope around every answer.
 */
public class HttpResponse<T> {
    private boolean IsSuccess;
    private int Code;
    private String Message;
    private T Entity;

    public boolean IsSuccess() {
        return IsSuccess;
    }

    public int getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public T getEntity() {
        return Entity;
    }
}
