/*
 * Reads the version name of this app's installed package; if the package manager can't find it,
 * prints the stack trace and returns an empty string.
 */
package com.garrivik.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApplicationUtil {

    /**
     * 获取本地软件版本名称
     */
    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
