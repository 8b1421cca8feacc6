/*
 * Helpers built on WifiManager for a Wi-Fi list: whether Wi-Fi is on, the latest scan results,
 * results reduced to one per network name, and a 1–4 signal bar count. The manager comes from the
 * application context; without one, Wi-Fi reads as off and the scan list is null.
 */
package guo.wifilistconnect;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WifiSupport {

    public static boolean isOpenWifi(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }

    public static List<ScanResult> getWifiScanResult(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Null, not an empty list, when there is no manager; noSameName accepts that null.
        return wm == null ? null : wm.getScanResults();
    }

    /**
     * 同名的wifi只保留信号最强的一个，隐藏的（无名）wifi去掉
     */
    public static List<ScanResult> noSameName(List<ScanResult> oldList) {
        // LinkedHashMap keeps each name at the position where it first appeared, even when a
        // stronger duplicate later replaces its value.
        Map<String, ScanResult> byName = new LinkedHashMap<>();
        if (oldList != null) {
            for (ScanResult result : oldList) {
                if (TextUtils.isEmpty(result.SSID)) {
                    continue;
                }
                ScanResult kept = byName.get(result.SSID);
                // Levels are dBm, so higher is stronger: -40 replaces -65. The strict < keeps the
                // earlier result on a tie.
                if (kept == null || kept.level < result.level) {
                    byName.put(result.SSID, result);
                }
            }
        }
        return new ArrayList<>(byName.values());
    }

    /**
     * 信号强度(dBm)转为1~4格
     */
    public static int getLevel(int level) {
        // Bounds are exclusive: -50 gives 3, -60 gives 3, -70 gives 2, -80 gives 1, -90 gives 1.
        if (level > -50) {
            return 4;
        } else if (level > -70) {
            return 3;
        } else if (level > -80) {
            return 2;
        }
        return 1;
    }
}
