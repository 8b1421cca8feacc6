/*
 * Acts as the entry Application, so the Sophix hot-patch manager is configured before control
 * passes to MyApplication, which the @SophixEntry stub names. attachBaseContext installs MultiDex
 * first and then configures Sophix with the app's version name. Debug mode follows the manifest's
 * debuggable flag, and a load-status listener is attached. When a patch is preloaded but needs a
 * cold start, the listener raises MyApplication.isClose.
 */
package com.garrivik.imattress.sys;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixStubApplication extends SophixApplication {
    private final String TAG = "SophixStubApplication";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before initSophix, so the code it loads can come from secondary dex files.
        MultiDex.install(this);

        initSophix();
    }

    private void initSophix() {
        // Fallback reported to Sophix if the package lookup below throws.
        String appVersion = "1.0.0";
        try {
            appVersion = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        final SophixManager instance = SophixManager.getInstance();
        instance.setContext(this)
                .setAppVersion(appVersion)
                .setSecretMetaData(null, null, null)
                .setEnableDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
                        // 补丁加载回调通知
                        if (code == 1) {
                            // 表明补丁加载成功
                            Log.i(TAG, "sophix load patch success!");
                        } else if (code == 12) {
                            // 表明新补丁生效需要冷启动
                            MyApplication.isClose = true;
                            Log.i(TAG, "sophix preload patch success. restart app to make effect.");
                        }
                    }
                }).initialize();
    }

    /**
     * Names MyApplication as the class Sophix hands control to after patch loading.
     */
    @SophixEntry(MyApplication.class)
    static class RealApplicationStub {}
}
