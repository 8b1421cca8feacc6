package com.garrivik.example;

import android.app.Application;

import com.garrivik.mattress.p2p.PtoPMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs the point-to-point console, PtoPMain.main, in the app's host, Robolectric: it reads command
 * numbers typed on the terminal and prints each reply's instruct with OK; a non-number ends it.
 * The mattress defaults to the stand-in on 127.0.0.1:8090 (standin.MattressServer's default).
 * A bare Application: the console needs none of the app's start-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Console {

    @Test
    public void run() {
        for (String mode : new String[]{"test", "run"}) {
            System.setProperty("p2p." + mode + ".host", System.getProperty("p2p." + mode + ".host", "127.0.0.1"));
            System.setProperty("p2p." + mode + ".port", System.getProperty("p2p." + mode + ".port", "8090"));
        }
        PtoPMain.main(new String[0]);
    }
}
