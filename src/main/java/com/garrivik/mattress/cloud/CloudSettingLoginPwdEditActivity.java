/*
 * Lets a signed-in cloud user change the account password or log out of the app. The save button
 * checks the three fields in order, then editLoginPwd sends the old and new passwords, together
 * with the usercode and token held in GloabCloudInfo, through NetService.changePassword. Those two
 * values must already be set before the request is sent. A successful change and the exit button
 * both blank the saved username and password, set isSave to false and restart the app from its
 * launcher activity. Any other server code is shown as an error toast, and the LoginOut code uses
 * the error_logout string instead.
 */
package com.garrivik.mattress.cloud;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrivik.common.BaseActivity;
import com.garrivik.common.modal.ReturnObj;
import com.garrivik.common.net.HttpNet;
import com.garrivik.common.net.NetService;
import com.garrivik.common.util.ErrorHandler;
import com.garrivik.common.util.ProcessDialogUtil;
import com.garrivik.common.util.SPUtil;
import com.garrivik.common.util.TextCheckUtil;
import com.garrivik.common.util.ToastUtil;
import com.garrivik.mattress.cloud.modal.GloabCloudInfo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for changing the cloud login password, with a second button that logs out.
 */
public class CloudSettingLoginPwdEditActivity extends BaseActivity {

    private TextView tvBarTitle;
    private EditText etOldPsd;
    private EditText etNewPsd;
    private EditText etConfirmNewPsd;
    private Button btnSave;
    private Button btnExit;
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_setting_loginpsdedit);

        // The title goes on the toolbar's own TextView because the action bar's built-in title is
        // hidden below.
        tvBarTitle = (TextView) findViewById(R.id.top_toolbar_title);
        tvBarTitle.setText(getResources().getString(R.string.cloud_title_settingloginpwd));
        mToolbar = (Toolbar) findViewById(R.id.top_toolbar);
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);  // 设置返回按钮
            ab.setDisplayShowTitleEnabled(false); //不显示原始标题
        }

        etOldPsd = (EditText) findViewById(R.id.etOldPsd);
        etNewPsd = (EditText) findViewById(R.id.etNewPsd);
        etConfirmNewPsd = (EditText) findViewById(R.id.etNewConfirmPsd);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnExit = (Button) findViewById(R.id.btnExit);

        // Starts every field with no error marker, so only errors raised by the save checks are
        // shown.
        etOldPsd.setError(null);
        etNewPsd.setError(null);
        etConfirmNewPsd.setError(null);

        initEvent();
    }

    private void initEvent() {
        // 修改密码
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation text is read but not sent; it matters only through the
                // CheckEqual comparison below.
                String oldpsd = etOldPsd.getText().toString();
                String newpsd = etNewPsd.getText().toString();
                String confirmpsd = etConfirmNewPsd.getText().toString();

                TextCheckUtil textCheckUtil = new TextCheckUtil(getApplicationContext());

                // The checks run in order (old, new, confirm, then the match) and return at the
                // first one that reports an error, so each tap shows one problem at most and no
                // request is sent until all four pass.
                if (textCheckUtil.CheckNull(etOldPsd).isErr()) {
                    return;
                }
                if (textCheckUtil.CheckNull(etNewPsd).isErr()) {
                    return;
                }
                if (textCheckUtil.CheckNull(etConfirmNewPsd).isErr()) {
                    return;
                }
                if (textCheckUtil.CheckEqual("新密码",etNewPsd,etConfirmNewPsd).isErr()) {
                    return;
                }

                editLoginPwd(oldpsd,newpsd);
            }
        });
        // 退出登录
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the cleared username, password and isSave flag
                // are stored before the restart below reads them.
                SharedPreferences sp = SPUtil.getSP();
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("username", "");
                editor.putString("password", "");
                editor.putBoolean("isSave", false);
                editor.commit();


                Application context = CloudSettingLoginPwdEditActivity.this.getApplication();
                // PackageManager returns this launch intent with FLAG_ACTIVITY_NEW_TASK set, so it
                // can start from the Application context; adding CLEAR_TASK drops the existing
                // task and the app starts fresh at its launcher activity.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Sends the password change; validation has already passed, and the result arrives in one of
     * the two callbacks below.
     */
    private void editLoginPwd(String oldpsd, String newpsd) {
        // The progress dialog stays up until onResponse or onFailure hides it.
        ProcessDialogUtil.showProgress(this, true);

        NetService service = HttpNet.getNet().create(NetService.class);
        Map<String, String> map = new HashMap<String, String>();
        map.put("usercode", GloabCloudInfo.usercode);
        map.put("token", GloabCloudInfo.token);
        map.put("oldpassword", oldpsd);
        map.put("newpassword", newpsd);
        // The map keys are the form field names changePassword sends to the server.
        Call<ResponseBody> call = service.changePassword(map);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Hidden before parsing, so the dialog closes whether the outcome is success, a
                // server error or an exception.
                ProcessDialogUtil.showProgress(CloudSettingLoginPwdEditActivity.this, false);
                ResponseBody responseBody = response.body();
                Gson gson = new Gson();
                try {
                    // string() reads the whole body once; on a non-2xx status Retrofit leaves
                    // body() null, so this call throws and the catch block reports it.
                    ReturnObj result = gson.fromJson(responseBody.string(), new TypeToken<ReturnObj>() {
                    }.getType());
                    if (result.getCode().equals(ReturnObj.SUCCESS)) {
                        ToastUtil.showSuccessMsg("修改密码成功");

                        // Same sign-out steps as the exit button, so the user has to log in again
                        // with the new password.
                        SharedPreferences sp = SPUtil.getSP();
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("username", "");
                        editor.putString("password", "");
                        editor.putBoolean("isSave", false);
                        editor.commit();


                        Application context = CloudSettingLoginPwdEditActivity.this.getApplication();
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    } else {
                        // For example, a server msg of "token invalid" gives the prefix followed
                        // by "token invalid", unless the code is LoginOut.
                        String msg = "服务获取错误，具体原因：" + result.getMsg();
                        if (result.getCode().equals(ReturnObj.LoginOut))
                            msg = getResources().getString(R.string.error_logout);
                        ToastUtil.showErrorMsg(msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // JSON parsing problems and a missing body both end up here.
                    ErrorHandler.HanderError(ex);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when the request never got an HTTP response, for example when there is
                // no network.
                ProcessDialogUtil.showProgress(CloudSettingLoginPwdEditActivity.this, false);
                ErrorHandler.HanderError(t);
            }
        });
    }
}
