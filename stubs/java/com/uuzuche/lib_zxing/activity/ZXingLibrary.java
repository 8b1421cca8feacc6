// Stand-in for com.uuzuche's lib_zxing (not served by any registry): records the screen's
// density and size, which its scanner screens would use.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class ZXingLibrary {
    public static float density;
    public static int screenWidth;
    public static int screenHeight;

    public static void initDisplayOpinion(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}
