/*
 * Signs a user in with a user code and password, then opens the device list. onCreate wires both
 * the keyboard's done action and the login button to attemptLogin and sets up the HTTP client. If
 * an earlier login saved credentials, it fills them back in and logs in at once. attemptLogin
 * checks that both fields are filled and posts them through NetService.loginServer. On a success
 * code it stores the token and usercode in GloabCloudInfo, saves the user name, the
 * AESUtil-encrypted password and isSave to shared preferences, starts DeviceListActivity and
 * finishes.
 */
package com.garrivik.mattress.cloud.sys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.garrivik.common.modal.ReturnObj;
import com.garrivik.common.net.HttpNet;
import com.garrivik.common.net.NetService;
import com.garrivik.common.util.AESUtil;
import com.garrivik.common.util.ApplicationUtil;
import com.garrivik.common.util.ErrorHandler;
import com.garrivik.common.util.ProcessDialogUtil;
import com.garrivik.common.util.SPUtil;
import com.garrivik.common.util.ToastUtil;
import com.garrivik.mattress.cloud.DeviceListActivity;
import com.garrivik.mattress.cloud.R;
import com.garrivik.mattress.cloud.modal.GloabCloudInfo;
import com.garrivik.mattress.cloud.modal.UserInfo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A login screen that offers login via user name/password.
 */
public class LoginActivity extends AppCompatActivity {

    // UI references.
    private EditText mUserView;
    private EditText mPasswordView;
    private Button btnLogin;
    private Button btnReg;
    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Set up the login form.
        mUserView = (EditText) findViewById(R.id.etUser);

        mPasswordView = (EditText) findViewById(R.id.etPwd);
        // The done action, or IME_NULL, which Android sends for an Enter key press, submits the
        // form like the login button. Returning true consumes the event.
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        btnReg = (Button) findViewById(R.id.btnReg);
        btnReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.putExtra("index", true);
                LoginActivity.this.startActivity(intent);
            }
        });

        String clientVer = ApplicationUtil.getLocalVersionName(this);
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        tvVersion.setText(clientVer);

        // attemptLogin builds its service from HttpNet.getNet(), so the client is set up here,
        // before the auto-login below can run.
        initNet();
        ZXingLibrary.initDisplayOpinion(getApplicationContext());

        // Auto-login with the saved credentials
        if (SPUtil.getSP().getBoolean("isSave", false)) {
            String user = SPUtil.getSP().getString("username", "");
            String pwd = SPUtil.getSP().getString("password", "");
            // The saved password is the ciphertext written after a successful login, so it is
            // decrypted with the same fixed key before it fills the field.
            pwd = AESUtil.decrypt(AESUtil.generateFixKey(), pwd);
            mUserView.setText(user);
            mPasswordView.setText(pwd);
            // Goes through the same checks and request as a manual login, so an empty saved value
            // stops with a field error.
            attemptLogin();
        }
    }

    private void initNet() {
        HttpNet.initNet();
    }

    /**
     * True only for five or more characters. For example, "abcd" gives false.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 4;
    }

    private void attemptLogin() {
        // Reset errors.
        mUserView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        final String user = mUserView.getText().toString();
        final String password = mPasswordView.getText().toString();

        // Both fields are checked before stopping, so each empty field shows its error. focusView
        // ends on the last failing check, which is the password field when both are empty.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid user name.
        if (TextUtils.isEmpty(user)) {
            mUserView.setError(getString(R.string.error_user_null));
            focusView = mUserView;
            cancel = true;
        }

        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_psd_null));
            focusView = mPasswordView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            ProcessDialogUtil.showProgress(this, true);
            // A new Retrofit service proxy is created on each attempt from the shared client.
            NetService netService = HttpNet.getNet().create(NetService.class);
            Map<String, String> map = new HashMap<>();
            map.put("usercode", user);
            map.put("password", password);

            // enqueue runs the request off the main thread, and Retrofit on Android delivers these
            // callbacks on the main thread, which is why they can touch views.
            netService.loginServer(map).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The dialog is closed first, before any parsing that can throw.
                    ProcessDialogUtil.showProgress(LoginActivity.this, false);
                    ResponseBody body = response.body();
                    Gson gson = new Gson();
                    try {
                        // Retrofit's body() is null for a non-2xx reply, so string() throws in
                        // that case and the catch block hands the error to ErrorHandler.
                        String jsonResult = body.string();
                        // The anonymous TypeToken subclass keeps the generic argument, so Gson
                        // builds getData() as a UserInfo rather than a generic map.
                        ReturnObj<UserInfo> returnResult = gson.fromJson(jsonResult, new TypeToken<ReturnObj<UserInfo>>() {
                        }.getType());
                        if (returnResult.getCode().equals(ReturnObj.SUCCESS)) {
                            GloabCloudInfo.token = returnResult.getToken();
                            GloabCloudInfo.usercode = returnResult.getData().getUSERCODE();

                            Intent intent = new Intent(LoginActivity.this, DeviceListActivity.class);
                            intent.putExtra("index", true);
                            LoginActivity.this.startActivity(intent);
                            //登录成功后保存账号密码
                            SharedPreferences.Editor sp = SPUtil.getSP().edit();
                            // The password is encrypted with the fixed key that onCreate decrypts
                            // with on the next launch. Setting isSave is what enables that
                            // auto-login.
                            String pwd = AESUtil.encrypt(AESUtil.generateFixKey(), password);
                            sp.putString("username", user);
                            sp.putString("password", pwd);
                            sp.putBoolean("isSave", true);
                            // commit writes synchronously, so the values are stored before
                            // finish() closes this screen.
                            sp.commit();
                            LoginActivity.this.finish();
                        } else {
                            // Any non-success code is reported as a wrong password, both on the
                            // field and in a toast.
                            mPasswordView.setError(getString(R.string.error_incorrect_password));
                            mPasswordView.requestFocus();
                            ToastUtil.showNormalToast(getString(R.string.error_incorrect_password));
                        }

                        // Runs after either branch, so both outcomes are logged.
                        Log.e("okhttp", returnResult.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorHandler.HanderError(e);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A transport or conversion failure closes the dialog and goes to the shared
                    // ErrorHandler. The form keeps its input for another try.
                    ProcessDialogUtil.showProgress(LoginActivity.this, false);
                    ErrorHandler.HanderError(t);
                }
            });
        }
    }
}
