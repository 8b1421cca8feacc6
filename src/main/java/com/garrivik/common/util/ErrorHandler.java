/*
 * Turns a network failure into a toast: an unknown-error text for null, a timeout prompt only when
 * the message equals "timeout" exactly, and a generic error otherwise.
 */
package com.garrivik.common.util;

public class ErrorHandler
{
    public static void HanderError(Throwable e) {
        if (e == null)
        {
            ToastUtil.showNormalToast("网络访问发生未知异常，请稍后再试");
            return;
        }

        if (e.getMessage() == null)
        {
            ToastUtil.showNormalToast("网络访问异常，请稍后再试");
            return;
        }

        if (e.getMessage().equals("timeout"))
            ToastUtil.showNormalToast("获取数据超时,请重新获取");
        else
            ToastUtil.showNormalToast("网络访问异常，请稍后再试");
    }

}
