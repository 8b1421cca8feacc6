/*
 * Robolectric tests for the two point-to-point main screens, run against the device in
 * StandIns.mattress, which is reset before each test. Each test builds a screen with show, taps
 * controls, and checks both the text on screen and the state the device recorded. PtoPMain's
 * singleton sends the commands; tests also call it directly to set device targets or the password
 * before or during a screen's life. After each test the main looper is drained, the last screen
 * built is destroyed, and any PtoPMain._main still set is closed.
 */
package com.garrivik.mattress.p2p;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garrivik.testsupport.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12 and 13: the point-to-point main screens against the mattress stand-in. */
@RunWith(RobolectricTestRunner.class)
public class P2PIndexTest {

    /**
     * Holds the controller of the last screen built by show, so tearDown can take it down the
     * lifecycle.
     */
    private ActivityController<? extends Activity> shown;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        StandIns.mattress.reset();
    }

    @After
    public void tearDown() {
        // Runs the main-thread tasks still queued before the activity is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        shown.pause().stop().destroy();
        // Closes the connection that PtoPMain._main still holds when the test did not end with the
        // screen's own exit.
        if (PtoPMain._main != null)
            PtoPMain._main.exit();
    }

    private <T extends Activity> T show(Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        shown = c;
        return c.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenPollsStepsWithinLimitsSwitchesModeAndExitsOnDoubleBack() throws Exception {
        // Sets the device targets to 45 degrees and 50 percent before the screen's first poll, so
        // the limit checks below start at the top.
        PtoPMain.getInstance().setTempAction(45, 50);
        P2PIndexNewActivity a = show(P2PIndexNewActivity.class);
        // Waits until a poll has filled in the reading 28; the target 45 and the fan text come
        // from the same data.
        StandIns.waitFor(() -> "28".equals(text(a, R.id.tvLeft1)));
        assertEquals("45", text(a, R.id.tvLeft2));
        assertEquals("低速", text(a, R.id.rtvRightUp1));

        a.findViewById(R.id.ibtnUp).performClick();
        assertEquals("温度不能超过45℃", ShadowToast.getTextOfLatestToast());
        // Down both sends 44 to the device and shows 44 at once.
        a.findViewById(R.id.ibtnDown).performClick();
        assertEquals(44, StandIns.mattress.targetTemperature());
        assertEquals("44", text(a, R.id.tvLeft2));

        // The fourth mode button sends mode 3 to the device and, after the next refresh, shows the
        // fan control.
        a.findViewById(R.id.rtvMode4).performClick();
        assertEquals(3, StandIns.mattress.mode());
        StandIns.waitFor(() -> a.findViewById(R.id.rtvFan).getVisibility() == View.VISIBLE);
        assertEquals("转速", text(a, R.id.tvLeft4));
        // Three presses end at fan level 3, and the latest toast is the one for maximum speed.
        for (int i = 0; i < 3; i++)
            a.findViewById(R.id.ibtnUp).performClick();
        assertEquals(3, StandIns.mattress.fan());
        assertEquals("风扇转速已到最大", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.rtvSetting).performClick();
        assertEquals(P2PSettingWIFIEditActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The first back press only shows a toast and keeps the screen open. A second press
        // finishes it and clears PtoPMain._main, so tearDown has nothing left to close.
        a.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertNull(PtoPMain._main);
    }

    @Test
    public void olderScreenShowsReadingsRefreshesReloadsAfterFormAndOpensSettings() throws Exception {
        P2PIndexActivity a = show(P2PIndexActivity.class);
        // The target 30 is shown at once, while the reading 28 arrives with the first poll. The
        // device number line shows 000000.
        assertEquals("30℃", text(a, R.id.tvSetWD));
        StandIns.waitFor(() -> "28℃".equals(text(a, R.id.tvWD)));
        assertEquals("45%", text(a, R.id.tvSD));
        assertEquals("设备编号：000000", text(a, R.id.tvName));
        assertFalse(text(a, R.id.tvTime).isEmpty());
        int selected = a.getResources().getColor(R.color.font_select_color);
        // The fan label for the device's current fan setting is drawn in the selected color.
        assertEquals(selected, ((TextView) a.findViewById(R.id.tvfan2)).getCurrentTextColor());

        // The third mode label sends mode 2 and is highlighted.
        a.findViewById(R.id.text3).performClick();
        assertEquals(2, StandIns.mattress.mode());
        assertEquals(selected, ((TextView) a.findViewById(R.id.text3)).getCurrentTextColor());

        // a refused mode change clears the marks; the next poll marks the device's mode again
        PtoPMain.getInstance().setDevicePsdAction("0000", "1111");
        a.findViewById(R.id.text1).performClick();
        assertEquals(2, StandIns.mattress.mode());
        StandIns.waitFor(() -> ((TextView) a.findViewById(R.id.text3)).getCurrentTextColor() == selected);
        PtoPMain.getInstance().setDevicePsdAction("1111", "0000");

        // New targets are set on the device, and the refresh button must show humidity 60.
        PtoPMain.getInstance().setTempAction(25, 60);
        a.findViewById(R.id.btnRefresh).performClick();
        assertEquals("60%", text(a, R.id.tvSetSD));

        a.findViewById(R.id.layoutWD).performClick();
        Intent form = shadowOf(a).getNextStartedActivity();
        assertEquals(P2PSettingWDSDEditActivity.class.getName(), form.getComponent().getClassName());
        // The form receives the current target temperature as an int extra.
        assertEquals(25, form.getIntExtra("WD", 0));
        PtoPMain.getInstance().setTempAction(35, 70);
        // Result code 2 makes the screen reload, so the target 35 set just before the result
        // appears.
        shadowOf(a).receiveResult(form, 2, null);
        assertEquals("35℃", text(a, R.id.tvSetWD));

        shadowOf(a).clickMenuItem(R.id.action_settings);
        assertEquals(P2PSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
