/*
 * Holds one shared SharedPreferences instance; getSP returns null until setSP has been called.
 */
package com.garrivik.common.util;

import android.content.SharedPreferences;

public class SPUtil {
    private static SharedPreferences sharedPreferences;

    public static void setSP(SharedPreferences sp){
        sharedPreferences = sp;
    }

    public static SharedPreferences getSP(){
        return sharedPreferences;
    }
}
