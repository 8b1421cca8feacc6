/*
 * Runs PtoPMain.main on a scripted System.in and a captured System.out, with StandIns pointing the
 * app at a local mattress server. It then checks the mode line, the order of the replies ending in
 * " OK" and the server's final target temperature. Both streams are put back in finally, even if
 * main throws.
 */
package com.garrivik.mattress.p2p;

import android.app.Application;

import com.garrivik.testsupport.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 23: the console says whether the link is point-to-point, answers typed command numbers, stops at a non-number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PtoPMainConsoleTest {

    @Before
    public void setUp() throws Exception {
        // Must run before PtoPMain is touched, because it sets the host and port properties the
        // app reads.
        StandIns.start();
        StandIns.mattress.reset();
    }

    @Test
    public void typedCommandsPrintTheirRepliesUntilANonNumber() throws Exception {
        // as a terminal: one typed line per read
        InputStream typed = new ByteArrayInputStream("21\n22\n23\n9\nq\n21\n".getBytes()) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                int n = 0, c = 0;
                // Copies bytes up to and including the first newline, so the first call yields
                // "21\n" (3 bytes) and each later call yields the next line.
                while (n < len && c != '\n' && (c = read()) != -1)
                    b[off + n++] = (byte) c;
                // Only a read that copied nothing reports end of input.
                return n == 0 ? -1 : n;
            }

            @Override
            public synchronized int available() {
                return 0;
            }
        };
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(typed);
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            PtoPMain.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
            PtoPMain.getInstance().exit();
        }

        List<String> lines = Arrays.asList(printed.toString("UTF-8").split("\n"));
        assertTrue(lines.contains("点对点模式"));
        // The "q" stops the loop, so the final 21 is never sent and CTRL_21 appears only once.
        assertEquals(Arrays.asList("CTRL_21_GET_DEV_INFO OK", "CTRL_22_SET_TEMP_HUM_CONFIG OK", "CTRL_23_GET_TEMP_HUM_CONFIG OK", "CTRL_09_GET_HOST_ADDRESS OK"),
                lines.stream().filter(l -> l.endsWith(" OK")).collect(Collectors.toList()));
        assertEquals(18, StandIns.mattress.targetTemperature());
    }
}
