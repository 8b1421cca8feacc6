/*
 * Edits the two numeric device settings sent to the server as cfgtemp and cfghum for the device in
 * GloabCloudInfo.devsn. The caller may pass the current values as "WD" and "SD" string extras,
 * which fill the fields. Save parses both fields, checks them against 20 to 40 and 30 to 80, and
 * setData posts them with the stored token through NetService.setDeviceInfoServer. On success the
 * screen returns result code 2 and closes; otherwise an error toast is shown and the screen stays
 * open.
 */
package com.garrivik.mattress.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for editing the WD and SD values of the selected cloud device.
 */
public class CloudSettingWDEditActivity extends BaseActivity {

    private EditText etWD;
    private EditText etSD;
    private Button btnSave;
    /**
     * Copies of the starting values taken from the launching intent.
     */
    private String curWD;
    private String curSD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_setting_wdedit);
        // This screen sets the window title instead of using a custom toolbar title view.
        setTitle(getResources().getString(R.string.cloud_title_settingwdsd));

        etWD = (EditText) findViewById(R.id.etWD);
        etSD = (EditText) findViewById(R.id.etSD);
        btnSave = (Button) findViewById(R.id.btnSave);

        etWD.setError(null);
        etSD.setError(null);

        Intent it = getIntent();
        // Each extra is optional; without it the field keeps whatever the layout gives it.
        if (it.hasExtra("WD")) {
            curWD = it.getStringExtra("WD");
            etWD.setText(String.valueOf(curWD));
        }

        if (it.hasExtra("SD")) {
            curSD = it.getStringExtra("SD");
            etSD.setText(String.valueOf(curSD));
        }

        initEvent();
    }

    private void initEvent() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextCheckUtil textCheckUtil = new TextCheckUtil(CloudSettingWDEditActivity.this);

                // Empty fields are rejected before parsing, so Integer.valueOf never sees an empty
                // string.
                if (textCheckUtil.CheckNull(etWD).isErr()) {
                    return;
                }
                if (textCheckUtil.CheckNull(etSD).isErr()) {
                    return;
                }
                // For example, the text "25" becomes 25 here and is sent as "25" under cfgtemp.
                int wd = Integer.valueOf(etWD.getText().toString());
                int sd = Integer.valueOf(etSD.getText().toString());

                // The limits handed to CheckNumRange are 20 and 40 for etWD and 30 and 80 for
                // etSD; the first failure returns without sending.
                if (textCheckUtil.CheckNumRange(etWD, 20, 40).isErr()) {
                    return;
                }
                if (textCheckUtil.CheckNumRange(etSD, 30, 80).isErr()) {
                    return;
                }

                setData(wd,sd);
            }
        });
    }

    /**
     * Sends both values as strings with the device serial and token; the callbacks hide the
     * progress dialog.
     */
    private void setData(int wd, int sd) {
        ProcessDialogUtil.showProgress(this, true);

        NetService service = HttpNet.getNet().create(NetService.class);
        Map<String, String> map = new HashMap<String, String>();
        map.put("devsn", GloabCloudInfo.devsn);
        map.put("token", GloabCloudInfo.token);
        // The server keys are cfgtemp for wd and cfghum for sd.
        map.put("cfgtemp", String.valueOf(wd));
        map.put("cfghum", String.valueOf(sd));
        Call<ResponseBody> call = service.setDeviceInfoServer(map);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Hidden before parsing so every path below closes the dialog.
                ProcessDialogUtil.showProgress(CloudSettingWDEditActivity.this, false);
                ResponseBody responseBody = response.body();
                Gson gson = new Gson();
                try {
                    // A null body on a non-2xx status makes string() throw, which the catch block
                    // reports.
                    ReturnObj result = gson.fromJson(responseBody.string(), new TypeToken<ReturnObj>() {
                    }.getType());
                    if (result.getCode().equals(ReturnObj.SUCCESS)) {
                        ToastUtil.showSuccessMsg(getResources().getString(R.string.msg_setdeviceinfo_success));

                        // Result code 2 tells the launching screen the values were saved, so it
                        // can refresh them.
                        CloudSettingWDEditActivity.this.setResult(2);
                        CloudSettingWDEditActivity.this.finish();
                    } else {
                        String msg = "服务获取错误，具体原因：" + result.getMsg();
                        // The LoginOut code swaps in the error_logout resource string.
                        if (result.getCode().equals(ReturnObj.LoginOut))
                            msg = getResources().getString(R.string.error_logout);
                        ToastUtil.showErrorMsg(msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ErrorHandler.HanderError(ex);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ProcessDialogUtil.showProgress(CloudSettingWDEditActivity.this, false);
                // Reached when no HTTP response arrives.
                ErrorHandler.HanderError(t);
            }
        });
    }
}
