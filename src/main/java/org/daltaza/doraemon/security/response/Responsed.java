/*
 * Envelope of a sign-on server reply: a success flag, a message and a typed result. It has no
 * setters, so values come from the constructor or field-level deserialization; success is a boxed
 * Boolean and may be null.
 */
package org.daltaza.doraemon.security.response;

/**
 *
 * 描述 : 服务端响应
 *
 */
public class Responsed<T> {
    private Boolean success;
    private String message;
    private T result;

    public Responsed(Boolean success, String message, T result) {
        this.success = success;
        this.message = message;
        this.result = result;
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
