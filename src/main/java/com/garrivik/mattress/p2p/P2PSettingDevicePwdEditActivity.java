/*
 * Lets the user change the device password by typing the old password and the new one twice.
 * onCreate binds the three fields and clears their errors, then initEvent wires the save button.
 * On save, the new password must equal its confirmation, then old and new are passed to
 * PtoPMain.setDevicePsdAction and the wrapped reply decides whether a success toast appears.
 */
package com.garrivik.mattress.p2p;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garrivik.common.BaseActivity;
import com.garrivik.common.util.TextCheckUtil;
import com.garrivik.common.util.ToastUtil;
import com.garrivik.mattress.p2p.modal.MsgPackaging;

public class P2PSettingDevicePwdEditActivity extends BaseActivity {
    private EditText etOldPsd;
    private EditText etNewPsd;
    private EditText etConfirmNewPsd;
    private Button btnSave;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_setting_devicepsdedit);
        setTitle(getResources().getString(R.string.p2p_action_devicepwd));
        etOldPsd = (EditText) findViewById(R.id.etOldPsd);
        etNewPsd = (EditText) findViewById(R.id.etNewPsd);
        etConfirmNewPsd = (EditText) findViewById(R.id.etNewConfirmPsd);
        btnSave = (Button) findViewById(R.id.btnSave);
        etOldPsd.setError(null);
        etNewPsd.setError(null);
        etConfirmNewPsd.setError(null);
        initEvent();
    }

    private void initEvent() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three texts are read before the check; the confirmation is used only for
                // comparison and is never sent.
                String strOldPsd = etOldPsd.getText().toString();
                String strNewPsd = etNewPsd.getText().toString();
                String strConfirmNewPsd = etConfirmNewPsd.getText().toString();
                // The only check is equality of the two new-password fields; the old password goes
                // out as typed, with no emptiness check.
                if (new TextCheckUtil(P2PSettingDevicePwdEditActivity.this).CheckEqual("新密码", etNewPsd, etConfirmNewPsd).isErr())
                    return;
                MsgPackaging msgPackaging = new MsgPackaging();
                msgPackaging.setMsg(PtoPMain.getInstance().setDevicePsdAction(strOldPsd, strNewPsd));
                // After success the activity stays open rather than calling finish.
                if (msgPackaging.isSuccess())
                    ToastUtil.showSuccessMsg("success");
            }
        });
    }
}
