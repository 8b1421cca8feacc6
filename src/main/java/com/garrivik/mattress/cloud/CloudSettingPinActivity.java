/*
 * Lets the user change the PIN of the cloud device currently held in GloabCloudInfo.devsn. The
 * save button checks the old PIN, new PIN and confirmation in order; only when all pass does
 * setPin send the old and new PIN with the stored token through NetService.changeBindPIN. A
 * success toast then closes the screen, while a failing code, or the LoginOut code with its own
 * error_logout message, is shown as an error toast and leaves the screen open for another try.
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

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for changing the bind PIN of the selected cloud device.
 */
public class CloudSettingPinActivity extends BaseActivity {

    private TextView tvBarTitle;
    private EditText etOldPsd;
    private EditText etNewPsd;
    private EditText etConfirmNewPsd;
    private Button btnSave;
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_setting_edit_pin);

        // The title is set on the toolbar's TextView because the action bar's built-in title is
        // turned off below.
        tvBarTitle = (TextView) findViewById(R.id.top_toolbar_title);
        tvBarTitle.setText(getResources().getString(R.string.cloud_title_settingbindpin));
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

        // Clears any error marker on the three fields before the first save attempt.
        etOldPsd.setError(null);
        etNewPsd.setError(null);
        etConfirmNewPsd.setError(null);

        initEvent();
    }

    private void initEvent() {
        // 修改PIN码
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldpsd = etOldPsd.getText().toString();
                String newpsd = etNewPsd.getText().toString();
                // The confirmation value is not sent; it only takes part in the CheckEqual
                // comparison.
                String confirmpsd = etConfirmNewPsd.getText().toString();

                TextCheckUtil textCheckUtil = new TextCheckUtil(getApplicationContext());

                // Each check returns at the first failure, so at most one problem is reported per
                // tap and setPin is reached only after the match check passes.
                if (textCheckUtil.CheckNull(etOldPsd).isErr()) {
                    return;
                }
                if (textCheckUtil.CheckNull(etNewPsd).isErr()) {
                    return;
                }
                if (textCheckUtil.CheckNull(etConfirmNewPsd).isErr()) {
                    return;
                }
                if (textCheckUtil.CheckEqual("新PIN码",etNewPsd,etConfirmNewPsd).isErr()) {
                    return;
                }

                setPin(oldpsd,newpsd);
            }
        });
    }

    /**
     * Sends the PIN change for GloabCloudInfo.devsn, authenticated by GloabCloudInfo.token.
     */
    private void setPin(String oldpsd, String newpsd) {
        // Shown until one of the two callbacks hides it.
        ProcessDialogUtil.showProgress(this, true);

        NetService service = HttpNet.getNet().create(NetService.class);
        Map<String, String> map = new HashMap<String, String>();
        map.put("devsn", GloabCloudInfo.devsn);
        map.put("token", GloabCloudInfo.token);
        map.put("oldpin", oldpsd);
        map.put("newpin", newpsd);
        // The map keys are the form field names changeBindPIN sends.
        Call<ResponseBody> call = service.changeBindPIN(map);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Hidden first so every outcome below closes the dialog.
                ProcessDialogUtil.showProgress(CloudSettingPinActivity.this, false);
                ResponseBody responseBody = response.body();
                Gson gson = new Gson();
                try {
                    // On a non-2xx status body() is null, so string() throws and the catch block
                    // handles it.
                    ReturnObj result = gson.fromJson(responseBody.string(), new TypeToken<ReturnObj>() {
                    }.getType());
                    if (result.getCode().equals(ReturnObj.SUCCESS)) {
                        ToastUtil.showSuccessMsg("修改PIN码成功");

                        // Unlike the password screen there is no sign-out; closing returns to the
                        // previous screen.
                        CloudSettingPinActivity.this.finish();
                    } else {
                        String msg = "服务获取错误，具体原因：" + result.getMsg();
                        // A LoginOut code replaces the server text with the error_logout resource
                        // string.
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
                ProcessDialogUtil.showProgress(CloudSettingPinActivity.this, false);
                // Covers requests that got no HTTP response at all.
                ErrorHandler.HanderError(t);
            }
        });
    }
}
