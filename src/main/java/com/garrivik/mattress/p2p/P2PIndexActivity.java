/*
 * Displays a device's current temperature, humidity, fan state and working mode, lets the user
 * switch among four modes, and opens editors for the target temperature and humidity and for other
 * settings. A Timer calls getData once a second on its own thread, and updateUI moves each reply
 * onto the UI thread. There, setFan and setMode redraw only when the value differs from the one
 * cached in curFanState or curMode. Target values are read by getSetData at start through the
 * refresh button, on each refresh tap, and when the editor returns result code 2. onPause cancels
 * the timer and onResume replaces it, so one timer polls while the screen is in front.
 */
package com.garrivik.mattress.p2p;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrelor.protocol.DevInfoMessage;
import com.welrelor.protocol.DevSettingMessage;
import com.welrelor.protocol.MattressMessage;
import com.ruffian.library.RTextView;
import com.garrivik.common.BaseActivity;
import com.garrivik.common.util.ProcessDialogUtil;
import com.garrivik.common.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class P2PIndexActivity extends BaseActivity {

    ImageView imgfan1,imgfan2,imgfan3;
    TextView tvfan1,tvfan2,tvfan3;
    RTextView tvMode1,tvMode2,tvMode3,tvMode4;
    private TextView tvWD,tvSD,tvTime,tvSetWD,tvSetSD,tvName;
    private LinearLayout layoutWD,layoutSD;
    private Button btnRefresh;

    /**
     * Replaced on every poll by updateUI; only the UI thread writes it.
     */
    DevInfoMessage devInfoMessage;
    /**
     * Holds the last target values read by getSetData, or null after a failed read; the two edit
     * layouts pass it on to the editor.
     */
    DevSettingMessage devSettingMessage;

    /**
     * Both start at -1, so any reported value other than -1 differs from the cache and is drawn on
     * the first poll.
     */
    private int curFanState = -1;
    private int curMode = -1;

    /**
     * Created by runTime and cancelled by onPause and onResume; null while paused.
     */
    Timer mTimer;
    TimerTask mTimerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_index);

        setTitle(getResources().getString(R.string.p2p_index_title));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        tvWD = (TextView)findViewById(R.id.tvWD);
        tvSetWD = (TextView)findViewById(R.id.tvSetWD);
        tvSD = (TextView)findViewById(R.id.tvSD);
        tvSetSD = (TextView)findViewById(R.id.tvSetSD);
        tvTime = (TextView)findViewById(R.id.tvTime);
        tvName = (TextView)findViewById(R.id.tvName);

        imgfan1 = (ImageView)findViewById(R.id.imgfan1);
        imgfan2 = (ImageView)findViewById(R.id.imgfan2);
        imgfan3 = (ImageView)findViewById(R.id.imgfan3);

        tvfan1 = (TextView)findViewById(R.id.tvfan1);
        tvfan2 = (TextView)findViewById(R.id.tvfan2);
        tvfan3 = (TextView)findViewById(R.id.tvfan3);

        tvMode1 = (RTextView)findViewById(R.id.text1);
        tvMode2 = (RTextView)findViewById(R.id.text2);
        tvMode3 = (RTextView)findViewById(R.id.text3);
        tvMode4 = (RTextView)findViewById(R.id.text4);

        layoutWD = (LinearLayout)findViewById(R.id.layoutWD);
        layoutSD = (LinearLayout)findViewById(R.id.layoutSD);
        // Both layouts open the same editor with request code 0; onActivityResult reloads the
        // targets only for that request.
        layoutWD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(P2PIndexActivity.this, P2PSettingWDSDEditActivity.class);
                // After a failed refresh the field is null and the editor starts with no "WD" or
                // "SD" extras.
                if(devSettingMessage != null) {
                    it.putExtra("WD",devSettingMessage.getSettingTemp());
                    it.putExtra("SD",devSettingMessage.getSettingHum());
                }
                startActivityForResult(it,0);
            }
        });
        layoutSD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(P2PIndexActivity.this, P2PSettingWDSDEditActivity.class);
                if(devSettingMessage != null) {
                    it.putExtra("WD",devSettingMessage.getSettingTemp());
                    it.putExtra("SD",devSettingMessage.getSettingHum());
                }
                startActivityForResult(it,0);
            }
        });
        btnRefresh = (Button)findViewById(R.id.btnRefresh);

        initEvent();
    }

    private void initEvent() {
        // One listener serves all four mode views, which tells them apart by their tags.
        View.OnClickListener onClickListener =  new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RTextView rTextView = (RTextView)view;
                if(rTextView == null) return;

                //动作框
                ProcessDialogUtil.showProgress(P2PIndexActivity.this,true);

                // The tapped view's tag must hold an integer string, or valueOf throws
                // NumberFormatException.
                int tag = Integer.valueOf(rTextView.getTag().toString());
                String text = rTextView.getText().toString();

                // All four highlights are cleared before the request. Only a successful reply
                // highlights the tapped view; on failure or timeout the next poll redraws the mode.
                tvMode1.setIconNormal(getCurDrawble(R.drawable.ic_select_n)).setTextColorNormal(getResources().getColor(R.color.font_normal));
                tvMode2.setIconNormal(getCurDrawble(R.drawable.ic_select_n)).setTextColorNormal(getResources().getColor(R.color.font_normal));
                tvMode3.setIconNormal(getCurDrawble(R.drawable.ic_select_n)).setTextColorNormal(getResources().getColor(R.color.font_normal));
                tvMode4.setIconNormal(getCurDrawble(R.drawable.ic_select_n)).setTextColorNormal(getResources().getColor(R.color.font_normal));
                curMode = -1;

                // A null reply or one that is neither successful nor timed out shows no message;
                // the highlights stay cleared until a poll redraws them.
                MattressMessage msg = PtoPMain.getInstance().setModeAction(tag);
                if(msg != null) {
                    if (msg.isSuccess() == 1){
                        curMode = tag;
                        // The two joined strings act as the format pattern and the tapped view's
                        // label is its argument, so the label shows only if the pattern has a
                        // placeholder.
                        ToastUtil.showSuccessMsg(String.format(getResources().getString(R.string.p2p_action_mode) + getResources().getString(R.string.p2p_action_success),text));
                        rTextView.setIconNormal(getCurDrawble(R.drawable.ic_select_s)).setTextColorNormal(getResources().getColor(R.color.font_select_color));
                    } else if (msg.isTimeOut()){
                        ToastUtil.showNormalToast("请求操作超时");
                    }
                }

                //1s后关闭动作框
                Handler handler = new Handler();
                // The progress dialog is hidden 1000 ms after the tap whatever the reply was; any
                // exception while hiding it is ignored.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ProcessDialogUtil.showProgress(P2PIndexActivity.this,false);
                                } catch (Exception ex){}
                            }
                        });
                    }
                }, 1000);
            }
        };

        tvMode1.setOnClickListener(onClickListener);
        tvMode2.setOnClickListener(onClickListener);
        tvMode3.setOnClickListener(onClickListener);
        tvMode4.setOnClickListener(onClickListener);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSetData(); //主动获取设置参数
            }
        });

        // onCreate starts a timer here, and onResume, which runs right after, cancels it and
        // starts a fresh one.
        runTime();

        // Running the refresh click reads the targets at once, so the edit layouts can pass
        // current values.
        btnRefresh.callOnClick();
    }

    private void runTime() {
        // A daemon Timer thread does not keep the process alive on its own.
        mTimer = new Timer(true);
        // schedule with a period runs with fixed delay: the first poll comes 1000 ms after start
        // and each next one 1000 ms after the previous one began, later if a run is held up.
        mTimerTask = new TimerTask() {
            public void run() {
                getData(); //自动更新实时数据
                Log.e("time","time:"+System.currentTimeMillis()/1000);
            }
        };
        //每1s获取一次实时参数
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    /**
     * Called from the timer thread; all conversion and view work is posted to the UI thread.
     */
    public void updateUI(MattressMessage msg) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If conversion or any setter throws, the rest of the update is skipped and
                // earlier readings stay on screen, though devInfoMessage is already replaced.
                try {
                    devInfoMessage = new DevInfoMessage();
                    devInfoMessage.ConvertFrom(msg);

                    tvWD.setText(String.valueOf(devInfoMessage.getCurTemp()) + "℃");
                    tvSD.setText(String.valueOf(devInfoMessage.getCurHum()) + "%");

                    setFan(devInfoMessage.getFanState()); //设置风扇状态
                    setMode(devInfoMessage.getCurMode()); //设置模式

                    //时间戳
                    long curTime = System.currentTimeMillis();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年-MM月dd日-HH时mm分ss秒");
                    Date date = new Date(curTime);
                    tvTime.setText(sdf.format(date).toString());
                    tvName.setText("设备编号："+devInfoMessage.getDevSN());
                } catch (Exception ex){}
            }
        });
    }

    private void getData() {
        MattressMessage msg = PtoPMain.getInstance().getMsgData(21);
        updateUI(msg);
    }

    //设置工作模式
    private void setMode(int mode) {
        // A repeat of the cached mode returns without redrawing; the mode click handler sets
        // curMode to -1 to force the next poll to redraw.
        if(this.curMode == mode) return;
        this.curMode = mode;

        tvMode1.setIconNormal(getCurDrawble(R.drawable.ic_select_n)).setTextColorNormal(getResources().getColor(R.color.font_normal));
        tvMode2.setIconNormal(getCurDrawble(R.drawable.ic_select_n)).setTextColorNormal(getResources().getColor(R.color.font_normal));
        tvMode3.setIconNormal(getCurDrawble(R.drawable.ic_select_n)).setTextColorNormal(getResources().getColor(R.color.font_normal));
        tvMode4.setIconNormal(getCurDrawble(R.drawable.ic_select_n)).setTextColorNormal(getResources().getColor(R.color.font_normal));

        // Mode 0 to 3 highlights tvMode1 to tvMode4; for example, mode 2 highlights tvMode3. Any
        // other value leaves all four cleared.
        if(mode == 0) {
            tvMode1.setIconNormal(getCurDrawble(R.drawable.ic_select_s)).setTextColorNormal(getResources().getColor(R.color.font_select_color));
        }
        if(mode == 1) {
            tvMode2.setIconNormal(getCurDrawble(R.drawable.ic_select_s)).setTextColorNormal(getResources().getColor(R.color.font_select_color));
        }
        if(mode == 2) {
            tvMode3.setIconNormal(getCurDrawble(R.drawable.ic_select_s)).setTextColorNormal(getResources().getColor(R.color.font_select_color));
        }
        if(mode == 3) {
            tvMode4.setIconNormal(getCurDrawble(R.drawable.ic_select_s)).setTextColorNormal(getResources().getColor(R.color.font_select_color));
        }
    }
    private Drawable getCurDrawble(int id){
        return ContextCompat.getDrawable(this, id);
    }
    //设置风扇状态
    private void setFan(int fan) {
        // Same cache rule as setMode: an unchanged fan state returns without touching the views.
        if(this.curFanState == fan) return;
        this.curFanState = fan;

        // All three fan icons are reset first, so at most one is highlighted afterwards.
        imgfan1.setBackgroundResource(R.drawable.ic_fan_big_n);
        tvfan1.setTextColor(getResources().getColor(R.color.font_normal));
        imgfan2.setBackgroundResource(R.drawable.ic_fan_small_n);
        tvfan2.setTextColor(getResources().getColor(R.color.font_normal));
        imgfan3.setBackgroundResource(R.drawable.ic_fan_stop_n);
        tvfan3.setTextColor(getResources().getColor(R.color.font_normal));

        // Fan state 2 highlights the big-fan icon, 1 the small-fan icon and 0 the stop icon; any
        // other value leaves all three normal.
        if (fan == 2){
            imgfan1.setBackgroundResource(R.drawable.ic_fan_big_s);
            tvfan1.setTextColor(getResources().getColor(R.color.font_select_color));
        }
        if (fan == 1){
            imgfan2.setBackgroundResource(R.drawable.ic_fan_small_s);
            tvfan2.setTextColor(getResources().getColor(R.color.font_select_color));
        }
        if (fan == 0){
            imgfan3.setBackgroundResource(R.drawable.ic_fan_stop_s);
            tvfan3.setTextColor(getResources().getColor(R.color.font_select_color));
        }

    }

    /**
     * Runs on the UI thread, from the refresh button and from onActivityResult.
     */
    private void getSetData() {
        MattressMessage msg = PtoPMain.getInstance().getMsgData(23);
        // The field is replaced before conversion. If conversion throws it is cleared, so the
        // editor does not open with unread values, and an error is shown.
        devSettingMessage = new DevSettingMessage();
        try {
            devSettingMessage.ConvertFrom(msg);

            tvSetSD.setText(String.valueOf(devSettingMessage.getSettingHum())+"%");
            tvSetWD.setText(String.valueOf(devSettingMessage.getSettingTemp())+"℃");
            ToastUtil.showSuccessMsg("刷新数据成功");
        } catch (Exception ex){
            devSettingMessage = null;
            ToastUtil.showErrorMsg("刷新数据失败");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_p2p, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The "index" flag tells the settings screen it was opened from this screen.
            Intent it = new Intent(this,P2PSettingActivity.class);
            it.putExtra("index",true);

            startActivity(it);
            return true;
        } else if (id == android.R.id.home) {
            backAction();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Timer.cancel stops later runs but lets a run already in progress finish, so one last
        // updateUI may still arrive.
        if(mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cancels any timer still alive, including the one started in onCreate, before starting a
        // new one.
        if(mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        runTime();
    }

    /**
     * Time of the last back press that showed the hint; at 0 the first press always only shows the
     * hint.
     */
    private long firstTime = 0;
    private void backAction() {
        long secondTime = System.currentTimeMillis();
        // Example: a press at t sets firstTime to t; a press at t+1500 is 1500 ms later, not over
        // 2000, so the app exits, while a press at t+2500 only shows the hint again.
        if (secondTime - firstTime > 2000) {                                         //如果两次按键时间间隔大于2秒，则不退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            firstTime = secondTime;//更新firstTime
        } else {                                                                                    //两次按键小于2秒时，退出应用
            // PtoPMain is shut down before the activity finishes.
            PtoPMain.getInstance().exit();
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        backAction();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

        // Only result code 2 for request 0 reloads the targets; any other code, including a
        // cancelled editor, leaves them as they are.
        if(resultCode == 2) {
            if(requestCode == 0) {
                getSetData();
            }
        }

    }
}
