/*
 * Robolectric tests for how WelcomeActivity routes the app at start-up. The helper startWith
 * grants location permissions, sets the SSID that WifiManager reports, builds the activity, and
 * waits until it has started another activity and is finishing; it returns the Intent it started.
 * The first test checks the target class for an ordinary network name and for a "Hisher_" name.
 * The second test grants no permissions, answers the request with a denial, and checks the toast,
 * the dialog and that the screen closes.
 */
package com.garrivik.imattress.sys;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.content.pm.PackageManager;

import com.garrivik.mattress.cloud.sys.LoginActivity;
import com.garrivik.mattress.p2p.P2PIndexNewActivity;
import com.garrivik.testsupport.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the app starts as it starts and picks point-to-point or cloud mode by the Wi-Fi name. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    private Intent startWith(String ssid) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fails at once if Robolectric built some class other than SophixStubApplication, before
        // any routing is checked.
        assertTrue(app instanceof SophixStubApplication);
        // The activity must find location permission already granted, so it goes straight to
        // reading the SSID and does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // The connection info is replaced before setupActivity, so the SSID is already in place
        // when the activity reads it during creation.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        // A one-element array lets the lambda store the Intent it finds, because a lambda can only
        // capture effectively final locals.
        final Intent[] next = new Intent[1];
        StandIns.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // Also waiting for isFinishing checks that the welcome screen closes itself once it has
        // routed.
        StandIns.waitFor(activity::isFinishing);
        return next[0];
    }

    @Test
    public void plainWifiOpensLoginAndKnownPrefixOpensPointToPoint() throws Exception {
        // Each startWith call builds a fresh activity: "HomeNet" must lead to LoginActivity, while
        // "Hisher_01" must lead to P2PIndexNewActivity.
        assertEquals(LoginActivity.class.getName(), startWith("HomeNet").getComponent().getClassName());
        assertEquals(P2PIndexNewActivity.class.getName(), startWith("Hisher_01").getComponent().getClassName());
    }

    @Test
    public void withoutPermissionItAsksAndADenialCloses() throws Exception {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        // Nothing was granted in this test, so creating the activity must leave a permission
        // request, and it must ask for exactly two permissions.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);

        // Request code 1 with both results denied stands for the user refusing both permissions.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("用户授权失败", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());
    }
}
