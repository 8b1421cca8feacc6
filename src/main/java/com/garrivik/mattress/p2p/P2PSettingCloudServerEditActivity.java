/*
 * Lets the user edit the cloud server address and port. Each value is entered twice, and the pair
 * is sent to the device through PtoPMain. onCreate binds the four fields, limits both address
 * fields to digits and dots, and fills all four from PtoPMain's current cloud server setting, then
 * calls initEvent to wire the save button. On save, a fixed chain of TextCheckUtil checks runs,
 * and the first failure ends the handler. Only when every check passes are the ports parsed and
 * sent, with a toast reporting the outcome.
 */
package com.garrivik.mattress.p2p;

import android.content.Context;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.welrelor.protocol.DevSettingMessage;
import com.garrivik.common.BaseActivity;
import com.garrivik.common.util.TextCheckUtil;
import com.garrivik.common.util.ToastUtil;
import com.garrivik.mattress.p2p.modal.MsgPackaging;

public class P2PSettingCloudServerEditActivity extends BaseActivity {
    private EditText etServerName;
    private EditText etServerPort;
    private EditText etConfireServerName;
    private EditText etConfireServerPort;
    private Button btnSave;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_setting_cloudserveredit);
        setTitle(getResources().getString(R.string.p2p_action_cloudserver));

        etServerName = (EditText) findViewById(R.id.etServerName);
        etServerPort = (EditText) findViewById(R.id.etServerPort);
        etConfireServerName = (EditText) findViewById(R.id.etServerName1);
        etConfireServerPort = (EditText) findViewById(R.id.etServerPort1);
        btnSave = (Button) findViewById(R.id.btnSave);

        etServerName.setError(null);
        etServerPort.setError(null);
        etConfireServerName.setError(null);
        etConfireServerPort.setError(null);

        etConfireServerName.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
        etServerName.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
        // The current setting is read once, and entry and confirm fields get the same values, so
        // saving without edits passes both equality checks.
        DevSettingMessage listCloudServer = PtoPMain.getInstance().getCloudServerAction();
        etServerName.setText(listCloudServer.getHostIP());
        // The stored port is an int and is shown as text, for example 8080 becomes "8080"; it is
        // parsed back with Integer.valueOf only after validation.
        etServerPort.setText(String.valueOf(listCloudServer.getPort()));
        etConfireServerName.setText(listCloudServer.getHostIP());
        etConfireServerPort.setText(String.valueOf(listCloudServer.getPort()));
        initEvent();
    }

    private void initEvent() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the soft keyboard using the window token of the currently focused view
                // before any check runs.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                TextCheckUtil textCheckUtil = new TextCheckUtil(P2PSettingCloudServerEditActivity.this);
                // The raw strings are captured here but used only at the send step, which is
                // reached after every check below has passed.
                String strServerName = etServerName.getText().toString();
                String strServerPort = etServerPort.getText().toString();
                String strConfireServerName = etConfireServerName.getText().toString();
                String strConfireServerPort = etConfireServerPort.getText().toString();
                // Order matters: emptiness first, then address format, then entry/confirm
                // equality, then port range. Each failing check returns at once, so later checks
                // and the send never run.
                if (textCheckUtil.CheckNull(etServerName).isErr())
                    return;
                if (textCheckUtil.CheckNull(etServerPort).isErr())
                    return;
                if (textCheckUtil.CheckNull(etConfireServerName).isErr())
                    return;
                if (textCheckUtil.CheckNull(etConfireServerPort).isErr())
                    return;
                if (textCheckUtil.CheckIP(etServerName).isErr())
                    return;
                if (textCheckUtil.CheckIP(etConfireServerName).isErr())
                    return;
                // The first argument is a label that TextCheckUtil receives along with the two
                // fields whose text it compares.
                if (textCheckUtil.CheckEqual("云服务地址", etServerName, etConfireServerName).isErr())
                    return;
                if (textCheckUtil.CheckEqual("云服务端口", etServerPort, etConfireServerPort).isErr())
                    return;
                // Bounds 0 and 65535 span the 16-bit port numbers; an input such as 70000 stops
                // the save here, before Integer.valueOf on the next step.
                if (textCheckUtil.CheckNumRange(etServerPort, 0, 65535).isErr())
                    return;
                MsgPackaging msgPackaging = PtoPMain.getInstance().setCloudServerAction(strServerName, Integer.valueOf(strServerPort), strConfireServerName, Integer.valueOf(strConfireServerPort));
                // On success the screen closes. On failure it stays open with the entered values
                // so the user can retry.
                if (msgPackaging.isSuccess()) {
                    ToastUtil.showSuccessMsg(getResources().getString(R.string.p2p_action_cloudserver) + getResources().getString(R.string.p2p_action_success));
                    finish();
                } else
                    ToastUtil.showErrorMsg(getResources().getString(R.string.p2p_action_cloudserver) + getResources().getString(R.string.p2p_action_error));
            }
        });
    }
}
