/*
 * Checks the same host rule for monitor reports: createMonitorRequest with an empty report list
 * points at the manifest's host when none is set and at the set host afterwards, under
 * /api/v1/monitor.
 */
package com.evrebex.myou.monitor;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evrebex.myou.MengYouConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MonitorUploaderTest {
    /** Monitor reports go to the manifest's host until one is set, then to the host set. */
    @Test
    public void reportsGoToTheCurrentHost() {
        Context context = RuntimeEnvironment.getApplication();
        MengYouConfig.setHostName(null);
        // An empty list is enough, since only getUrl is compared.
        assertEquals("http://myou.example.com/api/v1/monitor", MonitorUploader.createMonitorRequest(context, new ArrayList<>()).getUrl());
        MengYouConfig.setHostName("127.0.0.1:8080");
        assertEquals("http://127.0.0.1:8080/api/v1/monitor", MonitorUploader.createMonitorRequest(context, new ArrayList<>()).getUrl());
    }
}
