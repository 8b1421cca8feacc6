/*
 * Shows a device's live temperature, humidity, fan speed and working mode, read from a server, and
 * lets the user switch mode or step a setpoint or the fan speed up and down. onCreate binds the
 * views, and initEvent wires the clicks and loads the setpoints; onResume starts a timer that
 * polls live data every 10 seconds, and onPause stops it. Each reply is merged into the shared
 * uiDeviceInfo, and updateUI then repaints on the UI thread through updateMode, updateFan,
 * updateRealTimeData and updateSettingData, in that order. Every request carries devsn and token
 * from GloabCloudInfo. Each write re-reads from the server on success, so the screen shows the
 * server's state rather than the requested one.
 */
package com.garrivik.mattress.cloud;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ruffian.library.RTextView;
import com.garrivik.common.BaseActivity;
import com.garrivik.common.modal.DeviceSettingInfo;
import com.garrivik.common.modal.RealtimeDeviceInfo;
import com.garrivik.common.modal.ReturnObj;
import com.garrivik.common.modal.UIDeviceInfo;
import com.garrivik.common.net.HttpNet;
import com.garrivik.common.net.NetService;
import com.garrivik.common.util.ActivityUtil;
import com.garrivik.common.util.DisplayUtil;
import com.garrivik.common.util.ErrorHandler;
import com.garrivik.common.util.ProcessDialogUtil;
import com.garrivik.common.util.ToastUtil;
import com.garrivik.mattress.cloud.modal.GloabCloudInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Button handlers and renderers both work from the one uiDeviceInfo object. A press therefore
 * starts from the values last received from the server, not from the text a view happens to show.
 */
public class DetailInfoActivity extends BaseActivity {
    private RTextView rtvFan;
    /**
     * Filled by two separate replies: setpoints come from getSetData through updateSettingInfo,
     * and live readings plus the current mode come from getData through updateRealTimeInfo. The up
     * and down handlers read mode and setpoints from it.
     */
    private UIDeviceInfo uiDeviceInfo;

    private TextView tvLeft1;
    private TextView tvLeft2;
    private TextView tvLeft3;
    private TextView tvLeft4;
    private ImageView imgvLeft5;

    private RTextView rtvRightUp1;
    private TextView tvRightUp2;
    private ImageView imgvRightUp3;

    private TextView tvRightDown1;
    private TextView tvRightDown2;
    private ImageView imgvRightDown3;

    private RTextView rtvMode1;
    private RTextView rtvMode2;
    private RTextView rtvMode3;
    private RTextView rtvMode4;

    private RelativeLayout rlLeft1;
    private RelativeLayout rlLeft2;

    private ImageButton imgbBack;
    private RTextView rtvSetting;
    private ImageButton ibtnUp;
    private ImageButton ibtnDown;

    /**
     * Mode code that updateMode last painted. It starts as "-1", which matches none of the codes
     * "0" to "3", so the first reply always builds the layout. After that, the layout is rebuilt
     * only when a reply reports a different mode.
     */
    private String curMode="-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_deviceinfo);
        String title = getResources().getString(R.string.cloud_title_devicewatch);
        this.setTitle(title);

        ActivityUtil.setStatusBarFullTransparent(this);

        rtvFan = (RTextView) findViewById(R.id.rtvFan);

        tvLeft1 = (TextView) findViewById(R.id.tvLeft1);
        tvLeft2 = (TextView) findViewById(R.id.tvLeft2);
        tvLeft3 = (TextView) findViewById(R.id.tvLeft3);
        tvLeft4 = (TextView) findViewById(R.id.tvLeft4);
        imgvLeft5 = (ImageView)findViewById(R.id.imgvLeft5);

        rtvRightUp1 = (RTextView) findViewById(R.id.rtvRightUp1);
        tvRightUp2 = (TextView) findViewById(R.id.tvRightUp2);
        imgvRightUp3 = (ImageView)findViewById(R.id.imgvRightUp3);

        tvRightDown1 = (TextView) findViewById(R.id.tvRightDown1);
        tvRightDown2 = (TextView) findViewById(R.id.tvRightDown2);
        imgvRightDown3 = (ImageView)findViewById(R.id.imgvRightDown3);

        rtvMode1 = (RTextView)  findViewById(R.id.rtvMode1);
        rtvMode2 = (RTextView)  findViewById(R.id.rtvMode2);
        rtvMode3 = (RTextView)  findViewById(R.id.rtvMode3);
        rtvMode4 = (RTextView)  findViewById(R.id.rtvMode4);

        rlLeft1 =  (RelativeLayout)  findViewById(R.id.rlLeft1);
        rlLeft2 =  (RelativeLayout)  findViewById(R.id.rlLeft2);

        imgbBack =  (ImageButton)  findViewById(R.id.imgbBack);
        rtvSetting =  (RTextView)  findViewById(R.id.rtvSetting);

        ibtnUp =  (ImageButton)  findViewById(R.id.ibtnUp);
        ibtnDown =  (ImageButton)  findViewById(R.id.ibtnDown);

        // Created before initEvent because initEvent starts getSetData, whose callback writes into
        // this object.
        uiDeviceInfo = new UIDeviceInfo();

        initEvent();

    }

    private void initEvent()
    {
        // One listener is shared by the four mode buttons. The tag on each button holds the mode
        // code that setModeInfo sends, so adding a mode button needs only a tag in the layout and
        // a line here.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setModeInfo(v);
            }
        };
        rtvMode1.setOnClickListener(listener);
        rtvMode2.setOnClickListener(listener);
        rtvMode3.setOnClickListener(listener);
        rtvMode4.setOnClickListener(listener);

        imgbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rtvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent localIntent = new Intent(DetailInfoActivity.this, CloudSettingActivity.class);
                // Opens the settings screen with the boolean extra "index" set to true.
                localIntent.putExtra("index", true);
                startActivity(localIntent);
            }
        });

        // What Up does depends on the current mode. Modes "0" and "1" raise the temperature
        // setpoint by one, mode "2" raises the humidity setpoint, and mode "3" raises the fan
        // speed. Any other mode value sends nothing.
        ibtnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String curMode = String.valueOf(uiDeviceInfo.getCurMode());
                // Both setpoints must be numeric before either is parsed, so a press made while
                // either still reads "--" is ignored. This also holds in mode "3", although that
                // mode changes only the fan.
                if (uiDeviceInfo.getSettingTemp().equals("--") || uiDeviceInfo.getSettingHum().equals("--"))
                {
                    return;
                }
                // Both values are parsed because setWDAndSD always sends the pair. For example, in
                // mode "2" with temperature 26 and humidity 30, Up sends cfgtemp 26 and cfghum 31.
                int setTemp = Integer.valueOf(uiDeviceInfo.getSettingTemp());
                int setHum = Integer.valueOf(uiDeviceInfo.getSettingHum());

                if (curMode.equals("0"))
                {
                    setTemp++;
                    setWDAndSD(setTemp,setHum);
                }
                if (curMode.equals("1"))
                {
                    setTemp++;
                    setWDAndSD(setTemp,setHum);
                }
                if (curMode.equals("2"))
                {
                    setHum++;
                    setWDAndSD(setTemp,setHum);
                }
                if (curMode.equals("3"))
                {
                    // Fan steps by one within 0 to 3. For example, 2 becomes 3 and setFanState
                    // sends "03"; at 3 the next press gives 4, which setFanState rejects with a
                    // message.
                    int fan = Integer.valueOf(uiDeviceInfo.getFanState());
                    fan++;
                    setFanState(fan);
                }

            }
        });

        ibtnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the Up handler step for step, with each value lowered by one instead of
                // raised.
                String curMode = String.valueOf(uiDeviceInfo.getCurMode());
                if (uiDeviceInfo.getSettingTemp().equals("--") || uiDeviceInfo.getSettingHum().equals("--"))
                {
                    return;
                }
                int setTemp = Integer.valueOf(uiDeviceInfo.getSettingTemp());
                int setHum = Integer.valueOf(uiDeviceInfo.getSettingHum());

                if (curMode.equals("0"))
                {
                    setTemp--;
                    setWDAndSD(setTemp,setHum);
                }
                if (curMode.equals("1"))
                {
                    setTemp--;
                    setWDAndSD(setTemp,setHum);
                }
                if (curMode.equals("2"))
                {
                    setHum--;
                    setWDAndSD(setTemp,setHum);
                }
                if (curMode.equals("3"))
                {
                    // At speed 0 this gives -1, which setFanState rejects with a message and sends
                    // nothing.
                    int fan = Integer.valueOf(uiDeviceInfo.getFanState());
                    fan--;
                    setFanState(fan);
                }
            }
        });




        // Loads the setpoints into uiDeviceInfo without painting them (isRefresh false). They
        // first appear when the first poll's reply runs updateUI, which includes
        // updateSettingData.
        getSetData(false);

    }

    /**
     * Created only by runTime. onPause and onResume both cancel and clear it, and onResume calls
     * runTime only after cancelling, so at most one polling timer exists at a time.
     */
    Timer mTimer;
    TimerTask mTimerTask;

    // Polls the real-time device data every 10 seconds, starting after 1 second
    private  void  runTime()
    {
        // The true argument makes the timer thread a daemon. The task runs off the UI thread,
        // which is why getData's success path paints through updateUI's runOnUiThread.
        mTimer = new Timer(true);
        mTimerTask = new TimerTask() {
            public void run() {
                getData();
                long times=System.currentTimeMillis()/1000;
                Log.e("time","time:" + times);

                }
            };
        // This overload runs at a fixed delay: each run is scheduled 10 000 ms after the previous
        // one actually ran. getData only enqueues a request and returns, so a slow server does not
        // push back the next tick.
        mTimer.schedule(mTimerTask, 1000, 1000*10);
    }

    private void setModeInfo(View view)
    {
        // The cast holds because this method is reached only from the listener shared by the four
        // RTextView mode buttons.
        RTextView textView = (RTextView)view;
        String tag = textView.getTag().toString();
        final String modeName =  textView.getText().toString();

        NetService netService = HttpNet.getNet().create(NetService.class);
        Map<String, String> map = new HashMap<>();
        map.put("devsn", GloabCloudInfo.devsn);
        map.put("token", GloabCloudInfo.token);
        // The server receives the button's tag as the new mode code; the button's text is used
        // only in the success message.
        map.put("devmode", tag);

        Call<ResponseBody> call = netService.setDeviceModeServer(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                Gson gson = new Gson();

                try {
                    // A raw TypeToken is enough here because only the code and message are read.
                    // If response.body() is null, body.string() throws, and the catch sends the
                    // exception to ErrorHandler.
                    ReturnObj<Object> obj = gson.fromJson(body.string(), new TypeToken<ReturnObj>() {}.getType());
                    if (obj.getCode().equals(ReturnObj.SUCCESS))
                    {
                        String msg = getResources().getString(R.string.msg_setdevicemode_success);
                        // Puts the tapped button's label into the resource text, so the snackbar
                        // names the mode that was chosen.
                        String infoMsg = String.format(msg,modeName);
                        ToastUtil.showSnackBar(getWindow(), infoMsg);
                        // Re-reads live data instead of painting the chosen mode directly, so
                        // updateMode repaints from the mode the device reports.
                        getData();

                    }
                    else
                    {
                        // The server's own message is appended to a fixed prefix. A LoginOut code
                        // replaces the whole text with the logout resource string. The same
                        // pattern is repeated in every callback below.
                        String errorMsg = "服务获取错误，具体原因：" + obj.getMsg();
                        if ( obj.getCode().equals(ReturnObj.LoginOut)){
                            errorMsg = getResources().getString(R.string.error_logout);
                        }
                        ToastUtil.showErrorMsg(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorHandler.HanderError(e);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ErrorHandler.HanderError(t);
            }
        });
    }

    /**
     * Posts the repaint to the UI thread, so it can be called from the timer thread or a network
     * callback. Any exception is discarded, so a failing step skips the steps after it for that
     * round without closing the screen.
     */
    public void updateUI(){
        runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        updateObjData();
                    } catch (Exception ex) {
                    }
                }
            });
    }

    /**
     * Checks only the value that the current mode edits: temperature must stay in 18 to 45 in
     * modes "0" and "1", and humidity in 8 to 50 in mode "2". Either way, both values are sent.
     * For example, temperature 45 plus one gives 46, which shows the 45 message and sends no
     * request.
     */
    private void setWDAndSD(final int wenDu,final int shiDu)
    {
        String curMode = String.valueOf(uiDeviceInfo.getCurMode());
        if (curMode.equals("0") || curMode.equals("1")) {
            if (wenDu>45)
            {
                ToastUtil.showErrorMsg("温度不能超过45℃");
                return;
            }
            if (wenDu<18)
            {
                ToastUtil.showErrorMsg("温度不能低于18℃");
                return;
            }
        }
        if (curMode.equals("2"))
        {
            if (shiDu>50)
            {
                ToastUtil.showErrorMsg("湿度不能超过50%");
                return;
            }
            if (shiDu<8)
            {
                ToastUtil.showErrorMsg("湿度不能低于8%");
                return;
            }
        }

        // The progress dialog is shown before the request and hidden first thing in both
        // onResponse and onFailure, so it is dismissed whichever way the call ends.
        ProcessDialogUtil.showProgress(DetailInfoActivity.this, true);
        NetService netService = HttpNet.getNet().create(NetService.class);
        Map<String, String> map = new HashMap<>();
        map.put("devsn", GloabCloudInfo.devsn);
        map.put("token", GloabCloudInfo.token);
        map.put("cfgtemp", String.valueOf(wenDu));
        map.put("cfghum", String.valueOf(shiDu));

        Call<ResponseBody> call = netService.setDeviceInfoServer(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ProcessDialogUtil.showProgress(DetailInfoActivity.this, false);
                ResponseBody body = response.body();
                Gson gson = new Gson();

                try {
                    ReturnObj<Object> obj = gson.fromJson(body.string(), new TypeToken<ReturnObj>() {
                    }.getType());
                    if (obj.getCode().equals(ReturnObj.SUCCESS)) {
                        // Re-reads the setpoints with isRefresh true, so the setting label shows
                        // the stored value right away instead of waiting up to 10 seconds for the
                        // next poll.
                        getSetData(true);
                    } else {
                        String errorMsg = "服务获取错误，具体原因：" + obj.getMsg();
                        if (obj.getCode().equals(ReturnObj.LoginOut)) {
                            errorMsg = getResources().getString(R.string.error_logout);
                        }
                        ToastUtil.showErrorMsg(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorHandler.HanderError(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ProcessDialogUtil.showProgress(DetailInfoActivity.this, false);
                ErrorHandler.HanderError(t);
            }
        });
     }

    /**
     * Accepts speeds 0 to 3 and sends them as a two-character code made by prefixing "0". For
     * example, 1 is sent as "01" and 3 as "03".
     */
    private void setFanState(final int state)
    {
        String curMode = String.valueOf(uiDeviceInfo.getCurMode());
        if (state>3)
        {
            ToastUtil.showErrorMsg("风扇转速已到最大");
            return;
        }
        if (state<0)
        {
            ToastUtil.showErrorMsg("风扇已经停止");
            return;
        }
        String fanState = "0"+String.valueOf(state);
        ProcessDialogUtil.showProgress(DetailInfoActivity.this, true);
        NetService netService = HttpNet.getNet().create(NetService.class);
        Map<String, String> map = new HashMap<>();
        map.put("devsn", GloabCloudInfo.devsn);
        map.put("token", GloabCloudInfo.token);
        map.put("fanstate", fanState);

        Call<ResponseBody> call = netService.setFanState(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ProcessDialogUtil.showProgress(DetailInfoActivity.this, false);
                ResponseBody body = response.body();
                Gson gson = new Gson();

                try {
                    ReturnObj<Object> obj = gson.fromJson(body.string(), new TypeToken<ReturnObj>() {
                    }.getType());
                    if (obj.getCode().equals(ReturnObj.SUCCESS)) {
                        // Re-reads live data, so updateFan shows the speed the device reports
                        // after the change.
                        getData();
                    } else {
                        String errorMsg = "服务获取错误，具体原因：" + obj.getMsg();
                        if (obj.getCode().equals(ReturnObj.LoginOut)) {
                            errorMsg = getResources().getString(R.string.error_logout);
                        }
                        ToastUtil.showErrorMsg(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorHandler.HanderError(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ProcessDialogUtil.showProgress(DetailInfoActivity.this, false);
                ErrorHandler.HanderError(t);
            }
        });
    }

    /**
     * updateMode runs first because it resets labels, such as rtvRightUp1's text back to "--".
     * updateFan and updateRealTimeData then overwrite those labels with current values. Reversing
     * the order would wipe the fresh readings whenever the mode changes.
     */
    private void updateObjData() {
        updateMode();
        updateFan();
        updateRealTimeData();
        updateSettingData();

    }

    private void updateMode()
    {
        // This local holds the reported mode, while this.curMode holds the last painted one. The
        // method returns early when they match, so the icons and drawables below are not reloaded
        // on every 10-second poll.
        String curMode = String.valueOf(uiDeviceInfo.getCurMode());
        if (this.curMode.equals(curMode))
        {
            return;
        }
        this.curMode = curMode;
        // All four mode buttons go back to their normal icon and colour first. The branch matching
        // the new mode then highlights exactly one button, and no mode code gives no highlight.
        rtvMode1.setIconNormal(getCurDrawble(R.drawable.ic_mode1_n)).setTextColorNormal(getResources().getColor(R.color.font_normal));
        rtvMode2.setIconNormal(getCurDrawble(R.drawable.ic_mode2_n)).setTextColorNormal(getResources().getColor(R.color.font_normal));
        rtvMode3.setIconNormal(getCurDrawble(R.drawable.ic_mode3_n)).setTextColorNormal(getResources().getColor(R.color.font_normal));
        rtvMode4.setIconNormal(getCurDrawble(R.drawable.ic_mode4_n)).setTextColorNormal(getResources().getColor(R.color.font_normal));
        if (curMode.equals("0"))
        {
            rlLeft1.setBackground(getCurDrawble(R.drawable.corners_bg_mode1));
            rlLeft2.setBackground(getCurDrawble(R.drawable.corners_bg_mode1));
            tvLeft1.setTextColor(getResources().getColor(R.color.font_black));
            tvLeft2.setTextColor(getResources().getColor(R.color.font_black));
            tvLeft3.setTextColor(getResources().getColor(R.color.font_black));
            tvLeft4.setTextColor(getResources().getColor(R.color.font_black));
            rtvRightUp1.setTextColorNormal(getResources().getColor(R.color.font_black));
            tvRightUp2.setTextColor(getResources().getColor(R.color.font_black));
            tvRightDown1.setTextColor(getResources().getColor(R.color.font_black));
            tvRightDown2.setTextColor(getResources().getColor(R.color.font_black));

            // Modes "0" and "1" get the same layout: temperature large on the left with its
            // setpoint, humidity lower right, and fan speed upper right at 32 dp icon size.
            tvLeft3.setText("设定℃");
            tvLeft4.setText("温度℃");
            imgvLeft5.setBackground(getCurDrawble(R.drawable.ic_wd1));

            tvRightDown2.setText("湿度%");
            imgvRightDown3.setBackground(getCurDrawble(R.drawable.ic_sd1));

            tvRightUp2.setText("转速");
            imgvRightUp3.setBackground(getCurDrawble(R.drawable.ic_fan1));
            rtvRightUp1.setText("--");
            rtvRightUp1.setTextSize(12);
            rtvRightUp1.setIconHeight(DisplayUtil.dp2px(getApplicationContext(),32));
            rtvRightUp1.setIconWidth(DisplayUtil.dp2px(getApplicationContext(),32));

            tvLeft1.setVisibility(View.VISIBLE);
            tvLeft2.setVisibility(View.VISIBLE);
            tvLeft3.setVisibility(View.VISIBLE);
            rtvFan.setVisibility(View.INVISIBLE);

            rtvMode1.setIconNormal(getCurDrawble(R.drawable.ic_mode1_s)).setTextColorNormal(getResources().getColor(R.color.font_select_color));

            ibtnUp.setBackground(getCurDrawble(R.drawable.ic_up1));
            ibtnDown.setBackground(getCurDrawble(R.drawable.ic_down1));
        }
        if (curMode.equals("1"))
        {
            rlLeft1.setBackground(getCurDrawble(R.drawable.corners_bg_mode1));
            rlLeft2.setBackground(getCurDrawble(R.drawable.corners_bg_mode1));

            tvLeft1.setTextColor(getResources().getColor(R.color.font_black));
            tvLeft2.setTextColor(getResources().getColor(R.color.font_black));
            tvLeft3.setTextColor(getResources().getColor(R.color.font_black));
            tvLeft4.setTextColor(getResources().getColor(R.color.font_black));
            rtvRightUp1.setTextColorNormal(getResources().getColor(R.color.font_black));
            tvRightUp2.setTextColor(getResources().getColor(R.color.font_black));
            tvRightDown1.setTextColor(getResources().getColor(R.color.font_black));
            tvRightDown2.setTextColor(getResources().getColor(R.color.font_black));

            tvLeft3.setText("设定℃");
            tvLeft4.setText("温度℃");
            imgvLeft5.setBackground(getCurDrawble(R.drawable.ic_wd1));

            tvRightDown2.setText("湿度%");
            imgvRightDown3.setBackground(getCurDrawble(R.drawable.ic_sd1));

            rtvRightUp1.setText("--");
            tvRightUp2.setText("转速");
            imgvRightUp3.setBackground(getCurDrawble(R.drawable.ic_fan1));
            rtvRightUp1.setTextSize(12);
            rtvRightUp1.setIconHeight(DisplayUtil.dp2px(getApplicationContext(),32));
            rtvRightUp1.setIconWidth(DisplayUtil.dp2px(getApplicationContext(),32));

            tvLeft1.setVisibility(View.VISIBLE);
            tvLeft2.setVisibility(View.VISIBLE);
            tvLeft3.setVisibility(View.VISIBLE);
            rtvFan.setVisibility(View.INVISIBLE);

            rtvMode2.setIconNormal(getCurDrawble(R.drawable.ic_mode2_s)).setTextColorNormal(getResources().getColor(R.color.font_select_color));

            ibtnUp.setBackground(getCurDrawble(R.drawable.ic_up1));
            ibtnDown.setBackground(getCurDrawble(R.drawable.ic_down1));
        }
        // Mode "2" swaps the two readings: humidity and its setpoint take the large left block,
        // and temperature moves to the lower right.
        if (curMode.equals("2"))
        {
            rlLeft1.setBackground(getCurDrawble(R.drawable.corners_bg_mode1));
            rlLeft2.setBackground(getCurDrawble(R.drawable.corners_bg_mode1));

            tvLeft1.setTextColor(getResources().getColor(R.color.font_black));
            tvLeft2.setTextColor(getResources().getColor(R.color.font_black));
            tvLeft3.setTextColor(getResources().getColor(R.color.font_black));
            tvLeft4.setTextColor(getResources().getColor(R.color.font_black));
            rtvRightUp1.setTextColorNormal(getResources().getColor(R.color.font_black));
            tvRightUp2.setTextColor(getResources().getColor(R.color.font_black));
            tvRightDown1.setTextColor(getResources().getColor(R.color.font_black));
            tvRightDown2.setTextColor(getResources().getColor(R.color.font_black));

            tvLeft3.setText("设定%");
            tvLeft4.setText("湿度%");
            imgvLeft5.setBackground(getCurDrawble(R.drawable.ic_sd1));

            tvRightDown2.setText("温度℃");
            imgvRightDown3.setBackground(getCurDrawble(R.drawable.ic_wd1));

            rtvRightUp1.setText("--");
            tvRightUp2.setText("转速");
            imgvRightUp3.setBackground(getCurDrawble(R.drawable.ic_fan1));
            rtvRightUp1.setTextSize(12);
            rtvRightUp1.setIconHeight(DisplayUtil.dp2px(getApplicationContext(), 32));
            rtvRightUp1.setIconWidth(DisplayUtil.dp2px(getApplicationContext(), 32));

            tvLeft1.setVisibility(View.VISIBLE);
            tvLeft2.setVisibility(View.VISIBLE);
            tvLeft3.setVisibility(View.VISIBLE);
            rtvFan.setVisibility(View.INVISIBLE);

            rtvMode3.setIconNormal(getCurDrawble(R.drawable.ic_mode3_s)).setTextColorNormal(getResources().getColor(R.color.font_select_color));

            ibtnUp.setBackground(getCurDrawble(R.drawable.ic_up1));
            ibtnDown.setBackground(getCurDrawble(R.drawable.ic_down1));
        }
        // Mode "3" hides the left reading and setpoint views and shows the large rtvFan in their
        // place. The upper-right view is repurposed to show humidity as plain large text.
        if (curMode.equals("3"))
        {
            rlLeft1.setBackground(getCurDrawble(R.drawable.corners_bg_mode1));
            rlLeft2.setBackground(getCurDrawble(R.drawable.corners_bg_mode1));

            rtvRightUp1.setTextColorNormal(getResources().getColor(R.color.font_black));
            tvLeft4.setTextColor(getResources().getColor(R.color.font_black));
            rtvRightUp1.setTextColor(getResources().getColor(R.color.font_black));
            tvRightUp2.setTextColor(getResources().getColor(R.color.font_black));
            tvRightDown1.setTextColor(getResources().getColor(R.color.font_black));
            tvRightDown2.setTextColor(getResources().getColor(R.color.font_black));

            tvRightDown2.setText("温度℃");
            imgvRightDown3.setBackground(getCurDrawble(R.drawable.ic_wd1));

            tvLeft4.setText("转速");

            // The text size of 42 and an icon of 1 by 1 pixel turn rtvRightUp1 into a
            // near-iconless large number. The other three modes restore size 12 and 32 dp icons
            // when they return.
            rtvRightUp1.setTextSize(42);
            rtvRightUp1.setIconHeight(1);
            rtvRightUp1.setIconWidth(1);

            tvRightUp2.setText("湿度%");
            imgvRightUp3.setBackground(getCurDrawble(R.drawable.ic_sd1));

            tvLeft1.setVisibility(View.INVISIBLE);
            tvLeft2.setVisibility(View.INVISIBLE);
            tvLeft3.setVisibility(View.INVISIBLE);
            imgvLeft5.setBackground(getCurDrawble(R.drawable.ic_fan1));

            rtvFan.setVisibility(View.VISIBLE);
            rtvFan.setIconNormal(getCurDrawble(R.drawable.ic_fan_fast1));
            rtvMode4.setIconNormal(getCurDrawble(R.drawable.ic_mode4_s)).setTextColorNormal(getResources().getColor(R.color.font_select_color));
            ibtnUp.setBackground(getCurDrawble(R.drawable.ic_up1));
            ibtnDown.setBackground(getCurDrawble(R.drawable.ic_down1));
        }
    }

    /**
     * In modes "0" to "2", the fan speed goes into the small upper-right view; in mode "3", it
     * goes into the large rtvFan. A speed outside "0" to "3" leaves the previous icon and text in
     * place.
     */
    private void updateFan() {
        String curMode = String.valueOf(uiDeviceInfo.getCurMode());
        String sFan = String.valueOf(uiDeviceInfo.getFanState());

        if (curMode.equals("0") || curMode.equals("1") || curMode.equals("2")) {
            if (sFan.equals("3")) {
                rtvRightUp1.setIconNormal(getCurDrawble(R.drawable.ic_fan_fast1));
                rtvRightUp1.setText("高速");
            }
            if (sFan.equals("2")) {
                rtvRightUp1.setIconNormal(getCurDrawble(R.drawable.ic_fan_mid1));
                rtvRightUp1.setText("中速");
            }
            if (sFan.equals("1")) {
                rtvRightUp1.setIconNormal(getCurDrawble(R.drawable.ic_fan_slow1));
                rtvRightUp1.setText("低速");
            }
            if (sFan.equals("0")) {
                rtvRightUp1.setIconNormal(getCurDrawble(R.drawable.ic_fan_stop1));
                rtvRightUp1.setText("停止");
            }
        }
        if (curMode.equals("3"))
        {
            if (sFan.equals("3"))
            {
                rtvFan.setIconNormal(getCurDrawble(R.drawable.ic_fan_fast1));
                rtvFan.setText("高速");
            }
            if (sFan.equals("2"))
            {
                rtvFan.setIconNormal(getCurDrawble(R.drawable.ic_fan_mid1));
                rtvFan.setText("中速");
            }
            if (sFan.equals("1"))
            {
                rtvFan.setIconNormal(getCurDrawble(R.drawable.ic_fan_slow1));
                rtvFan.setText("低速");
            }
            if (sFan.equals("0"))
            {
                rtvFan.setIconNormal(getCurDrawble(R.drawable.ic_fan_stop1));
                rtvFan.setText("停止");
            }
        }
    }

    /**
     * Places each reading according to the layout that updateMode built. In mode "2", humidity
     * becomes the large left value and temperature the lower-right one. In mode "3", humidity goes
     * to the upper-right view.
     */
    private void updateRealTimeData()
    {
        String tempCur = String.valueOf(uiDeviceInfo.getCurTemp());
        String humCur = String.valueOf(uiDeviceInfo.getCurHum());

        String curMode = String.valueOf(uiDeviceInfo.getCurMode());
        if (curMode.equals("0")){
            tvLeft1.setText(tempCur);
            tvRightDown1.setText(humCur);
        }
        if (curMode.equals("1")){
            tvLeft1.setText(tempCur);
            tvRightDown1.setText(humCur);
        }
        if (curMode.equals("2")){
            tvLeft1.setText(humCur);
            tvRightDown1.setText(tempCur);
        }
        if (curMode.equals("3")){
            rtvRightUp1.setText(humCur);
            tvRightDown1.setText(tempCur);
        }
    }

    /**
     * Shows the setpoint for the value the mode controls: temperature in modes "0" and "1",
     * humidity in mode "2". Mode "3" shows no setpoint because its setpoint views are hidden.
     */
    private void updateSettingData()
    {
        String curMode = String.valueOf(uiDeviceInfo.getCurMode());
        String tRTempSet = String.valueOf(uiDeviceInfo.getSettingTemp());
        String sRHumSet = String.valueOf(uiDeviceInfo.getSettingHum());

        if (curMode.equals("0")){
            tvLeft2.setText(tRTempSet);
        }
        if (curMode.equals("1")){
            tvLeft2.setText(tRTempSet);
        }
        if (curMode.equals("2")){
            tvLeft2.setText(sRHumSet);
        }
        if (curMode.equals("3")){
        }
    }

    /**
     * Fetches the stored setpoints into uiDeviceInfo. Pass isRefresh true to repaint the setting
     * label at once; pass false to leave painting to the next updateUI, as initEvent does before
     * any layout exists.
     */
    private void getSetData(final boolean isRefresh)
    {
        NetService netService = HttpNet.getNet().create(NetService.class);
        Map<String, String> map = new HashMap<>();
        map.put("devsn", GloabCloudInfo.devsn);
        map.put("token", GloabCloudInfo.token);

        Call<ResponseBody> call =   netService.getDeviceSettingInfoServer(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                Gson gson = new Gson();
                try {
                    // The typed TypeToken lets getData() return a DeviceSettingInfo. Unlike the
                    // write calls, a parsing exception here is only printed and not passed to
                    // ErrorHandler.
                    ReturnObj<DeviceSettingInfo> obj = gson.fromJson(body.string(), new TypeToken<ReturnObj<DeviceSettingInfo>>() {}.getType());
                    if (obj.getCode().equals(ReturnObj.SUCCESS))
                    {
                        DeviceSettingInfo watchInfo = obj.getData();
                        uiDeviceInfo.updateSettingInfo(watchInfo);
                        if (isRefresh)
                        {
                            updateSettingData();
                        }
                    }
                    else
                    {
                        String errorMsg = "服务获取错误，具体原因：" + obj.getMsg();
                        if (obj.getCode().equals(ReturnObj.LoginOut)){
                            errorMsg = getResources().getString(R.string.error_logout);
                        }
                        ToastUtil.showErrorMsg(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ErrorHandler.HanderError(t);
            }
        });

    }

    /**
     * Fetches live readings and the current mode, merges them into uiDeviceInfo and repaints. It
     * runs on every timer tick and after a successful mode or fan change.
     */
    private void getData() {
        NetService netService = HttpNet.getNet().create(NetService.class);
        Map<String, String> map = new HashMap<>();
        map.put("devsn", GloabCloudInfo.devsn);
        map.put("token", GloabCloudInfo.token);

        Call<ResponseBody> call =   netService.getDeviceRealInfoServer(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                Gson gson = new Gson();

                try {
                    // As in getSetData, a parsing exception is only printed, so a failed poll
                    // leaves the screen as it was until the next tick.
                    ReturnObj<RealtimeDeviceInfo> obj = gson.fromJson(body.string(), new TypeToken<ReturnObj<RealtimeDeviceInfo>>() {}.getType());
                    if (obj.getCode().equals(ReturnObj.SUCCESS))
                    {
                        RealtimeDeviceInfo watchInfo = obj.getData();
                        uiDeviceInfo.updateRealTimeInfo(watchInfo);
                        updateUI();
                    }
                    else
                    {
                        String errorMsg = "服务获取错误，具体原因：" + obj.getMsg();
                        if (obj.getCode().equals(ReturnObj.LoginOut)){
                            errorMsg = getResources().getString(R.string.error_logout);
                        }
                        ToastUtil.showErrorMsg(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ErrorHandler.HanderError(t);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        runTime();
    }

    /**
     * Loads drawables through ContextCompat, which gives one call that works across Android
     * versions.
     */
    private Drawable getCurDrawble(int id)
    {
        return ContextCompat.getDrawable(this,id);
    }
}
