/*
 * Robolectric tests for the point-to-point settings screens, run against the device in
 * StandIns.mattress, which is reset before each test. Each test builds a screen with show, types
 * into fields, and presses save or a list row. It checks field errors, toasts, the next activity,
 * and the values the device recorded. show keeps every controller it builds, so tearDown can idle
 * the main looper, destroy them all, dismiss every dialog, and close PtoPMain._main if it is still
 * set.
 */
package com.garrivik.mattress.p2p;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrivik.imattress.sys.WelcomeActivity;
import com.garrivik.testsupport.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14-22: the point-to-point settings screens against the mattress stand-in. */
@RunWith(RobolectricTestRunner.class)
public class P2PSettingTest {

    /**
     * Every screen built in the current test, some tests build several, in build order.
     */
    private final List<ActivityController<?>> shown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        StandIns.mattress.reset();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> c : shown)
            c.pause().stop().destroy();
        for (Dialog d : ShadowDialog.getShownDialogs())
            d.dismiss();
        if (PtoPMain._main != null)
            PtoPMain._main.exit();
    }

    private <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        shown.add(c);
        // Robolectric's getCurrentFocus answers only what it is told; on a phone it is the focused field
        shadowOf(c.get()).setCurrentFocus(c.get().getWindow().getCurrentFocus());
        return c.get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The list is measured and laid out at 360 by 640 pixels so it has child views to click.
     * position is a child index, which matches the adapter position only while the list is
     * scrolled to its top.
     */
    private static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 640);
        list.getChildAt(position).performClick();
    }

    private static ScanResult scan(String ssid, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.level = level;
        // Every result is marked as a WPA2 network.
        r.capabilities = "[WPA2-PSK-CCMP][ESS]";
        return r;
    }

    @Test
    public void settingsListOpensWifiSetupAndEditScreenOpens() {
        P2PSettingActivity a = show(P2PSettingActivity.class, null);
        tapRow(a.findViewById(R.id.recycler_view), 0);
        assertEquals(P2PSettingWIFIEditActivity.class.getName(), next(a));

        P2PSettingEditActivity e = show(P2PSettingEditActivity.class, new Intent().putExtra("code", "1"));
        assertNotNull(e.findViewById(R.id.contentEdit));
    }

    @Test
    public void wifiSetupSendsChosenNetworkAndPasswordThenOffersCloudMode() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager manager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        manager.setWifiEnabled(true);
        ShadowWifiManager wifi = shadowOf(manager);
        // Two of the three results share the name HomeNet, and the list shows two rows, so results
        // with the same SSID count once.
        wifi.setScanResults(Arrays.asList(scan("HomeNet", -70), scan("Office", -60), scan("HomeNet", -40)));
        P2PSettingWIFIEditActivity a = show(P2PSettingWIFIEditActivity.class, null);
        RecyclerView list = a.findViewById(R.id.recy_list_wifi);
        assertEquals(2, list.getAdapter().getItemCount());

        // After a new scan and a refresh the list shows all three distinct names.
        wifi.setScanResults(Arrays.asList(scan("HomeNet", -40), scan("Office", -60), scan("Cafe", -80)));
        a.findViewById(R.id.btnRefresh).performClick();
        assertEquals(3, list.getAdapter().getItemCount());

        // Tapping the first row sends its SSID to the device and opens a password dialog.
        tapRow(list, 0);
        assertEquals("HomeNet", StandIns.mattress.wifiName());
        Dialog pwd = ShadowDialog.getLatestDialog();
        EditText field = pwd.findViewById(R.id.etWifiPwd);
        // Pressing yes with an empty password sets an error and sends nothing. A typed password is
        // sent, and the dialog closes.
        pwd.findViewById(R.id.yes).performClick();
        assertNotNull(field.getError());
        field.setText("secret1");
        pwd.findViewById(R.id.yes).performClick();
        assertEquals("secret1", StandIns.mattress.wifiPassword());
        assertFalse(pwd.isShowing());
        assertEquals("HomeNet", text(a, R.id.tvSelectWifi));
        // After the password the device is told to leave point-to-point mode, and the screen
        // offers a switch to cloud mode.
        assertTrue(StandIns.mattress.exitedP2P());

        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's action runs on the main looper. WelcomeActivity is then started
        // through the application, not the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void apNameMustNotBeEmptyAndIsSent() {
        P2PSettingAPEditActivity a = show(P2PSettingAPEditActivity.class, null);
        // An empty AP name is flagged; a name is sent to the device, and the screen closes.
        type(a, R.id.etAp, "");
        a.findViewById(R.id.btnSave).performClick();
        assertNotNull(error(a, R.id.etAp));
        type(a, R.id.etAp, "Mattress_AP");
        a.findViewById(R.id.btnSave).performClick();
        assertEquals("Mattress_AP", StandIns.mattress.apName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void cloudServerStartsFromDeviceAndIsCheckedBeforeSending() {
        P2PSettingCloudServerEditActivity a = show(P2PSettingCloudServerEditActivity.class, null);
        // The fields start from the host and port read from the device.
        assertEquals("127.0.0.1", text(a, R.id.etServerName));
        assertEquals("8081", text(a, R.id.etServerPort1));

        type(a, R.id.etServerName, "");
        a.findViewById(R.id.btnSave).performClick();
        assertNotNull(error(a, R.id.etServerName));
        type(a, R.id.etServerName, "300.1.1.1");
        a.findViewById(R.id.btnSave).performClick();
        assertEquals("IP地址格式不正确", error(a, R.id.etServerName).toString());
        type(a, R.id.etServerName, "10.0.0.5");
        a.findViewById(R.id.btnSave).performClick();
        // The confirm field still holds the old address, so the mismatch is flagged and the device
        // keeps 127.0.0.1.
        assertEquals("两次输入的云服务地址不一致", error(a, R.id.etServerName1).toString());
        assertEquals("127.0.0.1", StandIns.mattress.host());

        type(a, R.id.etServerName1, "10.0.0.5");
        // A port past both 65535 and the int range still gets the 0 to 65535 message.
        type(a, R.id.etServerPort, "99999999999");
        type(a, R.id.etServerPort1, "99999999999");
        a.findViewById(R.id.btnSave).performClick();
        assertEquals("数值必须在0到65535之间", error(a, R.id.etServerPort).toString());
        type(a, R.id.etServerPort, "9000");
        type(a, R.id.etServerPort1, "9000");
        a.findViewById(R.id.btnSave).performClick();
        assertEquals("10.0.0.5", StandIns.mattress.host());
        assertEquals(9000, StandIns.mattress.hostPort());
        assertTrue(a.isFinishing());
    }

    @Test
    public void configResetAndDeviceResetAreSentAndClose() {
        // Mode 2 is set first, so the reset back to mode 0 can be seen.
        PtoPMain.getInstance().setModeAction(2);
        P2PSettingDeviceConfigResetEditActivity c = show(P2PSettingDeviceConfigResetEditActivity.class, null);
        c.findViewById(R.id.btnResetConfig).performClick();
        assertEquals(0, StandIns.mattress.mode());
        assertEquals("设备配置重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(c.isFinishing());

        P2PSettingDeviceResetEditActivity r = show(P2PSettingDeviceResetEditActivity.class, null);
        r.findViewById(R.id.btnResetDevice).performClick();
        assertEquals("设备重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(r.isFinishing());
    }

    @Test
    public void devicePasswordSendsOldAndNew() throws Exception {
        P2PSettingDevicePwdEditActivity a = show(P2PSettingDevicePwdEditActivity.class, null);
        // A wrong old password leaves the device password at 0000 and shows no toast.
        type(a, R.id.etOldPsd, "9999");
        type(a, R.id.etNewPsd, "4321");
        type(a, R.id.etNewConfirmPsd, "4321");
        a.findViewById(R.id.btnSave).performClick();
        assertEquals("0000", StandIns.mattress.password());
        assertNull(ShadowToast.getTextOfLatestToast());
        type(a, R.id.etOldPsd, "0000");
        // Confirm 4312 against new 4321 is flagged before anything is sent.
        type(a, R.id.etNewConfirmPsd, "4312");
        a.findViewById(R.id.btnSave).performClick();
        assertEquals("0000", StandIns.mattress.password());
        assertNotNull(error(a, R.id.etNewConfirmPsd));

        // the same password as before fails to build; later sends still reach the device
        type(a, R.id.etNewPsd, "0000");
        type(a, R.id.etNewConfirmPsd, "0000");
        a.findViewById(R.id.btnSave).performClick();
        Thread.sleep(3000); // the closed event loop group's quiet period
        type(a, R.id.etNewPsd, "4321");
        type(a, R.id.etNewConfirmPsd, "4321");
        a.findViewById(R.id.btnSave).performClick();
        assertEquals("4321", StandIns.mattress.password());
        assertEquals("success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void temperatureHumidityFormChecksRangesAndReturnsTwo() {
        // Here the targets arrive as int extras, and etWD is filled from WD.
        P2PSettingWDSDEditActivity a = show(P2PSettingWDSDEditActivity.class,
                new Intent().putExtra("WD", 30).putExtra("SD", 50));
        assertEquals("30", text(a, R.id.etWD));
        // 19 is refused for temperature and 81 for humidity; the screen stays open while any value
        // is out of range.
        type(a, R.id.etWD, "19");
        a.findViewById(R.id.btnSave).performClick();
        assertNotNull(error(a, R.id.etWD));
        type(a, R.id.etWD, "25");
        type(a, R.id.etSD, "81");
        a.findViewById(R.id.btnSave).performClick();
        assertNotNull(error(a, R.id.etSD));
        assertFalse(a.isFinishing());

        type(a, R.id.etSD, "60");
        a.findViewById(R.id.btnSave).performClick();
        // 25 and 60 are sent to the device, and the screen finishes with result code 2.
        assertEquals(25, StandIns.mattress.targetTemperature());
        assertEquals(60, StandIns.mattress.targetHumidity());
        assertEquals(2, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}
