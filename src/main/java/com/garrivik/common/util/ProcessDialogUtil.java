/*
 * Shows or hides a modal, non-cancelable progress dialog kept in one static field. A later show
 * call dismisses the tracked dialog and replaces it, and any exception is swallowed.
 */
package com.garrivik.common.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;

import com.garrivik.common.R;

public class ProcessDialogUtil
{
    private static ProgressDialog dialog;
    /**
     * 显示等待的图标窗。
     *
     * @param swith true为打开，false为关闭。
     */
    public static void showProgress(Activity activity, boolean swith) {
        try {
          if (swith) {
                // Below API 13 nothing is shown, yet a later false call still dismisses whatever
                // dialog the field holds.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    if ((dialog != null) && dialog.isShowing() && (activity.isFinishing() == false))
                        dialog.dismiss();
                    dialog = ProgressDialog.show(activity, activity.getString(R.string.common_process_title), activity.getString(R.string.common_process_info), false, false);
                }
            } else {
                if (dialog != null)
                    dialog.dismiss();
            }
        } catch (Exception exp) {
            //ignore it
        }
    }
}
