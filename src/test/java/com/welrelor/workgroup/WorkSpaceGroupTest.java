/*
 * Runs one task that returns a value and one that throws through WorkSpaceGroup.runTask, with a
 * shared callback that records what it receives; each returned future is waited on with get.
 */
package com.welrelor.workgroup;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 24: runTask hands the result or the failure to its callbacks. */
public class WorkSpaceGroupTest {

    @Test
    public void callbacksGetTheResultOrTheFailure() throws Exception {
        List<Object> seen = new CopyOnWriteArrayList<Object>();
        CanCallback<String> callback = new CanCallback<String>() {
            public void successComplete(String s) {
                seen.add(s);
            }

            public void fail(Throwable e) {
                seen.add(e);
            }
        };
        IllegalStateException boom = new IllegalStateException("boom");

        assertEquals("done", WorkSpaceGroup.runTask(() -> "done", callback).get());
        // A failing task's future gives null rather than throwing, and fail receives the same
        // exception object.
        assertNull(WorkSpaceGroup.runTask(() -> {
            throw boom;
        }, callback).get());
        assertEquals(Arrays.asList("done", boom), seen);
    }
}
