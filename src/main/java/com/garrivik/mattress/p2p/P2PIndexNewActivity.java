/*
 * Shows a mattress controller's live readings and lets the user switch among four modes, step the
 * temperature or humidity setpoint, and step the fan speed, all through the PtoPMain singleton.
 * The shared uiDeviceInfo object holds the latest device values as strings. getData and getSetData
 * fill it from device replies, and the update methods read it to redraw the screen. While the
 * activity is resumed, a timer calls getData every five seconds, and getData posts updateUI to the
 * main thread. Each command handler sends its request, shows the result, and then re-reads either
 * the device data or the settings so the screen follows the device.
 */
package com.garrivik.mattress.p2p;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrelor.protocol.DevInfoMessage;
import com.welrelor.protocol.DevSettingMessage;
import com.welrelor.protocol.MattressMessage;
import com.ruffian.library.RTextView;
import com.garrivik.common.BaseActivity;
import com.garrivik.common.modal.UIDeviceInfo;
import com.garrivik.common.util.ActivityUtil;
import com.garrivik.common.util.DisplayUtil;
import com.garrivik.common.util.ProcessDialogUtil;
import com.garrivik.common.util.ToastUtil;
import com.garrivik.mattress.p2p.modal.MsgPackaging;

import java.util.Timer;
import java.util.TimerTask;

public class P2PIndexNewActivity extends BaseActivity {

    private RTextView rtvFan;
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
    private Button btnRefresh;
    private TextView tvTime;

    /**
     * Decoded replies from the last getData and getSetData calls. They are replaced on each call,
     * and their fields are copied into uiDeviceInfo right away.
     */
    DevInfoMessage devInfoMessage;
    DevSettingMessage devSettingMessage;
    /**
     * The polling timer and its task exist only between onResume and onPause. They are null after
     * onPause.
     */
    Timer mTimer;
    TimerTask mTimerTask;
    /**
     * Records the tag of the mode button clicked most recently.
     */
    String testMode = "-1";//-1为没有选定模式
    /**
     * The single source of values that every update method reads. getData writes mode, readings
     * and fan state into it, and getSetData writes the two setpoints.
     */
    private UIDeviceInfo uiDeviceInfo;

    /**
     * The mode the layout was last styled for. Its starting value of "-1" differs from any real
     * mode, so the first updateMode call always restyles the screen.
     */
    private String curMode = "-1";// 0,1,2,3作为记录，相同就不更新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_index);
        ActivityUtil.setStatusBarFullTransparent(this);

        rtvFan = (RTextView) findViewById(R.id.rtvFan);
        tvLeft1 = (TextView) findViewById(R.id.tvLeft1);
        tvLeft2 = (TextView) findViewById(R.id.tvLeft2);
        tvLeft3 = (TextView) findViewById(R.id.tvLeft3);
        tvLeft4 = (TextView) findViewById(R.id.tvLeft4);
        imgvLeft5 = (ImageView) findViewById(R.id.imgvLeft5);
        rtvRightUp1 = (RTextView) findViewById(R.id.rtvRightUp1);
        tvRightUp2 = (TextView) findViewById(R.id.tvRightUp2);
        imgvRightUp3 = (ImageView) findViewById(R.id.imgvRightUp3);
        tvRightDown1 = (TextView) findViewById(R.id.tvRightDown1);
        tvRightDown2 = (TextView) findViewById(R.id.tvRightDown2);
        imgvRightDown3 = (ImageView) findViewById(R.id.imgvRightDown3);
        rtvMode1 = (RTextView) findViewById(R.id.rtvMode1);
        rtvMode2 = (RTextView) findViewById(R.id.rtvMode2);
        rtvMode3 = (RTextView) findViewById(R.id.rtvMode3);
        rtvMode4 = (RTextView) findViewById(R.id.rtvMode4);
        rlLeft1 = (RelativeLayout) findViewById(R.id.rlLeft1);
        rlLeft2 = (RelativeLayout) findViewById(R.id.rlLeft2);
        imgbBack = (ImageButton) findViewById(R.id.imgbBack);
        rtvSetting = (RTextView) findViewById(R.id.rtvSetting);
        ibtnUp = (ImageButton) findViewById(R.id.ibtnUp);
        ibtnDown = (ImageButton) findViewById(R.id.ibtnDown);


        // Must exist before initEvent, because initEvent ends with getSetData, which writes into
        // this object.
        uiDeviceInfo = new UIDeviceInfo();
        initEvent();
    }

    /**
     * Wires every button and then loads the current setpoints once. Passing false to getSetData
     * stores the setpoints without drawing them; they appear on the next updateUI, through
     * updateSettingData.
     */
    private void initEvent() {

        // One shared listener serves all four mode buttons. setModeInfo tells them apart by each
        // view's tag.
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
            public void onClick(View v) {
                backAction();
            }
        });

        rtvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(P2PIndexNewActivity.this, P2PSettingWIFIEditActivity.class);
                intent.putExtra("index", true);//true回首页
                P2PIndexNewActivity.this.startActivity(intent);

            }
        });

        // Steps the value that belongs to the current mode up by one. Modes 0 and 1 raise the
        // temperature setpoint, mode 2 raises the humidity setpoint, and mode 3 raises the fan
        // speed. For example, in mode "2" with humidity "30", it calls setWDAndSD(temp, 31). Range
        // checks happen in the called method, not here.
        ibtnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mode = String.valueOf(uiDeviceInfo.getCurMode());
                // Both setpoints must parse as integers before any branch runs. The handler
                // returns while either one still reads "--", and this applies even in mode 3,
                // which only changes the fan.
                if (uiDeviceInfo.getSettingTemp().equals("--") || uiDeviceInfo.getSettingHum().equals("--")) return;
                int temp = Integer.valueOf(uiDeviceInfo.getSettingTemp());
                int hum = Integer.valueOf(uiDeviceInfo.getSettingHum());
                if (mode.equals("0")) setWDAndSD(++temp, hum);
                if (mode.equals("1")) setWDAndSD(++temp, hum);
                if (mode.equals("2")) setWDAndSD(temp, ++hum);
                if (mode.equals("3")) {
                    String fs = String.valueOf(uiDeviceInfo.getFanState());
                    int newfs = Integer.valueOf(fs) + 1;
                    setFanState(newfs);
                }
            }
        });

        // Mirrors the up handler but subtracts one. A fan state of 0 becomes -1, which setFanState
        // refuses.
        ibtnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mode = String.valueOf(uiDeviceInfo.getCurMode());
                if (uiDeviceInfo.getSettingTemp().equals("--") || uiDeviceInfo.getSettingHum().equals("--")) return;
                int temp = Integer.valueOf(uiDeviceInfo.getSettingTemp());
                int hum = Integer.valueOf(uiDeviceInfo.getSettingHum());
                if (mode.equals("0")) setWDAndSD(--temp, hum);
                if (mode.equals("1")) setWDAndSD(--temp, hum);
                if (mode.equals("2")) setWDAndSD(temp, --hum);
                if (mode.equals("3")) {
                    String fs = String.valueOf(uiDeviceInfo.getFanState());
                    int newfs = Integer.valueOf(fs) - 1;
                    setFanState(newfs);//停止状态
                }
            }
        });

        getSetData(false);
    }

    /**
     * Sends the mode stored in the clicked button's tag and shows a progress dialog for about one
     * second. If the device accepts the mode, getData runs right away, so the layout can restyle
     * without waiting for the next timer tick.
     */
    private void setModeInfo(View view) {
        RTextView rtv = (RTextView) view;
        if (rtv == null) return;
        ProcessDialogUtil.showProgress(this, true);
        String mode = rtv.getTag().toString();
        String name = rtv.getText().toString();
        testMode = mode;
        // The tag must hold an integer string. Integer.valueOf would throw on anything else before
        // a request is sent.
        MattressMessage msg = PtoPMain.getInstance().setModeAction(Integer.valueOf(mode));
        if (msg != null) {
            if (msg.isSuccess() == 1) {
                // The two resource strings are joined first and then used as a format, with the
                // button's text as the argument.
                String s = String.format(getResources().getString(R.string.p2p_action_mode) + getResources().getString(R.string.p2p_action_success), name);
                ToastUtil.showSnackBar(getWindow(), s);
                getData();
            } else if (msg.isTimeOut()) {
                ToastUtil.showNormalToast("请求操作超时");
            }
        }
        // The dialog is hidden after a fixed one-second delay whatever the result was. This
        // includes a null reply, which shows no message at all.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ProcessDialogUtil.showProgress(P2PIndexNewActivity.this, false);//取消loading
                        } catch (Exception ex) {
                        }
                    }
                });
            }
        }, 1000);
    }

    /**
     * Checks the new setpoints against the limits for the current mode, then sends both values
     * together. In modes 0 and 1 only the temperature is checked, against 18 to 45. In mode 2 only
     * the humidity is checked, against 8 to 50. For example, pressing up at 45 in mode 0 gives 46,
     * which shows an error and sends nothing.
     */
    private void setWDAndSD(int temp, int hum) {
        String mode = String.valueOf(uiDeviceInfo.getCurMode());
        if (mode.equals("0") || mode.equals("1")) {
            if (temp > 45) {
                ToastUtil.showErrorMsg("温度不能超过45℃");
                return;
            }
            if (temp < 18) {
                ToastUtil.showErrorMsg("温度不能低于18℃");
                return;
            }
        }
        if (mode.equals("2")) {
            if (hum > 50) {
                ToastUtil.showErrorMsg("湿度不能超过50%");
                return;
            }
            if (hum < 8) {
                ToastUtil.showErrorMsg("湿度不能低于8%");
                return;
            }
        }
        // Both values go in one request, so the setpoint that did not change is sent again
        // unchanged.
        MsgPackaging mp = PtoPMain.getInstance().setTempAction(temp, hum);
        if (mp.isSuccess()) {
            String s = getResources().getString(R.string.p2p_action_wdsd) + getResources().getString(R.string.p2p_action_success);
            ToastUtil.showSuccessMsg(s);
            // After a successful write, the settings are re-read and drawn right away with
            // isUpdate true. This happens on the click's thread, without waiting for a timer tick.
            getSetData(true);
        } else {
            String s = getResources().getString(R.string.p2p_action_wdsd) + getResources().getString(R.string.p2p_action_error);
            // The timeout message replaces the generic error only when a wrapped message exists
            // and reports a timeout.
            if (mp.getMsg() != null && mp.getMsg().isTimeOut()) {
                s = getResources().getString(R.string.p2p_action_wdsd) + "操作超时！";
            }
            ToastUtil.showErrorMsg(s);
        }
    }

    /**
     * Fan states run from 0 to 3. A step outside that range shows a message and sends nothing; for
     * example, raising from 3 gives 4, which is refused as already at maximum.
     */
    private void setFanState(int state) {
        if (state > 3) {
            ToastUtil.showErrorMsg("风扇转速已到最大");
            return;
        }
        if (state < 0) {
            ToastUtil.showErrorMsg("风扇已经停止");
            return;
        }
        MattressMessage msg = PtoPMain.getInstance().setFanState(state);
        if (msg != null) {
            if (msg.isSuccess() == 1) {
                String s = getResources().getString(R.string.p2p_action_fanstate) + getResources().getString(R.string.p2p_action_success);
                ToastUtil.showSuccessMsg(s);
                // Re-reads the device data so the new fan state is drawn.
                getData();
            } else if (msg.isTimeOut()) {
                ToastUtil.showNormalToast("请求操作超时");
            }
        }
    }

    /**
     * Safe to call from the timer thread because the redraw is posted to the UI thread. Any
     * exception during the redraw is swallowed, so a bad value leaves the screen partly updated
     * rather than crashing.
     */
    public void updateUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //这里写更新UI的代码
                try {
                    updateObjData();
                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * The order matters. updateMode first resets rtvRightUp1 to "--" and sets its layout.
     * updateFan then writes the fan text there in modes 0 to 2. updateRealTimeData then writes
     * humidity there in mode 3. Running updateMode later would blank those values whenever the
     * mode changed.
     */
    private void updateObjData() {
        // 模式恢复并更新
        updateMode();
        updateFan();
        updateRealTimeData();
        updateSettingData();
    }

    // 更新模式
    private void updateMode() {
        // Restyling is skipped when the mode has not changed since the last call. Timer ticks with
        // the same mode therefore only refresh values, not colors, icons or labels.
        String mode = String.valueOf(uiDeviceInfo.getCurMode());
        if (curMode.equals(mode)) {
            return;
        } else {
            curMode = mode;
        }

        // All four mode buttons go back to their normal icon and color first, so that only the
        // branch below highlights the active one.
        rtvMode1.setIconNormal(getCurDrawble(R.drawable.ic_mode1_n)).setTextColorNormal(getResources().getColor(R.color.font_normal));
        rtvMode2.setIconNormal(getCurDrawble(R.drawable.ic_mode2_n)).setTextColorNormal(getResources().getColor(R.color.font_normal));
        rtvMode3.setIconNormal(getCurDrawble(R.drawable.ic_mode3_n)).setTextColorNormal(getResources().getColor(R.color.font_normal));
        rtvMode4.setIconNormal(getCurDrawble(R.drawable.ic_mode4_n)).setTextColorNormal(getResources().getColor(R.color.font_normal));

        // Modes 0 and 1 share one layout: temperature on the left, humidity bottom right, and fan
        // speed in rtvRightUp1 with a 32dp icon. They differ only in the label above the fan and
        // in which mode button is highlighted.
        if (mode.equals("0")) {
            // 恒温恒湿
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
            tvRightUp2.setText("转速");
            imgvRightUp3.setBackground(getCurDrawble(R.drawable.ic_fan1));
            rtvRightUp1.setText("--");
            rtvRightUp1.setTextSize(12);
            rtvRightUp1.setIconHeight(DisplayUtil.dp2px(getApplicationContext(), 32));
            rtvRightUp1.setIconWidth(DisplayUtil.dp2px(getApplicationContext(), 32));
            tvLeft1.setVisibility(View.VISIBLE);
            tvLeft2.setVisibility(View.VISIBLE);
            tvLeft3.setVisibility(View.VISIBLE);
            rtvFan.setVisibility(View.INVISIBLE);

            rtvMode1.setIconNormal(getCurDrawble(R.drawable.ic_mode1_s)).setTextColorNormal(getResources().getColor(R.color.font_select_color));

            ibtnUp.setBackground(getCurDrawble(R.drawable.ic_up1));
            ibtnDown.setBackground(getCurDrawble(R.drawable.ic_down1));
        }
        if (mode.equals("1")) {
            // 恒温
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
            tvRightUp2.setText("风扇模式");
            imgvRightUp3.setBackground(getCurDrawble(R.drawable.ic_fan1));
            rtvRightUp1.setTextSize(12);
            rtvRightUp1.setIconHeight(DisplayUtil.dp2px(getApplicationContext(), 32));
            rtvRightUp1.setIconWidth(DisplayUtil.dp2px(getApplicationContext(), 32));
            tvLeft1.setVisibility(View.VISIBLE);
            tvLeft2.setVisibility(View.VISIBLE);
            tvLeft3.setVisibility(View.VISIBLE);
            rtvFan.setVisibility(View.INVISIBLE);

            rtvMode2.setIconNormal(getCurDrawble(R.drawable.ic_mode2_s)).setTextColorNormal(getResources().getColor(R.color.font_select_color));

            ibtnUp.setBackground(getCurDrawble(R.drawable.ic_up1));
            ibtnDown.setBackground(getCurDrawble(R.drawable.ic_down1));
        }
        // Mode 2 swaps the two readings. Humidity moves to the left panel and temperature to the
        // bottom right, matching the swap in updateRealTimeData and updateSettingData.
        if (mode.equals("2")) {
            // 恒湿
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
        // Mode 3 turns rtvRightUp1 into a large humidity number and moves the fan display into
        // rtvFan on the left. It hides the left-side setpoint views, since this mode shows no
        // setpoint.
        if (mode.equals("3")) {
            // 风模式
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
            rtvRightUp1.setTextSize(42);
            // 不显示本图片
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

    // 更新风扇
    private void updateFan() {
        // Maps fan states 0 to 3 to an icon and a label. The target is rtvRightUp1 in modes 0 to 2
        // and rtvFan in mode 3. Any other state value leaves the previous icon and text in place.
        String mode = String.valueOf(uiDeviceInfo.getCurMode());
        String fanState = String.valueOf(uiDeviceInfo.getFanState());
        if (mode.equals("0") || mode.equals("1") || mode.equals("2")) {
            if (fanState.equals("3")) {
                rtvRightUp1.setIconNormal(getCurDrawble(R.drawable.ic_fan_fast1));
                rtvRightUp1.setText("高速");
            }
            if (fanState.equals("2")) {
                rtvRightUp1.setIconNormal(getCurDrawble(R.drawable.ic_fan_mid1));
                rtvRightUp1.setText("中速");
            }
            if (fanState.equals("1")) {
                rtvRightUp1.setIconNormal(getCurDrawble(R.drawable.ic_fan_slow1));
                rtvRightUp1.setText("低速");
            }
            if (fanState.equals("0")) {
                rtvRightUp1.setIconNormal(getCurDrawble(R.drawable.ic_fan_stop1));
                rtvRightUp1.setText("停止");
            }
        }
        if (mode.equals("3")) {
            if (fanState.equals("3")) {
                rtvFan.setIconNormal(getCurDrawble(R.drawable.ic_fan_fast1));
                rtvFan.setText("高速");
            }
            if (fanState.equals("2")) {
                rtvFan.setIconNormal(getCurDrawble(R.drawable.ic_fan_mid1));
                rtvFan.setText("中速");
            }
            if (fanState.equals("1")) {
                rtvFan.setIconNormal(getCurDrawble(R.drawable.ic_fan_slow1));
                rtvFan.setText("低速");
            }
            if (fanState.equals("0")) {
                rtvFan.setIconNormal(getCurDrawble(R.drawable.ic_fan_stop1));
                rtvFan.setText("停止");
            }
        }
    }

    /**
     * Places the current readings according to the mode. Temperature goes on the left in modes 0
     * and 1, humidity goes on the left in mode 2, and in mode 3 humidity goes into rtvRightUp1.
     * The other reading always goes bottom right.
     */
    private void updateRealTimeData() {
        // 更新实时数据
        String curTemp = String.valueOf(uiDeviceInfo.getCurTemp());
        String curHum = String.valueOf(uiDeviceInfo.getCurHum());
        String mode = String.valueOf(uiDeviceInfo.getCurMode());
        if (mode.equals("0")) {
            tvLeft1.setText(curTemp);
            tvRightDown1.setText(curHum);
        }
        if (mode.equals("1")) {
            tvLeft1.setText(curTemp);
            tvRightDown1.setText(curHum);
        }
        if (mode.equals("2")) {
            tvLeft1.setText(curHum);
            tvRightDown1.setText(curTemp);
        }
        if (mode.equals("3")) {
            rtvRightUp1.setText(curHum);
            tvRightDown1.setText(curTemp);
        }
    }

    /**
     * Shows the temperature setpoint in modes 0 and 1 and the humidity setpoint in mode 2. Mode 3
     * leaves tvLeft2 alone, since updateMode hides it in that mode.
     */
    private void updateSettingData() {
        //更新设置数据
        String mode = String.valueOf(uiDeviceInfo.getCurMode());
        String settingTemp = String.valueOf(uiDeviceInfo.getSettingTemp());
        String settingHum = String.valueOf(uiDeviceInfo.getSettingHum());
        if (mode.equals("0")) {
            tvLeft2.setText(settingTemp);
        }
        if (mode.equals("1")) {
            tvLeft2.setText(settingTemp);
        }
        if (mode.equals("2")) {
            tvLeft2.setText(settingHum);
        }
        if (mode.equals("3")) {
        }
    }

    // 获取数据
    private synchronized void getData() {
        // Requests the device record with code 21 and decodes it into a new DevInfoMessage.
        MattressMessage msg = PtoPMain.getInstance().getMsgData(21);
        devInfoMessage = new DevInfoMessage();
        try {
            // If decoding throws, the exception is swallowed before any field is copied.
            // uiDeviceInfo then keeps its previous values and no redraw is posted.
            devInfoMessage.ConvertFrom(msg);

            uiDeviceInfo.setDevSN(devInfoMessage.getDevSN());
            uiDeviceInfo.setCurMode(String.valueOf(devInfoMessage.getCurMode()));
            uiDeviceInfo.setCurHum(String.valueOf(devInfoMessage.getCurHum()));
            uiDeviceInfo.setCurTemp(String.valueOf(devInfoMessage.getCurTemp()));
            uiDeviceInfo.setFanState(String.valueOf(devInfoMessage.getFanState()));

            updateUI();
        } catch (Exception ex) {

        }
    }

    // 获取设置数据
    private void getSetData(boolean isUpdate) {
        // Requests the settings record with code 23. As with getData, a failed decode leaves the
        // stored setpoints unchanged.
        MattressMessage msg = PtoPMain.getInstance().getMsgData(23);
        devSettingMessage = new DevSettingMessage();
        try {
            devSettingMessage.ConvertFrom(msg);
            uiDeviceInfo.setSettingHum(String.valueOf(devSettingMessage.getSettingHum()));
            uiDeviceInfo.setSettingTemp(String.valueOf(devSettingMessage.getSettingTemp()));
            // Only draws when asked. At startup the caller passes false, and the values show on
            // the next updateUI.
            if (isUpdate) {
                updateSettingData();
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onPause() {
        //进行系列取消操作
        super.onPause();
        // Stops polling while the activity is hidden, so getData does not keep posting redraws in
        // the background.
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels any leftover timer before starting a new one, so only one polling timer ever
        // runs at a time.
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        runTime();
    }

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long firstTime = 0;

    /**
     * Needs two presses within 2000 ms to leave the app. For example, a press at time t shows the
     * hint and stores t. A press at t+1500 gives 1500, which is not over 2000, so it exits. A
     * press at t+2500 would show the hint again instead.
     */
    private void backAction() {
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            firstTime = secondTime;
        } else {
            // The PtoPMain exit happens before finish, so leaving this screen also ends the device
            // session that every request here uses.
            PtoPMain.getInstance().exit();
            finish();
        }
    }

    /**
     * The system back key and the on-screen back button share the same double-press rule.
     */
    @Override
    public void onBackPressed() {
        backAction();
    }

    private void runTime() {
        // 每5秒钟，获取设备数据
        mTimer = new Timer(true);
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                getData();
                Log.e("time", "time:" + System.currentTimeMillis() / 1000);
            }

        };
        //第一次是循环延迟一定时候后开始执行，第二次是每一次执行的确定间隔。单位都是ms
        mTimer.schedule(mTimerTask, 1000, 5000);
    }

    /**
     * Loads a drawable resource through ContextCompat with this activity as the context. Every
     * icon and background change in the update methods uses it.
     */
    private Drawable getCurDrawble(int source) {
        return ContextCompat.getDrawable(P2PIndexNewActivity.this, source);
    }

}
