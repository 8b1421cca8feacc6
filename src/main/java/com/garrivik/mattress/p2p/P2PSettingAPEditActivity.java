/*
 * Lets the user enter one text value and send it to the device through PtoPMain.setAPAction. The
 * field starts with the "AP" extra when the intent carries one. P2PSettingActivity starts this
 * screen with only a "code" extra, so from that path the field starts empty. An empty field stops
 * the save before anything is sent, and only a reply marked successful closes the screen.
 */
package com.garrivik.mattress.p2p;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.welrelor.protocol.MattressMessage;
import com.garrivik.common.BaseActivity;
import com.garrivik.common.util.TextCheckUtil;
import com.garrivik.common.util.ToastUtil;

public class P2PSettingAPEditActivity extends BaseActivity {

    private EditText etAP;
    private Button btnSave;
    private String curAP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_setting_apedit);

        setTitle(getResources().getString(R.string.p2p_action_ap));

        etAP = (EditText)findViewById(R.id.etAp);
        btnSave = (Button)findViewById(R.id.btnSave);

        Intent it = getIntent();
        // Without an "AP" extra, curAP stays null and the field keeps its layout default.
        if(it.hasExtra("AP")) {
            curAP = it.getStringExtra("AP");
            etAP.setText(String.valueOf(curAP));
        }

        etAP.setError(null);
        initEvent();
    }

    private void initEvent() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard from the window of the focused view before the value is
                // read and checked.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                String apValue = etAP.getText().toString();

                TextCheckUtil textCheckUtil = new TextCheckUtil(P2PSettingAPEditActivity.this);
                // When CheckNull flags the field as empty, nothing is sent.
                if(textCheckUtil.CheckNull(etAP).isErr())
                {
                    return;
                }

                MattressMessage msg = PtoPMain.getInstance().setAPAction(apValue);
                // Any reply other than success leaves the screen open with no message, so the user
                // can edit and try again.
                if(msg.isSuccess() == 1) {
                    //修改成功
                    ToastUtil.showSuccessMsg(getResources().getString(R.string.p2p_action_ap) + getResources().getString(R.string.p2p_action_success));
                    finish();
                }
            }
        });
    }
}
