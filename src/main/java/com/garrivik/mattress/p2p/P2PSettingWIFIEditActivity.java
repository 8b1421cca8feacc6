/*
 * Lets the user pick a nearby Wi-Fi network and send its name and password to the device through
 * PtoPMain, then leave P2P mode. On creation the activity sets up the toolbar and the list, then
 * checks location permission and Wi-Fi state. Loading goes through initRecycler, which fills
 * realWifiList from a deduplicated scan and binds row clicks. A click sends the network name, and
 * only on success opens WIFIDialog, whose confirm button sends the password through setWIFIPwd. A
 * successful password updates the selected-network row and shows a prompt whose confirm button
 * relaunches the app.
 */
package com.garrivik.mattress.p2p;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivik.common.BaseActivity;
import com.garrivik.common.util.ToastUtil;

import guo.wifilistconnect.WifiSupport;
import guo.wifilistconnect.adapter.WifiListAdapter;
import guo.wifilistconnect.bean.WifiBean;
import guo.wifilistconnect.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class P2PSettingWIFIEditActivity extends BaseActivity {

    private RecyclerView recyWifiList;
    private ImageView imgvSelectWifiIcon;
    private ImageView imgvSelectWifiArrow;
    private TextView tvBarTitle;
    private Button btnRefresh;
    private TextView tvSelectWifi;
    private TextView tvWifiFlag;
    Toolbar mToolbar;
    private Switch swWIFI;
    private LinearLayout llWIFI;
    /**
     * Kept as a field so setWIFIPwd can dismiss the dialog after a successful password call; it is
     * replaced on each row click.
     */
    private WIFIDialog selfDialog;
    /**
     * Set from checkPermission on creation and updated by onRequestPermissionsResult; initRecycler
     * only scans while it is true.
     */
    private boolean mHasPermission;
    /**
     * The adapter is given this list by reference. sortScaResult changes it in place and the click
     * handler reads it by row position, so it must not be swapped for a new list.
     */
    List<WifiBean> realWifiList = new ArrayList<>();
    private WifiListAdapter adapter;


    /**
     * Matched in onRequestPermissionsResult to pick out the answer to requestPermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_setting_wifiedit_new);
        //初始化标题栏
        tvBarTitle = findViewById(R.id.top_toolbar_title);
        tvBarTitle.setText(getResources().getString(R.string.p2p_action_wifi));
        mToolbar = findViewById(R.id.top_toolbar);
        setSupportActionBar(mToolbar);
        //显示返回按钮
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            //不显示重复的标题
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // 初始化控件
        swWIFI = findViewById(R.id.swWIFI);
        llWIFI = findViewById(R.id.llWIFI);

        btnRefresh = findViewById(R.id.btnRefresh);
        tvWifiFlag = (TextView) findViewById(R.id.tvWifiFlag);
        tvSelectWifi = findViewById(R.id.tvSelectWifi);
        imgvSelectWifiArrow = findViewById(R.id.imgvSelectWifiArrow);
        imgvSelectWifiIcon = findViewById(R.id.imgvSelectWifiIcon);
        recyWifiList = findViewById(R.id.recy_list_wifi);

        adapter = new WifiListAdapter(this, realWifiList);
        recyWifiList.setLayoutManager(new LinearLayoutManager(this));
        recyWifiList.setAdapter(adapter);

        initEvent();

        // There are three outcomes. Without permission and with Wi-Fi on, it asks for permission
        // and loads later in onRequestPermissionsResult. With both present it loads now. With
        // Wi-Fi off it shows the toast whatever the permission state, and nothing loads until
        // Refresh.
        mHasPermission = checkPermission();
        if (!mHasPermission && WifiSupport.isOpenWifi(this)) {
            requestPermission();
        } else if (mHasPermission && WifiSupport.isOpenWifi(this)) {
            initRecycler();
        } else {
            Toast.makeText(this, "WIFI处于关闭状态", Toast.LENGTH_SHORT).show();
        }
    }

    private void initEvent() {
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                View focused = getCurrentFocus();
                if (focused != null) {
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Rescans and rebinds; the snackbar is shown even when initRecycler only toasts a
                // failure.
                initRecycler();
                Snackbar.make(v, "WIFI列表刷新成功", Snackbar.LENGTH_SHORT).show();
            }
        });

        swWIFI.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llWIFI.setVisibility(View.VISIBLE);
                    tvSelectWifi.setText("--");
                    imgvSelectWifiArrow.setVisibility(View.INVISIBLE);
                    imgvSelectWifiIcon.setVisibility(View.INVISIBLE);
                } else {
                    llWIFI.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The change listener is already attached, so if the layout starts the switch checked,
        // this call fires it and hides the panel; if it is already unchecked, nothing fires.
        swWIFI.setChecked(false);

    }

    /**
     * Runs on creation, after permission is granted, and on each Refresh. The scan only runs with
     * Wi-Fi on and permission held, but the click listener is set either way and replaces any
     * earlier one.
     */
    private void initRecycler() {

        if (WifiSupport.isOpenWifi(this) && mHasPermission) {
            sortScaResult();
        } else {
            Toast.makeText(this, "WIFI处于关闭状态或权限获取失败", Toast.LENGTH_SHORT).show();
        }

        adapter.setOnItemClickListener(new WifiListAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, Object tag) {
                //显示选择连接点
                String wifiName = realWifiList.get(position).getWifiName();

                // 设置wifi名
                if (PtoPMain.getInstance().setWIFINameAction(wifiName).isSuccess() == 1) {
                    ToastUtil.showSuccessMsg(getResources().getString(R.string.p2p_action_wifi_name) + getResources().getString(R.string.p2p_action_success));
                } else {
                    ToastUtil.showErrorMsg(getResources().getString(R.string.p2p_action_wifi_name) + getResources().getString(R.string.p2p_action_error));
                    return;
                }

                //显示wifi密码设置界面
                selfDialog = new WIFIDialog(P2PSettingWIFIEditActivity.this);
                selfDialog.setTitle("设置WIFI密码");
                selfDialog.setYesOnclickListener("确定", new WIFIDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick(String pwd) {

                        // The dialog stays open unless the password call succeeds, so a failed
                        // attempt can be retried.
                        setWIFIPwd(wifiName, pwd);
                    }
                });
                selfDialog.setNoOnclickListener("取消", new WIFIDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        selfDialog.dismiss();
                    }
                });
                selfDialog.show();

            }

        });
    }

    /**
     * True only when both coarse and fine location are granted; Wi-Fi scan results need location
     * permission.
     */
    private boolean checkPermission() {
        return EasyPermissions.hasPermissions(this, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, NEEDED_PERMISSIONS, PERMISSION_REQUEST_CODE);
    }

    /**
     * Clears the list and notifies first, so the view drops stale rows, then adds one WifiBean per
     * scan result that survives WifiSupport.noSameName. Each bean is marked unconnected, and its
     * raw signal level is mapped through WifiSupport.getLevel. A null or empty scan leaves the
     * list empty, and the header then shows the no-networks text.
     */
    public void sortScaResult() {
        List<ScanResult> results = WifiSupport.noSameName(WifiSupport.getWifiScanResult(this));
        realWifiList.clear();
        adapter.notifyDataSetChanged();
        if (!CollectionUtils.isNullOrEmpty(results)) {
            for (int i = 0; i < results.size(); i++) {
                WifiBean wifiBean = new WifiBean();
                wifiBean.setWifiName(results.get(i).SSID);
                wifiBean.setState("未连接");
                wifiBean.setCapabilities(results.get(i).capabilities);
                wifiBean.setLevel("" + WifiSupport.getLevel(results.get(i).level));
                realWifiList.add(wifiBean);
                // Notifies after every add, so n results cause n full refreshes.
                adapter.notifyDataSetChanged();
            }
        }
        if (realWifiList.size() == 0) {
            tvWifiFlag.setText("附近没有找到活动wifi");
        } else {
            tvWifiFlag.setText("附近wifi列表");
        }
    }

    /**
     * Only the password is sent; wifiName is used to update the selected-network row. On failure
     * the method returns with the dialog still open and skips the row update and the mode-switch
     * prompt.
     */
    private void setWIFIPwd(String wifiName, String pwd) {
        // 设置WIFI密码
        if (PtoPMain.getInstance().setWIFIPsdAction(pwd).isSuccess() == 1) {
            selfDialog.dismiss();
            ToastUtil.showSuccessMsg(getResources().getString(R.string.p2p_action_wifi_pwd) + getResources().getString(R.string.p2p_action_success));
        } else {
            ToastUtil.showErrorMsg(getResources().getString(R.string.p2p_action_wifi_pwd) + getResources().getString(R.string.p2p_action_error));
            return;
        }

        updateSelectWifi(wifiName, pwd);
        showDialog();

    }

    private void updateSelectWifi(String wifiName, String pwd) {
        imgvSelectWifiArrow.setVisibility(View.VISIBLE);
        imgvSelectWifiIcon.setVisibility(View.VISIBLE);
        tvSelectWifi.setText(wifiName);
    }

    /**
     * Sends the exit-P2P request while building the prompt, and either result shows the same
     * dialog; only its positive button is set.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(P2PSettingWIFIEditActivity.this);  //先得到构造器
        builder.setIcon(R.drawable.icon_app); //设置图标，图片id即可
        builder.setTitle("提示框"); //设置标题
        builder.setMessage("即将切换到云模式，请检查网络..."); //设置内容
        //设置确定按钮：重新启动应用
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Relaunches the app from its launch intent with FLAG_ACTIVITY_CLEAR_TASK, started
                // from the Application context.
                Application app = getApplication();
                Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                app.startActivity(intent);
            }
        });
        if (PtoPMain.getInstance().setExitP2PModeAction().isSuccess() == 1) {
            builder.show();
        } else {
            builder.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Granted only if every entry is PERMISSION_GRANTED; an empty grantResults array
                // leaves it true.
                boolean granted = true;
                for (int ret : grantResults) {
                    if (ret != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
                if (granted) {
                    mHasPermission = true;
                    // mHasPermission is true here, so only the Wi-Fi state decides whether the
                    // list loads.
                    if (WifiSupport.isOpenWifi(this) && mHasPermission) {
                        initRecycler();
                    } else {
                        Toast.makeText(this, "WIFI处于关闭状态或权限获取失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 用户拒绝相应权限后的提示操作
                    mHasPermission = false;
                    Toast.makeText(this, "获取权限失败", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

}
