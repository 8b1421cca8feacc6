/*
 * Shows short or long toasts through one stored Context, and snackbars on a window's content view.
 */
package com.garrivik.common.util;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.Window;
import android.widget.Toast;

/**
 * Toast使用工具类，MyApplication启动时设置Context
 */
public class ToastUtil {
    /**
     * Must be set through setContext before any toast method runs; every toast method uses this
     * context.
     */
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static void showNormalToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorMsg(String msg) {
        // Errors stay on screen longer: LENGTH_LONG, while normal and success messages use
        // LENGTH_SHORT.
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showSuccessMsg(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showSnackBar(Window window, String msg) {
        // Uses no stored context: the snackbar attaches to the window's android.R.id.content view.
        Snackbar.make(window.getDecorView().findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT).show();
    }
}
