/*
 * Sets up app-wide services once per process: Bugly crash reporting with automatic upgrade checks
 * off, then the toast helper and the utility library, both given the application context. The
 * process name is read from the kernel's per-process command line and compared with the package
 * name, so that only the main process uploads crash reports. The static isClose flag is reset here
 * and raised by the patch listener in SophixStubApplication.
 */
package com.garrivik.imattress.sys;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.linsh.utilseverywhere.Utils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.garrivik.common.util.ToastUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MyApplication extends MultiDexApplication {
    /**
     * Set to true when a preloaded patch needs a cold start; onCreate sets it back to false.
     */
    public static boolean isClose;
    int appCount = 0;
    private static final String VALUE = "mattress";

    @Override
    public void onCreate() {
        super.onCreate();
        isClose = false;

        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // A null name means the read failed; that case counts as the main process, so reports are
        // still uploaded.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // The third argument false keeps Bugly's debug mode off.
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        //关闭自动检查升级
        Beta.autoCheckUpgrade = false;

        ToastUtil.setContext(this);
        Utils.init(context);
    }

    /* 获取进程名 */
    private static String getProcessName(int ipid) {
        BufferedReader reader = null;
        try {
            // For pid 1234 this opens "/proc/1234/cmdline", which holds the process name followed
            // by NUL bytes.
            reader = new BufferedReader(new FileReader("/proc/" + ipid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim removes every character at or below U+0020, which includes the trailing
                // NULs left by readLine.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // Runs on both the success and the failure path, so the file handle is released either
            // way.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
