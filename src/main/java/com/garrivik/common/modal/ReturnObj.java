package com.garrivik.common.modal;

/**
 * The cloud server's JSON reply: a code, a message, the data of the action and, after a login,
 * the token.
 */
public class ReturnObj<T> {
    public static final String SUCCESS = "200";
    public static final String LoginOut = "401";

    private String code;
    private String msg;
    private T data;
    private String token;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public String getToken() {
        return token;
    }
}
