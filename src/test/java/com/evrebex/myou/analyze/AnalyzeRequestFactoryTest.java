/*
 * Checks that the analytics upload URL is built from the host MengYouConfig currently holds. With
 * no host set it uses the host from the app manifest; after setHostName it uses that value. Either
 * way the URL is plain http followed by /api/v1/analyze/encrypt.
 */
package com.evrebex.myou.analyze;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evrebex.myou.MengYouConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AnalyzeRequestFactoryTest {
    /** The upload goes to the manifest's host until one is set, then to the host set. */
    @Test
    public void uploadsGoToTheCurrentHost() {
        Context context = RuntimeEnvironment.getApplication();
        // Cleared first, so a host set through the static setter by another test cannot leak into
        // the first assertion.
        MengYouConfig.setHostName(null);
        assertEquals("http://myou.example.com/api/v1/analyze/encrypt", upload(context));
        MengYouConfig.setHostName("127.0.0.1:8080");
        assertEquals("http://127.0.0.1:8080/api/v1/analyze/encrypt", upload(context));
    }

    private static String upload(Context context) {
        // Empty map and sets: only the URL is compared, not the body.
        return AnalyzeRequestFactory.createUploadRequest(context, new HashMap<>(), new HashSet<>(), new HashSet<>()).getUrl();
    }
}
