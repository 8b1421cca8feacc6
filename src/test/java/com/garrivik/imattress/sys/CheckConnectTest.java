package com.garrivik.imattress.sys;

import com.garrivik.imattress.R;
import com.garrivik.mattress.cloud.sys.LoginActivity;
import com.garrivik.mattress.p2p.P2PIndexNewActivity;
import com.garrivik.mattress.p2p.PtoPMain;
import com.garrivik.testsupport.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the hidden connection-check buttons open point-to-point mode when the mattress answers, else cloud login. */
@RunWith(RobolectricTestRunner.class)
public class CheckConnectTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        closeLink();
    }

    @After
    public void closeLink() {
        if (PtoPMain._main != null)
            PtoPMain._main.exit();
    }

    /** No location permission: the splash timer never starts, only the check opens a screen. */
    private String check(int button) throws Exception {
        WelcomeActivity a = Robolectric.setupActivity(WelcomeActivity.class);
        shadowOf(a).getNextStartedActivity(); // the permission request
        a.findViewById(button).performClick();
        Intent[] next = new Intent[1];
        StandIns.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        StandIns.waitFor(a::isFinishing);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void answeringMattressOpensPointToPointSilentOneOpensLogin() throws Exception {
        assertEquals(P2PIndexNewActivity.class.getName(), check(R.id.btnTest));

        // btnNormal uses the run endpoint: point it at a closed port on this machine
        closeLink();
        Field runport = PtoPMain.class.getDeclaredField("runport");
        runport.setAccessible(true);
        int port = runport.getInt(null);
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            runport.setInt(null, s.getLocalPort());
        }
        try {
            assertEquals(LoginActivity.class.getName(), check(R.id.btnNormal));
        } finally {
            runport.setInt(null, port);
        }
    }
}
