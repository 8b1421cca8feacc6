/*
 * Registers a new account from a user code and a password typed twice. onCreate sets the toolbar
 * with an up arrow and its own title view, finds the three fields, and routes the save button to
 * onClick. onClick runs TextCheckUtil checks in a fixed order and returns at the first failure. It
 * then posts usercode and password through NetService.regServer. On a success code it opens
 * LoginActivity and finishes; otherwise it shows the registration error.
 */
package com.garrivik.mattress.cloud.sys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garrivik.common.BaseActivity;
import com.garrivik.common.modal.ReturnObj;
import com.garrivik.common.net.HttpNet;
import com.garrivik.common.net.NetService;
import com.garrivik.common.util.ErrorHandler;
import com.garrivik.common.util.ProcessDialogUtil;
import com.garrivik.common.util.TextCheckUtil;
import com.garrivik.common.util.ToastUtil;
import com.garrivik.mattress.cloud.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText etUser;
    private EditText etNewPwd;
    private EditText etRNewPwd;
    private Button btnSave;
    private TextView tvBarTitle;
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        tvBarTitle = (TextView) findViewById(R.id.top_toolbar_title);
        tvBarTitle.setText(getResources().getString(R.string.cloud_title_register));
        // setSupportActionBar must run before getSupportActionBar can return this toolbar. The
        // built-in title is switched off because tvBarTitle shows it.
        mToolbar = (Toolbar) findViewById(R.id.top_toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // initView must run first, because setViewListener dereferences btnSave.
        initView();
        setViewListener();

    }

    private void setViewListener() {
        btnSave.setOnClickListener(this);
    }

    private void initView() {
        btnSave = (Button) findViewById(R.id.btnSave);

        etUser = (EditText) findViewById(R.id.etUser);
        etNewPwd = (EditText) findViewById(R.id.etNewPwd);
        etRNewPwd = (EditText) findViewById(R.id.etRNewPwd);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSave:
                // Only the first password field is sent; the second is used only for comparison.
                String user = etUser.getText().toString();
                String password = etNewPwd.getText().toString();

                // Each check returns a result whose isErr() stops the save. The order of the
                // checks decides which rule the user hears about first.
                TextCheckUtil textCheckUtil = new TextCheckUtil(this);
                if (textCheckUtil.CheckMaxLength(etUser, 20).isErr()) {
                    return;
                }
                if (textCheckUtil.CheckUserName(etUser).isErr()) {
                    return;
                }

                // The two password fields are compared before either is checked for emptiness.
                if (textCheckUtil.CheckEqual("注册密码", etNewPwd, etRNewPwd).isErr()) {
                    return;
                }

                if (textCheckUtil.CheckNull(etNewPwd).isErr()) {
                    return;
                }

                if (textCheckUtil.CheckNull(etRNewPwd).isErr()) {
                    return;
                }

                // Both callbacks close this progress dialog before doing anything else.
                ProcessDialogUtil.showProgress(this, true);
                NetService netService = HttpNet.getNet().create(NetService.class);
                Map<String, String> map = new HashMap<>();
                map.put("usercode", user);
                map.put("password", password);

                // As in login, Retrofit delivers these callbacks on the main thread, so they can
                // show toasts and start activities.
                netService.regServer(map).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ProcessDialogUtil.showProgress(RegisterActivity.this, false);
                        ResponseBody body = response.body();
                        Gson gson = new Gson();
                        try {
                            // body() is null for a non-2xx reply, so string() throws in that case
                            // and the catch block hands the error to ErrorHandler.
                            String jsonResult = body.string();
                            // Parsed as the raw ReturnObj type, because only the result code is
                            // read.
                            ReturnObj returnResult = gson.fromJson(jsonResult, ReturnObj.class);
                            if (returnResult.getCode().equals(ReturnObj.SUCCESS)) {
                                // On success it opens a new LoginActivity and finishes this
                                // screen, so Back does not return to the filled form.
                                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                                intent.putExtra("index", true);
                                RegisterActivity.this.startActivity(intent);
                                RegisterActivity.this.finish();
                            } else {
                                // Every non-success code shows the same generic registration
                                // error.
                                ToastUtil.showErrorMsg(getString(R.string.error_reg));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorHandler.HanderError(e);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A transport failure closes the dialog and goes to ErrorHandler, and the
                        // typed input stays in place.
                        ProcessDialogUtil.showProgress(RegisterActivity.this, false);
                        ErrorHandler.HanderError(t);
                    }
                });
                break;
        }
    }

    /**
     * Schedules a repeating task that first runs after 1000 ms and then every 1000 ms. Its first
     * run posts timer.cancel() to the UI thread, which stops further ticks.
     */
    private void setCodeTimeDown() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        timer.cancel();
                    }
                });
            }
        }, 1000, 1000);
    }
}
