/*
 * Lets runTask report a task's result, or its exception, to the caller.
 */
package com.welrelor.workgroup;

public interface CanCallback<T> {
    void successComplete(T t);
    void fail(Throwable e);
}
