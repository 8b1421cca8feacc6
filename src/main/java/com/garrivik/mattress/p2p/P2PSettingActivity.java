/*
 * Shows a list of settings entries and opens the editor that matches the tapped entry's code.
 * initData fills mList before the adapter is built, and the click handler looks up the tapped
 * entry in that same list by position. The entry's code string chooses the editor and is also
 * passed to it as the "code" extra. The list holds a single entry, code "2", which opens
 * P2PSettingWIFIEditActivity.
 */
package com.garrivik.mattress.p2p;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garrivik.common.BaseActivity;
import com.garrivik.common.adapter.SettingBaseAdapter;
import com.garrivik.common.modal.SettingItemInfo;

import java.util.ArrayList;
import java.util.List;

public class P2PSettingActivity extends BaseActivity {

    /**
     * The adapter is given this list, so positions reported by its click listener index into it.
     */
    private List<SettingItemInfo> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_setting);

        setTitle(getResources().getString(R.string.p2p_setting_title));

        // Must run before the adapter is created, so the adapter starts with the filled list.
        initData();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SettingBaseAdapter ad = new SettingBaseAdapter(mList);
        recyclerView.setAdapter(ad);
        ad.setOnItemClickListener(new SettingBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SettingItemInfo info = mList.get(position);
                // The switch compares strings, so codes must match exactly; for example, "2" opens
                // the Wi-Fi editor, and a code not listed opens nothing.
                switch (info.getCode()) {
                    case "1":
                        Intent it1 = new Intent(P2PSettingActivity.this, P2PSettingAPEditActivity.class);
                        it1.putExtra("code", info.getCode());
                        startActivity(it1);
                        break;
                    case "2":
                        Intent it2 = new Intent(P2PSettingActivity.this, P2PSettingWIFIEditActivity.class);
                        it2.putExtra("code", info.getCode());
                        startActivity(it2);
                        break;
                    case "3":
                        Intent it3 = new Intent(P2PSettingActivity.this, P2PSettingCloudServerEditActivity.class);
                        it3.putExtra("code", info.getCode());
                        startActivity(it3);
                        break;
                    case "4":
                        Intent it4 = new Intent(P2PSettingActivity.this, P2PSettingDeviceConfigResetEditActivity.class);
                        it4.putExtra("code", info.getCode());
                        startActivity(it4);
                        break;
                    case "5":
                        Intent it5 = new Intent(P2PSettingActivity.this, P2PSettingDeviceResetEditActivity.class);
                        it5.putExtra("code", info.getCode());
                        startActivity(it5);
                        break;
                }
            }
        });
    }

    /**
     * Adds one entry with code "2"; a new entry also needs a matching case in the click handler to
     * open an editor.
     */
    private void initData() {
        SettingItemInfo info ;
        info = new SettingItemInfo();
        info.setCode("2");
        info.setName("WIFI连接设置");
        mList.add(info);
    }
}
