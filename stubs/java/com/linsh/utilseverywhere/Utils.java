// Stand-in for com.linsh's utilseverywhere (not served by any registry): keeps the app context.
package com.linsh.utilseverywhere;

import android.content.Context;

public class Utils {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
