/*
 * Makes an activity's content draw under a transparent status bar, choosing the window settings by
 * platform level; below API 19 the window is left unchanged.
 */
package com.garrivik.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ActivityUtil {

    /**
     * 沉浸式状态栏：内容延伸到透明的状态栏下
     */
    public static void setStatusBarFullTransparent(Activity activity) {
        Window window = activity.getWindow();
        // On API 21 and up the window paints the bar itself in a transparent colour, and the
        // layout flags let content start at the top of the screen.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // API 19 and 20 lack setStatusBarColor, so only the translucent-status flag is
            // available.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
