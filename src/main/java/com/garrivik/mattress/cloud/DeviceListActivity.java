/*
 * Lists the logged-in user's bound devices and lets the user bind another one by serial number and
 * PIN. Each time the screen resumes, getDeviceList sends the user code and token from
 * GloabCloudInfo to the cloud server and replaces the list the adapter draws from. A successful
 * bindDevice reloads the list the same way. Before a row tap starts the detail or settings screen,
 * it stores the chosen device in GloabCloudInfo's static fields. Server replies are parsed into
 * ReturnObj; error codes go to showError, and thrown errors go to ErrorHandler.
 */
package com.garrivik.mattress.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.garrivik.common.BaseActivity;
import com.garrivik.common.modal.DeviceInfo;
import com.garrivik.common.modal.ReturnObj;
import com.garrivik.common.net.HttpNet;
import com.garrivik.common.net.NetService;
import com.garrivik.common.util.ErrorHandler;
import com.garrivik.common.util.ProcessDialogUtil;
import com.garrivik.common.util.TextCheckUtil;
import com.garrivik.common.util.ToastUtil;
import com.garrivik.mattress.cloud.adapter.DeviceInfoBaseAdapterNew;
import com.garrivik.mattress.cloud.modal.GloabCloudInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's bound devices, two per row. An online device opens its detail screen, an offline one
 * its settings. The list is read again whenever the screen shows.
 */
public class DeviceListActivity extends BaseActivity {

    /**
     * The adapter shares this list, so it is changed in place and never reassigned.
     */
    private List<DeviceInfo> mList = new ArrayList<>();
    private DeviceInfoBaseAdapterNew mAdapter;
    private EditText etDeviceSN;
    /**
     * Kept as a field so that a successful bind reply can close the dialog after the request
     * returns.
     */
    private PINDialog selfDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        setTitle(getResources().getString(R.string.cloud_title_devicelist));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DeviceInfoBaseAdapterNew(mList);
        recyclerView.setAdapter(mAdapter);

        //在线设备进入监控界面
        mAdapter.setOnItemClickListener(new DeviceInfoBaseAdapterNew.OnItemClickListener() {
            @Override
            public void onItemClick(String code) {
                // The device code is handed to the next screen only through this static field, so
                // it must be set before startActivity.
                GloabCloudInfo.devsn = code;
                startActivity(new Intent(DeviceListActivity.this, DetailInfoActivity.class));
            }
        });
        //离线设备进入设置界面
        mAdapter.setOnItemSettingClickListener(new DeviceInfoBaseAdapterNew.OnItemSettingClickListener() {
            @Override
            public void onItemClick(String code, String name) {
                GloabCloudInfo.devsn = code;
                GloabCloudInfo.devname = name;
                startActivity(new Intent(DeviceListActivity.this, CloudSettingActivity.class));
            }
        });

        etDeviceSN = (EditText) findViewById(R.id.etDeviceSN);
        findViewById(R.id.btnBind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckNull marks the field with its own message, so an empty serial number simply
                // stops here without opening the PIN dialog.
                if (new TextCheckUtil(DeviceListActivity.this).CheckNull(etDeviceSN).isErr()) {
                    return;
                }
                selfDialog = new PINDialog(DeviceListActivity.this);
                selfDialog.setTitle("输入PIN码");
                selfDialog.setYesOnclickListener("确定", new PINDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick(String pin) {
                        // The serial number is read again when Yes is pressed, so an edit made
                        // while the dialog is open is the one that gets bound.
                        bindDevice(etDeviceSN.getText().toString(), pin);
                    }
                });
                selfDialog.setNoOnclickListener("取消", new PINDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        selfDialog.dismiss();
                    }
                });
                selfDialog.show();
            }
        });

        //修改登录密码、退出登录
        findViewById(R.id.btnLoginSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DeviceListActivity.this, CloudSettingLoginPwdEditActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not only in onCreate, means a device bound or changed on another screen
        // shows up on return.
        getDeviceList();
    }

    /**
     * A new map is built on every call, so bindDevice can add its own keys without affecting other
     * requests.
     */
    private Map<String, String> userParams() {
        Map<String, String> map = new HashMap<>();
        map.put("usercode", GloabCloudInfo.usercode);
        map.put("token", GloabCloudInfo.token);
        return map;
    }

    //获取绑定的设备列表
    private void getDeviceList() {
        NetService netService = HttpNet.getNet().create(NetService.class);
        // enqueue runs the request off the main thread; Retrofit's Android callbacks arrive on the
        // main thread, where the list and adapter are updated.
        netService.getDeviceListServer(userParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The TypeToken keeps the generic List<DeviceInfo> type, so Gson builds
                    // DeviceInfo objects rather than plain maps. For a reply outside the 2xx
                    // range, Retrofit's body() is null, so this line throws and the catch below
                    // handles it.
                    ReturnObj<List<DeviceInfo>> obj = new Gson().fromJson(response.body().string(),
                            new TypeToken<ReturnObj<List<DeviceInfo>>>() {
                            }.getType());
                    // A reply with no code makes equals throw on null, and the catch block reports
                    // it.
                    if (obj.getCode().equals(ReturnObj.SUCCESS)) {
                        // Clearing first makes the server's list replace the old one; a success
                        // reply with null data leaves the screen empty.
                        mList.clear();
                        if (obj.getData() != null) {
                            mList.addAll(obj.getData());
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        showError(obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parsing and null errors, as well as network failures in onFailure, go to the
                    // same handler.
                    ErrorHandler.HanderError(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ErrorHandler.HanderError(t);
            }
        });
    }

    //绑定设备
    private void bindDevice(String devsn, String pin) {
        // The progress dialog is shown before the request and hidden first in both callbacks, so
        // every outcome removes it.
        ProcessDialogUtil.showProgress(this, true);
        Map<String, String> map = userParams();
        map.put("devsn", devsn);
        map.put("pin", pin);
        NetService netService = HttpNet.getNet().create(NetService.class);
        netService.bindDeviceServer(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ProcessDialogUtil.showProgress(DeviceListActivity.this, false);
                try {
                    // Parsed without a type token because only the code and message are read; data
                    // stays untyped.
                    ReturnObj obj = new Gson().fromJson(response.body().string(), ReturnObj.class);
                    if (obj.getCode().equals(ReturnObj.SUCCESS)) {
                        // The PIN dialog closes only on success; after a failure it stays open so
                        // the PIN can be entered again.
                        selfDialog.dismiss();
                        etDeviceSN.setText("");
                        ToastUtil.showSuccessMsg(getResources().getString(R.string.msg_binddevice_success));
                        // Reloads from the server rather than adding the device locally, so the
                        // list shows the server's view of the new binding.
                        getDeviceList();
                    } else {
                        showError(obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorHandler.HanderError(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ProcessDialogUtil.showProgress(DeviceListActivity.this, false);
                ErrorHandler.HanderError(t);
            }
        });
    }

    /**
     * Shows the server's message after a fixed prefix. Code 401 (ReturnObj.LoginOut) replaces it
     * with the error_logout string; for example, code 500 with msg "x" shows the prefix followed
     * by x.
     */
    private void showError(ReturnObj obj) {
        String emsg = "服务获取错误，具体原因：" + obj.getMsg();
        //登陆过期
        if (obj.getCode().equals(ReturnObj.LoginOut)) {
            emsg = getResources().getString(R.string.error_logout);
        }
        ToastUtil.showErrorMsg(emsg);
    }
}
