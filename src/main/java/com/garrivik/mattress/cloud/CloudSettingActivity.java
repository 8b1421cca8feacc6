/*
 * Cloud-mode settings screen with three fixed rows in a RecyclerView: edit device name, set
 * binding PIN and unbind. initData fills the list before the adapter is built. A click maps the
 * row's code to an action: open one of two other settings screens, or show a PIN dialog whose
 * confirm button calls unBind. unBind posts the device serial, user code and token from
 * GloabCloudInfo, along with the entered PIN, through Retrofit. A success code starts
 * DeviceListActivity in a cleared task. Any other code shows the server message, or a logged-out
 * message.
 */
package com.garrivik.mattress.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrivik.common.BaseActivity;
import com.garrivik.common.adapter.SettingBaseAdapter;
import com.garrivik.common.modal.ReturnObj;
import com.garrivik.common.modal.SettingItemInfo;
import com.garrivik.common.net.HttpNet;
import com.garrivik.common.net.NetService;
import com.garrivik.common.util.ErrorHandler;
import com.garrivik.common.util.ProcessDialogUtil;
import com.garrivik.common.util.ToastUtil;
import com.garrivik.mattress.cloud.modal.GloabCloudInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 系统设置
 */
public class CloudSettingActivity extends BaseActivity {

    private TextView tvBarTitle;
    Toolbar mToolbar;

    /**
     * List positions match adapter positions, so onItemClick indexes it directly with pos.
     */
    private List<SettingItemInfo> mList = new ArrayList<>();

    private String CurSN = "";

    /**
     * The current unbind PIN dialog; a new one is created on each unbind click, and the unBind
     * response handler dismisses it.
     */
    private PINDialog selfDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_setting);

        tvBarTitle = findViewById(R.id.top_toolbar_title);
        tvBarTitle.setText(getResources().getString(R.string.cloud_title_syssetting));

        mToolbar = findViewById(R.id.top_toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Must run before the adapter is created, so that all three rows are present for the first
        // layout.
        initData();

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        SettingBaseAdapter mAdapter = new SettingBaseAdapter(mList);
        mRecyclerView.setAdapter(mAdapter);

        //item点击
        mAdapter.setOnItemClickListener(new SettingBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                Intent intent;

                SettingItemInfo item = CloudSettingActivity.this.mList.get(pos);
                String name = item.getCode();
                // Two steps map code to action. Example: code "3" gives id 2 and opens the unbind
                // dialog. An unknown code leaves id at -1, which reaches default and does nothing.
                int id = -1;
                switch (name) {
                    //编辑设备名称
                    case "1":
                        id = 0;
                        break;
                    //设置绑定PIN码
                    case "2":
                        id = 1;
                        break;
                    //解绑
                    case "3":
                        id = 2;
                        break;
                }
                switch (id) {
                    case 0:
                        //编辑设备名称
                        intent = new Intent(CloudSettingActivity.this, CloudSettingEditDeviceNameActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        //设置绑定PIN码
                        Context context = getApplicationContext();
                        intent = new Intent(context, CloudSettingPinActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        //解除绑定
                        selfDialog = new PINDialog(CloudSettingActivity.this);
                        selfDialog.setTitle("输入PIN码");
                        // The entered PIN goes straight to unBind; the dialog stays open until the
                        // response handler dismisses it.
                        selfDialog.setYesOnclickListener("确定", new PINDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick(String pin) {
                                unBind(pin);
                            }
                        });
                        selfDialog.setNoOnclickListener("取消", new PINDialog.onNoOnclickListener() {
                            @Override
                            public void onNoClick() {
                                // Cancel only closes the dialog; no request is sent.
                                selfDialog.dismiss();
                            }
                        });
                        selfDialog.show();
                        break;
                    default:
                }
            }
        });
    }

    /**
     * The codes "1", "2" and "3" must match the string cases in onItemClick, and row order sets
     * list position.
     */
    private void initData() {
        SettingItemInfo si;

        si = new SettingItemInfo();
        si.setCode("1");
        si.setName(getResources().getString(R.string.cloud_action_editdevicecaption));
        mList.add(si);

        si = new SettingItemInfo();
        si.setCode("2");
        si.setName(getResources().getString(R.string.cloud_action_setbindpin));
        mList.add(si);

        si = new SettingItemInfo();
        si.setCode("3");
        si.setName(getResources().getString(R.string.cloud_action_unbind));
        mList.add(si);
    }

    //解绑设备
    private void unBind(String currentPin) {
        // Hidden again in both onResponse and onFailure.
        ProcessDialogUtil.showProgress(CloudSettingActivity.this, true);

        NetService requestService = HttpNet.getNet().create(NetService.class);

        //新增参数
        Map<String, String> map = new HashMap<>();
        map.put("devsn", GloabCloudInfo.devsn);
        map.put("usercode", GloabCloudInfo.usercode);
        map.put("token", GloabCloudInfo.token);
        map.put("pin", currentPin);

        //网络请求
        Call<ResponseBody> call = requestService.unbindingDev(map);
        // enqueue runs the call asynchronously, and Retrofit on Android delivers these callbacks
        // on the main thread, so the UI calls inside are allowed.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ProcessDialogUtil.showProgress(CloudSettingActivity.this, false);

                // For a non-2xx reply body() is null. The exception this raises is caught below
                // and reported through ErrorHandler.
                ResponseBody responseBody = response.body();
                Gson gson = new Gson();
                try {
                    //json解析
                    ReturnObj ro = gson.fromJson(responseBody.string(), new TypeToken<ReturnObj>() {
                    }.getType());

                    // A null code from the server would throw here; the catch below handles it
                    // through ErrorHandler.
                    if (ro.getCode().equals(ReturnObj.SUCCESS)) {
                        //成功
                        ToastUtil.showSnackBar(getWindow(), getResources().getString(R.string.msg_unbinddevice_success));

                        Intent intent = new Intent(CloudSettingActivity.this, DeviceListActivity.class);
                        // NEW_TASK together with CLEAR_TASK drops the whole back stack, so Back
                        // cannot return to the screens of the unbound device.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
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
                } finally {
                    // Closes the PIN dialog after success, an error code or a parse failure;
                    // onFailure leaves it open.
                    selfDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ProcessDialogUtil.showProgress(CloudSettingActivity.this, false);

                // Transport failures such as no network or a timeout arrive here, not in
                // onResponse.
                ErrorHandler.HanderError(t);
            }
        });
    }
}
