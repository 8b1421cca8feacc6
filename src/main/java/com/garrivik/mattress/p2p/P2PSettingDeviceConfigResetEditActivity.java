/*
 * Offers a single button that asks the device, through PtoPMain, to reset its configuration, and
 * reports the result in a toast. onCreate sets layout and title and binds the button before
 * initEvent attaches the click handler, which needs the bound button.
 */
package com.garrivik.mattress.p2p;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garrivik.common.BaseActivity;
import com.garrivik.common.util.ToastUtil;
import com.garrivik.mattress.p2p.modal.MsgPackaging;

public class P2PSettingDeviceConfigResetEditActivity extends BaseActivity {
    private Button btnConfigReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_setting_deviceconfigresetedit);
        setTitle(getResources().getString(R.string.p2p_action_deviceconfigreset));
        btnConfigReset = (Button) findViewById(R.id.btnResetConfig);
        initEvent();
    }

    private void initEvent() {
        btnConfigReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply from deviceConfigResetAction is wrapped in a new MsgPackaging so
                // isSuccess can judge it; success closes the screen, failure leaves it open for
                // another attempt.
                MsgPackaging msgPackaging = new MsgPackaging();
                msgPackaging.setMsg(PtoPMain.getInstance().deviceConfigResetAction());
                if (msgPackaging.isSuccess()) {
                    ToastUtil.showSuccessMsg(getResources().getString(R.string.p2p_action_deviceconfigreset) + getResources().getString(R.string.p2p_action_success));
                    finish();
                } else {
                    ToastUtil.showErrorMsg(getResources().getString(R.string.p2p_action_deviceconfigreset) + getResources().getString(R.string.p2p_action_error));
                }
            }
        });
    }
}
