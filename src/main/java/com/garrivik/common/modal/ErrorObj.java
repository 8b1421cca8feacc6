package com.garrivik.common.modal;

/**
 * Result of a TextCheckUtil check: whether the field is wrong and the message shown on it.
 */
public class ErrorObj {
    private boolean err = false;
    private String errorStr;

    public boolean isErr() {
        return err;
    }

    public void setErr(boolean err) {
        this.err = err;
    }

    public String getErrorStr() {
        return errorStr;
    }

    public void setErrorStr(String errorStr) {
        this.errorStr = errorStr;
    }
}
