/*
 * Reads an optional "code" string extra from the launching intent and passes it to initView and
 * initEvent. When the extra is absent, the field keeps its initial value. The save handler
 * compares the code against "1" and "2".
 */
package com.garrivik.mattress.p2p;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Extends AppCompatActivity directly, unlike the sibling screens that extend BaseActivity.
 */
public class P2PSettingEditActivity extends AppCompatActivity {

    private LinearLayout flayout;
    private Button btnSave;
    private String code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2psettingedit);
        flayout = (LinearLayout) findViewById(R.id.contentEdit);
        btnSave = (Button) findViewById(R.id.btnSave);
        Intent intent = getIntent();
        // The hasExtra check keeps code from being replaced by a null from getStringExtra, which
        // would make code.equals throw in the click handler.
        if (intent.hasExtra("code")) {
            code = intent.getStringExtra("code");
        }
        initView(code);
        initEvent(code);
    }

    private void initEvent(String code) {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (code.equals("1")) {

                } else if (code.equals("2")) {

                }
            }
        });
    }

    private void initView(String code) {
    }
}
