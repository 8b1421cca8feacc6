/*
 * Lets the user edit two integer settings, WD and SD. They are pre-filled from int extras of the
 * same names, checked against fixed ranges, and sent together through PtoPMain.setTempAction.
 * onCreate binds the fields and loads the extras, and initEvent wires the save button. A
 * successful save sets result code 2 and closes the screen. On failure the screen stays open with
 * a generic error or, when the reply reports a timeout, a timeout message.
 */
package com.garrivik.mattress.p2p;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garrivik.common.BaseActivity;
import com.garrivik.common.util.TextCheckUtil;
import com.garrivik.common.util.ToastUtil;
import com.garrivik.mattress.p2p.modal.MsgPackaging;

public class P2PSettingWDSDEditActivity extends BaseActivity {

    private EditText etWD;
    private EditText etSD;
    /**
     * Holds the incoming value only to pre-fill the field; it stays 0 when the extra is absent and
     * is never read on save.
     */
    private int curWD;
    private int curSD;
    private Button btnSave;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_setting_wdedit);
        setTitle(getResources().getString(R.string.p2p_action_wdsd));
        etWD = (EditText) findViewById(R.id.etWD);

        etSD = (EditText) findViewById(R.id.etSD);

        btnSave = (Button) findViewById(R.id.btnSave);
        etWD.setError(null);

        etSD.setError(null);
        Intent intent = getIntent();
        // When an extra is missing, its field keeps the layout's text and the range check on save
        // decides whether it is usable.
        if (intent.hasExtra("WD")) {
            curWD = intent.getIntExtra("WD", 0);
            etWD.setText(String.valueOf(curWD));
        }
        if (intent.hasExtra("SD")) {
            curSD = intent.getIntExtra("SD", 0);
            etSD.setText(String.valueOf(curSD));
        }
        initEvent();
    }

    private void initEvent() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextCheckUtil textCheckUtil = new TextCheckUtil(P2PSettingWDSDEditActivity.this);
                // WD is checked against bounds 20 and 40, then SD against 30 and 80. An input such
                // as WD 45 returns here, so SD is never checked.
                if (textCheckUtil.CheckNumRange(etWD, 20, 40).isErr())
                    return;
                if (textCheckUtil.CheckNumRange(etSD, 30, 80).isErr())
                    return;
                // parse only after the range checks have accepted the input
                int settingWD = Integer.valueOf(etWD.getText().toString());
                int settingSD = Integer.valueOf(etSD.getText().toString());
                MsgPackaging msgPackaging = PtoPMain.getInstance().setTempAction(settingWD, settingSD);
                if (msgPackaging.isSuccess()) {
                    ToastUtil.showSuccessMsg(getResources().getString(R.string.p2p_action_wdsd) + getResources().getString(R.string.p2p_action_success));
                    // Result code 2 lets the launching screen tell a completed save from a back
                    // press, which yields RESULT_CANCELED.
                    setResult(2);
                    finish();
                } else {
                    String strErroMsg = getResources().getString(R.string.p2p_action_wdsd) + getResources().getString(R.string.p2p_action_error);
                    // getMsg is null-checked before isTimeOut is called on it; a timed-out reply
                    // replaces the generic error text with a timeout message.
                    if (msgPackaging.getMsg() != null && msgPackaging.getMsg().isTimeOut() == true)
                        strErroMsg = getResources().getString(R.string.p2p_action_wdsd) + "操作超时！";
                    ToastUtil.showErrorMsg(strErroMsg);
                }
            }
        });
    }
}
