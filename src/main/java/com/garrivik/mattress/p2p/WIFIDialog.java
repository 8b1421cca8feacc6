/*
 * A modal password dialog with a title, a password field, and confirm and cancel buttons, whose
 * actions go to listeners supplied by the caller. Callers set the title, button texts and
 * listeners before show(). onCreate runs when the dialog is first shown and copies the stored
 * texts into the widgets, so later setter calls do not change a view that already exists. Confirm
 * passes the entered text on only after the empty check passes, and neither button dismisses the
 * dialog itself.
 */
package com.garrivik.mattress.p2p;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garrivik.common.util.TextCheckUtil;

public class WIFIDialog extends Dialog {

    private onNoOnclickListener noOnclickListener;//取消按钮被点击了的监听器
    private onYesOnclickListener yesOnclickListener;//确定按钮被点击了的监听器
    private Button yes;//确定按钮
    private Button no;//取消按钮
    private TextView titleTv;//消息标题文本
    private EditText etWifiPwd;//WIFI密码输入框
    private String titleStr;//从外界设置的title文本
    private String noStr;//从外界设置的取消按钮文本
    private String yesStr;//从外界设置的确定按钮文本

    /**
     * 设置取消按钮的显示内容和监听
     * @param str 取消按钮文本
     * @param onNoOnclickListener 取消按钮监听器
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        // A null text keeps any earlier value or the layout's default label. The listener is
        // replaced even when null, and a null listener makes the button do nothing.
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    /**
     * 设置确定按钮的显示内容和监听
     * @param str 确定按钮文本
     * @param onYesOnclickListener 确定按钮监听器
     */
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        // Same rule as the cancel setter: null text is ignored, and a null listener disables
        // confirm.
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    public WIFIDialog(Context context) {
        // Uses the MyDialog style resource for the window.
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wifi);
        // Touching outside does not close it, so the user has to use the buttons or the back key.
        this.setCanceledOnTouchOutside(false);

        //初始化界面控件
        initView();
        //初始化界面数据
        initData();
        //初始化界面控件的事件
        initEvent();

    }
    /**
     * 初始化界面的确定和取消监听器
     */
    private void initEvent() {
        //设置确定按钮被点击后，向外界提供监听
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, confirm does nothing, not even validation.
                if (yesOnclickListener != null) {
                    String pwd = etWifiPwd.getText().toString();
                    TextCheckUtil checkUtil = new TextCheckUtil(getContext());
                    // If TextCheckUtil reports an error for the field, the click ends without
                    // calling the listener.
                    if (checkUtil.CheckNull(etWifiPwd).isErr()) {
                        return;
                    }
                    yesOnclickListener.onYesClick(pwd);
                }
            }
        });
        //设置取消按钮被点击后，向外界提供监听
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    /**
     * 初始化界面的数据
     */
    private void initData() {
        if (titleStr != null) {
            titleTv.setText(titleStr);
        }
        if (yesStr != null) {
            yes.setText(yesStr);
        }
        if (noStr != null) {
            no.setText(noStr);
        }
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        yes = (Button) findViewById(R.id.yes);
        no = (Button) findViewById(R.id.no);
        titleTv = (TextView) findViewById(R.id.tvTitle);
        etWifiPwd = (EditText) findViewById(R.id.etWifiPwd);
        etWifiPwd.setError(null);

    }

    /**
     * 从外界Activity为Dialog设置确定按钮外部点击事件
     */
    public interface onYesOnclickListener {
        public void onYesClick(String pwd);//点击确定按钮事件
    }
    /**
     * 从外界Activity为Dialog设置取消按钮外部点击事件
     */
    public interface onNoOnclickListener {
        public void onNoClick();//取消
    }

    /**
     * 从外界Activity为Dialog设置标题
     * @param title 标题文本
     */
    public void setTitle(String title){
        titleStr = title;
    }
}
