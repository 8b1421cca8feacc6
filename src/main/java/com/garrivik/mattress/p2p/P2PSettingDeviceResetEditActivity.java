/*
 * Offers a single button that asks the device, through PtoPMain, to reset itself, and reports the
 * result in a toast. onCreate sets the layout and title and binds the button, then initEvent
 * attaches the click handler.
 */
package com.garrivik.mattress.p2p;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garrivik.common.BaseActivity;
import com.garrivik.common.util.ToastUtil;
import com.garrivik.mattress.p2p.modal.MsgPackaging;

public class P2PSettingDeviceResetEditActivity extends BaseActivity {

    private Button btnResetDevice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_setting_deviceresetedit);
        setTitle(getResources().getString(R.string.p2p_action_devicereset));

        btnResetDevice = (Button) findViewById(R.id.btnResetDevice);
        initEvent();
    }

    private void initEvent() {
        btnResetDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The reply from deviceResetAction is wrapped in a new MsgPackaging so isSuccess
                // can judge it. Success shows a toast and closes the screen; failure shows an
                // error toast and keeps it open.
                MsgPackaging msgPackaging = new MsgPackaging();
                msgPackaging.setMsg(PtoPMain.getInstance().deviceResetAction());
                if (msgPackaging.isSuccess() == true) {
                    ToastUtil.showSuccessMsg(getResources().getString(R.string.p2p_action_devicereset) + getResources().getString(R.string.p2p_action_success));
                    finish();
                } else {
                    ToastUtil.showErrorMsg(getResources().getString(R.string.p2p_action_devicereset) + getResources().getString(R.string.p2p_action_error));
                }
            }
        });
    }
}
