/*
 * Robolectric tests for the cloud-mode screens, run against the server reached through HttpNet and
 * NetService and the device table in StandIns.cloud. Most tests first call NetService directly:
 * signIn registers and logs in a user, and bound creates and binds a device. Both store the token,
 * usercode and devsn in the static fields of GloabCloudInfo, which the activities then read. Each
 * test then drives a screen by typing into fields and clicking. It checks field errors, toasts,
 * the next activity started, and the server state it reads back through NetService. The
 * SharedPreferences named "config" are handed to SPUtil before every test, so the tests and the
 * app read and write the same saved login.
 */
package com.garrivik.mattress.cloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrivik.common.modal.ReturnObj;
import com.garrivik.common.net.HttpNet;
import com.garrivik.common.net.NetService;
import com.garrivik.common.util.SPUtil;
import com.garrivik.imattress.sys.WelcomeActivity;
import com.garrivik.mattress.cloud.modal.GloabCloudInfo;
import com.garrivik.mattress.cloud.modal.UserInfo;
import com.garrivik.mattress.cloud.sys.LoginActivity;
import com.garrivik.mattress.cloud.sys.RegisterActivity;
import com.garrivik.testsupport.StandIns;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3-11: cloud mode screens against the cloud server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudModeTest {

    /**
     * The same "config" preferences object that SPUtil uses, so a test can seed or read the saved
     * login flags directly.
     */
    private SharedPreferences sp;
    /**
     * A user name made new for each test, so registering never collides with a name taken by an
     * earlier test on the same server.
     */
    private String user;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        SPUtil.setSP(sp);
        // The current nanoTime is written in base 36 with a "u" prefix, which gives a short
        // alphanumeric name.
        user = "u" + Long.toString(System.nanoTime(), 36);
    }

    /** A failed test must not leave a progress dialog for ProcessDialogUtil to close in the next. */
    @After
    public void tearDown() {
        // Every dialog still showing is closed, whether or not the test passed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
    }

    /**
     * Builds a map from alternating key and value arguments: params("a", "1", "b", "2") gives
     * {a=1, b=2}. A repeated key keeps its last value, and an odd count of arguments throws on
     * kv[i + 1].
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /** Registers and logs in a fresh user (password secret1) through the app's NetService. */
    private void signIn() throws Exception {
        NetService net = HttpNet.getNet().create(NetService.class);
        // The registration reply is not checked; only the login below must succeed.
        net.regServer(params("usercode", user, "password", "secret1")).execute();
        // The login reply body is parsed as ReturnObj<UserInfo>, and its token becomes the session
        // that later NetService calls and screens use.
        ReturnObj<UserInfo> r = new Gson().fromJson(net.loginServer(params("usercode", user, "password", "secret1"))
                .execute().body().string(), new TypeToken<ReturnObj<UserInfo>>() {
        }.getType());
        GloabCloudInfo.token = r.getToken();
        GloabCloudInfo.usercode = user;
    }

    /** Adds a fresh device with PIN 1234, binds it to the user and makes it the current one. */
    private String bound(String prefix) throws Exception {
        // The serial is the prefix followed by the user name; for example "S" with "uk3x9" gives
        // "Suk3x9". This keeps serials unique per test and lets two prefixes give two devices for
        // one user.
        String sn = prefix + user;
        StandIns.cloud.addDevice(sn, "1234");
        // Binds the new device to the signed-in user with the same PIN it was created with. signIn
        // must have run first, because this call uses GloabCloudInfo.token.
        HttpNet.getNet().create(NetService.class).bindDeviceServer(
                params("usercode", user, "token", GloabCloudInfo.token, "devsn", sn, "pin", "1234")).execute();
        // The device bound last becomes the current one that detail and settings screens act on.
        GloabCloudInfo.devsn = sn;
        return sn;
    }

    /** The stand-in's reply to a NetService call. */
    private static ReturnObj<Map<String, String>> reply(Call<ResponseBody> call) throws Exception {
        // The body is read as a ReturnObj whose data is a string map. This reads fields such as
        // settingTemp without a model class.
        return new Gson().fromJson(call.execute().body().string(), new TypeToken<ReturnObj<Map<String, String>>>() {
        }.getType());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the field has no error set, so tests can assert that an error is absent as
     * well as present.
     */
    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity a) throws Exception {
        Intent[] next = new Intent[1];
        // Polls until the activity has recorded a started Intent, because screens start the next
        // one only after an asynchronous reply.
        StandIns.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String nextClass(Activity a) throws Exception {
        return next(a).getComponent().getClassName();
    }

    private static void waitToast(String text) throws Exception {
        StandIns.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View row(Activity a, int pos) throws Exception {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // A RecyclerView row has no view holder until the adapter has data and has laid out, so
        // this waits before returning the row.
        StandIns.waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Types a PIN into the latest PINDialog and presses yes. */
    private static void enterPin(String pin) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails here if the latest dialog is not the PIN prompt, for example when the screen
        // showed an error instead.
        assertTrue(d instanceof PINDialog);
        ((EditText) d.findViewById(R.id.etWifiPwd)).setText(pin);
        d.findViewById(R.id.yes).performClick();
    }

    @Test
    public void loginFlagsEmptyAndWrongThenSavesAndLogsInByItself() throws Exception {
        // Clearing the preferences removes any saved login, so the screen does not log in by
        // itself before the checks below.
        sp.edit().clear().commit();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.btnReg).performClick();
        assertEquals(RegisterActivity.class.getName(), nextClass(login));

        login.findViewById(R.id.btnLogin).performClick();
        // Pressing login with both fields empty must set an error on each field without contacting
        // the server.
        assertNotNull(error(login, R.id.etUser));
        assertNotNull(error(login, R.id.etPwd));

        signIn();
        type(login, R.id.etUser, user);
        type(login, R.id.etPwd, "wrong1");
        login.findViewById(R.id.btnLogin).performClick();
        // The user exists, so the only cause for this toast is the wrong password "wrong1".
        waitToast(login.getString(R.string.error_incorrect_password));

        // The token is cleared so that the check further down proves this login stored a new one.
        GloabCloudInfo.token = "";
        type(login, R.id.etPwd, "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(DeviceListActivity.class.getName(), nextClass(login));
        assertNotEquals("", GloabCloudInfo.token);
        assertEquals(user, GloabCloudInfo.usercode);
        assertTrue(sp.getBoolean("isSave", false));
        assertEquals(user, sp.getString("username", ""));
        // The default is "secret1", so this fails both when no password is saved and when it is
        // saved as plain text.
        assertNotEquals("secret1", sp.getString("password", "secret1"));
        Request sent = HttpNet.getNet().create(NetService.class).loginServer(params("usercode", user, "password", "secret1")).request();
        // A null query means the login call puts its fields in the request body rather than the
        // URL.
        assertNull("the password stays out of the URL", sent.url().query());

        // Cleared again so that only an automatic login from the saved settings can set a new
        // token.
        GloabCloudInfo.token = "";
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        // A new LoginActivity with isSave set must go on to DeviceListActivity with no button
        // press.
        assertEquals(DeviceListActivity.class.getName(), nextClass(again));
        assertNotEquals("", GloabCloudInfo.token);
    }

    @Test
    public void registerChecksPasswordsThenOpensLoginAndRefusesTakenName() throws Exception {
        RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
        type(reg, R.id.etUser, user);
        type(reg, R.id.etNewPwd, "secret1");
        type(reg, R.id.etRNewPwd, "secret2");
        reg.findViewById(R.id.btnSave).performClick();
        // "secret1" against "secret2" must be flagged on the confirm field.
        assertNotNull(error(reg, R.id.etRNewPwd));

        type(reg, R.id.etRNewPwd, "secret1");
        reg.findViewById(R.id.btnSave).performClick();
        assertEquals(LoginActivity.class.getName(), nextClass(reg));
        assertTrue(reg.isFinishing());

        RegisterActivity taken = Robolectric.setupActivity(RegisterActivity.class);
        type(taken, R.id.etUser, user);
        type(taken, R.id.etNewPwd, "other1");
        type(taken, R.id.etRNewPwd, "other1");
        taken.findViewById(R.id.btnSave).performClick();
        // The name was just registered by the first screen, so the server refuses it, and the
        // screen shows the error toast and stays open.
        waitToast(taken.getString(R.string.error_reg));
        assertFalse(taken.isFinishing());
    }

    @Test
    public void deviceListBindsAndShowsTwoPerRowAndOpensByState() throws Exception {
        signIn();
        String off = bound("S");
        // The first device is bound and marked offline. The second is only created with PIN 4321,
        // so the screen's bind button has something to bind.
        StandIns.cloud.setOnline(off, false);
        String on = "T" + user;
        StandIns.cloud.addDevice(on, "4321");

        DeviceListActivity list = Robolectric.setupActivity(DeviceListActivity.class);
        // Before binding, row 0 holds just the offline device in its first slot.
        assertEquals(off, text(row(list, 0), R.id.tvDevice1));
        type(list, R.id.etDeviceSN, on);
        list.findViewById(R.id.btnBind).performClick();
        // The bind button asks for the device PIN in a PINDialog, and 4321 is the PIN the second
        // device was created with.
        enterPin("4321");
        waitToast(list.getString(R.string.msg_binddevice_success));
        // After a successful bind, the reloaded list puts the new device in the second slot of row
        // 0, so one row holds two devices.
        StandIns.waitFor(() -> text(list.findViewById(R.id.recycler_view), R.id.tvDevice2).equals(on));

        View r = row(list, 0);
        assertEquals("离线", text(r, R.id.tvLine1));
        assertEquals("在线", text(r, R.id.tvLine2));
        // Clicking the online slot opens the detail screen and makes that device current.
        r.findViewById(R.id.clV2).performClick();
        assertEquals(DetailInfoActivity.class.getName(), nextClass(list));
        assertEquals(on, GloabCloudInfo.devsn);
        // Clicking the offline slot opens the settings screen instead, and makes the offline
        // device current.
        r.findViewById(R.id.clV1).performClick();
        assertEquals(CloudSettingActivity.class.getName(), nextClass(list));
        assertEquals(off, GloabCloudInfo.devsn);

        list.findViewById(R.id.btnLoginSetting).performClick();
        assertEquals(CloudSettingLoginPwdEditActivity.class.getName(), nextClass(list));
    }

    @Test
    public void detailDrawsModesAndStepsTargetsWithinLimits() throws Exception {
        signIn();
        String sn = bound("S");
        // Sets the device targets to 45 degrees and 50 percent on the server before the screen
        // loads them.
        HttpNet.getNet().create(NetService.class).setDeviceInfoServer(
                params("token", GloabCloudInfo.token, "devsn", sn, "cfgtemp", "45", "cfghum", "50")).execute();
        ActivityController<DetailInfoActivity> c = Robolectric.buildActivity(DetailInfoActivity.class).setup();
        DetailInfoActivity d = c.get();
        // Waits for the screen to show the target 45. tvLeft4 labels the unit, and tvLeft1 shows
        // the current reading, 25.
        StandIns.waitFor(() -> text(d, R.id.tvLeft2).equals("45"));
        assertEquals("温度℃", text(d, R.id.tvLeft4));
        assertEquals("25", text(d, R.id.tvLeft1));

        // At the 45-degree limit, up is refused with a toast and nothing is sent; down then lowers
        // the target to 44.
        d.findViewById(R.id.ibtnUp).performClick();
        assertEquals("温度不能超过45℃", ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.ibtnDown).performClick();
        StandIns.waitFor(() -> text(d, R.id.tvLeft2).equals("44"));

        // Mode 3 switches the display to humidity, where the target 50 is already at its limit.
        d.findViewById(R.id.rtvMode3).performClick();
        StandIns.waitFor(() -> text(d, R.id.tvLeft4).equals("湿度%"));
        assertEquals("50", text(d, R.id.tvLeft2));
        d.findViewById(R.id.ibtnUp).performClick();
        assertEquals("湿度不能超过50%", ShadowToast.getTextOfLatestToast());

        // Mode 4 shows fan speed. With the fan stopped, down is refused, and up moves it to the
        // lowest speed.
        d.findViewById(R.id.rtvMode4).performClick();
        StandIns.waitFor(() -> text(d, R.id.tvLeft4).equals("转速"));
        assertEquals("停止", text(d, R.id.rtvFan));
        d.findViewById(R.id.ibtnDown).performClick();
        assertEquals("风扇已经停止", ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.ibtnUp).performClick();
        StandIns.waitFor(() -> text(d, R.id.rtvFan).equals("低速"));

        d.findViewById(R.id.rtvSetting).performClick();
        assertEquals(CloudSettingActivity.class.getName(), nextClass(d));
        d.findViewById(R.id.imgbBack).performClick();
        assertTrue(d.isFinishing());
        c.pause();
    }

    @Test
    public void settingsOpenEditorsAndUnbindWithPin() throws Exception {
        signIn();
        // Two devices are bound; the second ("S") becomes current, so unbinding leaves only the
        // one named kept.
        String kept = bound("K");
        bound("S");
        CloudSettingActivity s = Robolectric.setupActivity(CloudSettingActivity.class);
        // Row 0 opens the device name editor, row 1 opens the PIN editor, and row 2 asks for a PIN
        // to unbind.
        row(s, 0).performClick();
        assertEquals(CloudSettingEditDeviceNameActivity.class.getName(), nextClass(s));
        row(s, 1).performClick();
        assertEquals(CloudSettingPinActivity.class.getName(), nextClass(s));

        row(s, 2).performClick();
        // A wrong PIN gets the server's error message shown in a toast, and the device stays
        // bound.
        enterPin("9999");
        waitToast("服务获取错误，具体原因：PIN码错误");
        row(s, 2).performClick();
        enterPin("1234");
        Intent list = next(s);
        assertEquals(DeviceListActivity.class.getName(), list.getComponent().getClassName());
        // The list is opened with FLAG_ACTIVITY_NEW_TASK set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, list.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // The list is built from the Intent the settings screen sent, so it loads the state left
        // after the unbind.
        DeviceListActivity fresh = Robolectric.buildActivity(DeviceListActivity.class, list).setup().get();
        View r = row(fresh, 0);
        assertEquals(kept, text(r, R.id.tvDevice1));
        // Only the kept device remains, so the second slot of row 0 is hidden.
        assertEquals(View.INVISIBLE, r.findViewById(R.id.clV2).getVisibility());
    }

    @Test
    public void editDeviceNameFlagsEmptyAndLongThenSaves() throws Exception {
        signIn();
        String sn = bound("S");
        CloudSettingEditDeviceNameActivity e = Robolectric.setupActivity(CloudSettingEditDeviceNameActivity.class);
        e.findViewById(R.id.btnSave).performClick();
        // An empty name gets the null-check message.
        assertEquals(e.getString(R.string.text_check_err_null), error(e, R.id.etDeviceName));
        // Seventeen characters is one over the limit, and the error text must mention 16.
        type(e, R.id.etDeviceName, "12345678901234567");
        e.findViewById(R.id.btnSave).performClick();
        assertTrue(error(e, R.id.etDeviceName).contains("16"));

        type(e, R.id.etDeviceName, "主卧 Bed");
        e.findViewById(R.id.btnSave).performClick();
        // Saving finishes the screen once the server has accepted the name.
        StandIns.waitFor(e::isFinishing);
        assertEquals("主卧 Bed", GloabCloudInfo.devname);
        String listJson = HttpNet.getNet().create(NetService.class)
                .getDeviceListServer(params("usercode", user, "token", GloabCloudInfo.token)).execute().body().string();
        // The new name must come back from the server as the ALIASNAME in the device list, as well
        // as being stored in GloabCloudInfo.devname.
        assertTrue(listJson, listJson.contains("\"ALIASNAME\":\"主卧 Bed\""));
        assertTrue(listJson.contains(sn));
    }

    @Test
    public void bindPinFlagsEmptyAndMismatchThenCloses() throws Exception {
        signIn();
        String sn = bound("S");
        CloudSettingPinActivity p = Robolectric.setupActivity(CloudSettingPinActivity.class);
        p.findViewById(R.id.btnSave).performClick();
        // Saving with every field empty flags the old-PIN field first.
        assertNotNull(error(p, R.id.etOldPsd));
        type(p, R.id.etOldPsd, "1234");
        type(p, R.id.etNewPsd, "5555");
        type(p, R.id.etNewConfirmPsd, "5556");
        p.findViewById(R.id.btnSave).performClick();
        // New PIN 5555 with confirm 5556 is flagged on the confirm field.
        assertNotNull(error(p, R.id.etNewConfirmPsd));

        type(p, R.id.etNewConfirmPsd, "5555");
        p.findViewById(R.id.btnSave).performClick();
        StandIns.waitFor(p::isFinishing);
        NetService net = HttpNet.getNet().create(NetService.class);
        String token = GloabCloudInfo.token;
        // After the change the old PIN 1234 no longer unbinds, and the new PIN 5555 does, which
        // proves the server stored the new PIN.
        assertNotEquals(ReturnObj.SUCCESS, reply(net.unbindingDev(params("token", token, "devsn", sn, "pin", "1234"))).getCode());
        assertEquals(ReturnObj.SUCCESS, reply(net.unbindingDev(params("token", token, "devsn", sn, "pin", "5555"))).getCode());

        CloudSettingPinActivity up = Robolectric.setupActivity(CloudSettingPinActivity.class);
        // The toolbar home item closes the screen.
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertTrue(up.isFinishing());
    }

    @Test
    public void loginPasswordChangeAndLogoutClearLoginAndRestart() throws Exception {
        signIn();
        // Seeds a saved login, so the test can check that changing the password and logging out
        // both remove it.
        sp.edit().putBoolean("isSave", true).putString("username", user).commit();
        CloudSettingLoginPwdEditActivity a = Robolectric.setupActivity(CloudSettingLoginPwdEditActivity.class);
        type(a, R.id.etOldPsd, "secret1");
        type(a, R.id.etNewPsd, "secret2");
        type(a, R.id.etNewConfirmPsd, "secret3");
        a.findViewById(R.id.btnSave).performClick();
        // New "secret2" with confirm "secret3" is flagged on the confirm field.
        assertNotNull(error(a, R.id.etNewConfirmPsd));

        type(a, R.id.etNewConfirmPsd, "secret2");
        a.findViewById(R.id.btnSave).performClick();
        assertEquals(WelcomeActivity.class.getName(), nextClass(a));
        assertFalse(sp.getBoolean("isSave", true));
        // Reading with a null default shows the user name was overwritten with "", not removed.
        assertEquals("", sp.getString("username", null));

        // The flag is set again, so the exit button's own clearing can be seen.
        sp.edit().putBoolean("isSave", true).commit();
        a.findViewById(R.id.btnExit).performClick();
        assertEquals(WelcomeActivity.class.getName(), nextClass(a));
        assertFalse(sp.getBoolean("isSave", true));
    }

    @Test
    public void targetFormChecksRangesThenSetsResult2() throws Exception {
        signIn();
        String sn = bound("S");
        // The extras are strings here. With a temperature of 41, the first save is refused on etWD
        // but leaves etSD without an error.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), CloudSettingWDEditActivity.class)
                .putExtra("WD", "41").putExtra("SD", "60");
        CloudSettingWDEditActivity w = Robolectric.buildActivity(CloudSettingWDEditActivity.class, it).setup().get();
        w.findViewById(R.id.btnSave).performClick();
        assertNotNull(error(w, R.id.etWD));
        assertNull(error(w, R.id.etSD));

        // 40 is accepted where 41 was refused, so the screen saves and finishes.
        type(w, R.id.etWD, "40");
        w.findViewById(R.id.btnSave).performClick();
        StandIns.waitFor(w::isFinishing);
        // Result code 2 tells the calling screen that the targets changed.
        assertEquals(2, shadowOf(w).getResultCode());
        // The server's saved settings must show the new temperature 40 and the unchanged humidity
        // 60.
        Map<String, String> saved = reply(HttpNet.getNet().create(NetService.class).getDeviceSettingInfoServer(
                params("token", GloabCloudInfo.token, "devsn", sn))).getData();
        assertEquals("40", saved.get("settingTemp"));
        assertEquals("60", saved.get("settingHum"));
    }
}
