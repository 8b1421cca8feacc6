/*
 * Splash screen that chooses between point-to-point mode and cloud mode. Once the location
 * permissions are held, either at start or after the EasyPermissions grant callback, a one-shot
 * timer waits 2 s. It then opens P2PIndexNewActivity if the connected Wi-Fi SSID contains one of
 * six prefixes, and LoginActivity otherwise. Two hidden buttons offer a manual path: they set the
 * PtoPMain singleton's isTest flag and run CheckConnectTask, which checks for a direct connection
 * up to three times off the UI thread and routes the same way. The screen also triggers a Bugly
 * upgrade check and hands the "config" preferences to SPUtil.
 */
package com.garrivik.imattress.sys;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;
import com.garrivik.common.util.ActivityUtil;
import com.garrivik.common.util.ApplicationUtil;
import com.garrivik.common.util.SPUtil;
import com.garrivik.common.util.ToastUtil;
import com.garrivik.imattress.R;
import com.garrivik.mattress.cloud.sys.LoginActivity;
import com.garrivik.mattress.p2p.P2PIndexNewActivity;
import com.garrivik.mattress.p2p.PtoPMain;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class WelcomeActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    Button btnTest;
    Button btnNormal;
    TextView tvVersion;

    /**
     * Holds the latest check task; each button click replaces it with a new one.
     */
    private CheckConnectTask mAuthTask = null;

    ProgressDialog progressDialog;

    /**
     * Created as a daemon timer (true), so it does not keep the process alive; onDestroy cancels
     * it.
     */
    Timer mTimer;// 定时器
    TimerTask mTimerTask;// 计时任务

    /**
     * Every entry must be held before the timer is scheduled.
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,

            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        //沉浸式状态栏
        ActivityUtil.setStatusBarFullTransparent(this);

        btnTest = (Button) findViewById(R.id.btnTest);
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //进入p2p模式
                PtoPMain ptoPMain = PtoPMain.getInstance();
                // Marks the test path; the normal button and the timer path set false.
                ptoPMain.isTest = true;

                mAuthTask = new CheckConnectTask();
                // An AsyncTask instance can execute only once, so each click builds a new task.
                mAuthTask.execute(ptoPMain);
            }
        });

        btnNormal = (Button) findViewById(R.id.btnNormal);
        btnNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PtoPMain ptoPMain = PtoPMain.getInstance();
                ptoPMain.isTest = false;

                mAuthTask = new CheckConnectTask();
                mAuthTask.execute(ptoPMain);
            }
        });

        tvVersion = (TextView) findViewById(R.id.tvVersion);
        tvVersion.setText(ApplicationUtil.getLocalVersionName(this));

        //正式上线隐藏
        btnTest.setVisibility(View.INVISIBLE);
        btnNormal.setVisibility(View.INVISIBLE);

        // Manual check, because MyApplication turns automatic upgrade checks off.
        Beta.checkUpgrade();

        // 定义一个定时器
        mTimer = new Timer(true);
        // Runs on the timer's background thread after the 2000 ms delay; it starts the next screen
        // and finishes this one from there.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                //进入普通模式
                PtoPMain ptoPMain = PtoPMain.getInstance();
                ptoPMain.isTest = false;

                Intent intent;
                if (WelcomeActivity.this.checkWIFI()) {
                    //点对点模式
                    intent = new Intent(WelcomeActivity.this, P2PIndexNewActivity.class);
                    startActivity(intent);

                    WelcomeActivity.this.finish();
                } else {
                    //云端模式
                    intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    startActivity(intent);

                    WelcomeActivity.this.finish();
                }
            }
        };

        // With permissions already held the task is scheduled here; otherwise onPermissionsGranted
        // schedules it after the user grants, using request code 1.
        if (EasyPermissions.hasPermissions(this, needPermissions)) {
            //处理有权限后的逻辑代码
            mTimer.schedule(mTimerTask, 2000);
        } else {
            //第一次申请权限，弹出系统的dialog
            EasyPermissions.requestPermissions(this, "申请位置权限", 1, needPermissions);
        }

        // Gives SPUtil the private "config" preferences for later screens.
        SPUtil.setSP(getSharedPreferences("config", MODE_PRIVATE));
    }

    @Override
    protected void onDestroy() {
        // Leaving before the 2 s delay ends must not open the next screen.
        mTimer.cancel();
        super.onDestroy();
    }

    private void showProgress(final boolean show) {
        // Below API 13 no dialog is created and progressDialog keeps its previous value; the show
        // argument is not read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            this.progressDialog = ProgressDialog.show(WelcomeActivity.this, "连接检查", "连接检查中,请稍后...", false, false);
        }
    }

    //请求许可
    public static void requestPermission(final Activity activity, String rationale, int requestCode, String perm) {
        EasyPermissions.requestPermissions(activity, rationale, requestCode, perm);
    }

    //接收授权结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    //成功申请权限回调方法
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        ToastUtil.showNormalToast("用户授权成功");

        // Same 2000 ms delay as the path where permissions are already held.
        mTimer.schedule(mTimerTask, 2000);
    }

    //申请权限失败时回调的方法
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ToastUtil.showNormalToast("用户授权失败");

        // "Don't ask again" leads to the app settings dialog; the activity finishes in either
        // case.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            //设置对话框
            new AppSettingsDialog.Builder(this).build().show();
        }

        finish();
    }

    private boolean checkWIFI() {
        boolean result = false;

        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Android returns the SSID wrapped in double quotes when it decodes as UTF-8, so the
        // contains checks below still match.
        String name = wm.getConnectionInfo().getSSID();

        // A match anywhere in the name counts, for example "\"Hisher_01\"" contains "Hisher_" and
        // selects point-to-point mode.
        if (name.contains("Hisher_")
                || name.contains("RuiH_")
                || name.contains("AiYi_")
                || name.contains("JiaMeng_")
                || name.contains("WeiLan_")
                || name.contains("JinMing_")) {
            result = true;
        }

        return result;
    }

    /**
     * Takes PtoPMain as input; each progress value is an attempt number, and the result tells
     * whether a direct connection was found.
     */
    private class CheckConnectTask extends AsyncTask<PtoPMain, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            WelcomeActivity.this.showProgress(true);
        }

        @Override
        protected Boolean doInBackground(PtoPMain... beans) {
            boolean result = false;

            // Stops at the first true result; progress is published only after a failed attempt.
            // Example: false, false, true publishes 1 and 2, then returns true. An exception ends
            // the retries with result false.
            for (int i = 0; i < 3; i++) {
                try {
                    result = beans[0].checkIsDirectConnectOne();

                    if (result == true) {
                        break;
                    }

                    publishProgress(i + 1);
                } catch (Exception e) {
                    break;
                }
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            //更新进度
            WelcomeActivity.this.progressDialog.setMessage("第" + values[0] + "次检查中……");
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            //更新进度条
            WelcomeActivity.this.progressDialog.dismiss();

            // Unboxing is fine here because doInBackground always returns a primitive-backed
            // value.
            if (success) {
                //点对点模式
                ToastUtil.showNormalToast("点对点模式");
                Intent intent = new Intent(WelcomeActivity.this, P2PIndexNewActivity.class);
                startActivity(intent);

                WelcomeActivity.this.finish();
            } else {
                //云端模式
                ToastUtil.showNormalToast("云端模式");
                Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                startActivity(intent);

                WelcomeActivity.this.finish();
            }
        }
    }
}
