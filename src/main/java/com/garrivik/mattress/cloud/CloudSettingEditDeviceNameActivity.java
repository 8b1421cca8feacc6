/*
 * Renames the current cloud device. The field shows the stored name from GloabCloudInfo as a hint.
 * Save checks through TextCheckUtil that the name is present and at most 16 characters long.
 * editDeviceName then URL-encodes the name and posts it with the device serial and token. On a
 * success code the shared devname is updated from the field and the screen closes. Other codes
 * show the server message or a logged-out message, and transport or parse errors go to
 * ErrorHandler.
 */
package com.garrivik.mattress.cloud;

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
import com.garrivik.common.util.TextCheckUtil;
import com.garrivik.common.util.ToastUtil;
import com.garrivik.mattress.cloud.modal.GloabCloudInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CloudSettingEditDeviceNameActivity extends BaseActivity {
    private EditText etDeviceName;
    private Button btnSave;

    Toolbar mToolbar;
    private TextView tvBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_setting_edit_devicename);

        tvBarTitle = findViewById(R.id.top_toolbar_title);
        tvBarTitle.setText(getResources().getString(R.string.cloud_title_settingeditdevicename));

        mToolbar = findViewById(R.id.top_toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        etDeviceName = (EditText)findViewById(R.id.etDeviceName);
        // Set as a hint, not as text, so the field starts empty and a new name has to be typed.
        etDeviceName.setHint(GloabCloudInfo.devname);
        btnSave = (Button) findViewById(R.id.btnSave);

        initEvent();
    }

    private void initEvent() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //保存
                String name = etDeviceName.getText().toString();
                TextCheckUtil util = new TextCheckUtil(CloudSettingEditDeviceNameActivity.this.getApplicationContext());

                //检查设备名称
                if (util.CheckNull(etDeviceName).isErr()) {
                    return;
                }

                // The limit applies to the typed text; encoding comes later, so the sent value can
                // be longer. Each CJK character, for example, becomes nine characters (three %XX
                // bytes).
                if (util.CheckMaxLength(etDeviceName, 16).isErr()) {
                    return;
                }

                editDeviceName(name);
            }
        });
    }

    //编辑设备名称
    private void editDeviceName(String newName) {
        ProcessDialogUtil.showProgress(CloudSettingEditDeviceNameActivity.this, true);

        NetService requestService = HttpNet.getNet().create(NetService.class);

        //新增参数
        Map<String, String> map = new HashMap<>();
        map.put("devsn", GloabCloudInfo.devsn);

        try {
            // Spaces become '+', so "my bed" is sent as "my+bed"; UTF-8 is always supported, so
            // the catch is not reached in practice.
            newName = URLEncoder.encode(newName, "UTF-8");
        } catch (Exception ex) {
            // 转码失败时使用原名称
        }

        // Holds the encoded name, or the raw one if encoding threw.
        map.put("aliasName", newName);
        map.put("token", GloabCloudInfo.token);

        //网络请求
        Call<ResponseBody> call = requestService.updateDevAliasName(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Hidden on both outcomes, here and in onFailure.
                ProcessDialogUtil.showProgress(CloudSettingEditDeviceNameActivity.this, false);

                // For a non-2xx reply body() is null. The exception this raises is caught below
                // and reported through ErrorHandler.
                ResponseBody responseBody = response.body();
                Gson gson = new Gson();
                try {
                    //json解析
                    ReturnObj ro = gson.fromJson(responseBody.string(), new TypeToken<ReturnObj>() {
                    }.getType());

                    if (ro.getCode().equals(ReturnObj.SUCCESS)) {
                        //成功
                        ToastUtil.showSnackBar(getWindow(), CloudSettingEditDeviceNameActivity.this.getResources().getString(R.string.msg_editdevicename_success));

                        // Stores the field's plain text, not the encoded newName, so the hint
                        // shows a readable name next time.
                        GloabCloudInfo.devname =CloudSettingEditDeviceNameActivity.this.etDeviceName.getText().toString();
                        // Returns to the settings list.
                        finish();
                    } else {
                        //失败
                        String emsg = "服务获取错误，具体原因：";
                        emsg += ro.getMsg();
                        //登陆过期
                        if (ro.getCode().equals(ReturnObj.LoginOut)) {
                            emsg = getResources().getString(R.string.error_logout);
                        }
                        ToastUtil.showErrorMsg(emsg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ErrorHandler.HanderError(ex);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ProcessDialogUtil.showProgress(CloudSettingEditDeviceNameActivity.this, false);

                // Transport failures leave the screen open, so the user can press Save again.
                ErrorHandler.HanderError(t);
            }
        });
    }
}
