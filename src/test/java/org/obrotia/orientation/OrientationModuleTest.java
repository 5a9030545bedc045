/*
 * Tests that OrientationModule reports a rotation to JavaScript once its React context has a
 * resumed activity. RecordingJsHost is attached to the context and keeps each JS call as an Object
 * array. The display's shadow is set to ROTATION_90, and an "onConfigurationChanged" broadcast is
 * sent. The module is then expected to emit orientationDidChange with "LANDSCAPE-LEFT" and to keep
 * that value in lastOrientationValue.
 */
package org.obrotia.orientation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Surface;
import android.view.WindowManager;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.RecordingJsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrientationModuleTest {

    @Test
    public void configurationChangeEmitsOrientationDidChange() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        RecordingJsHost js = RecordingJsHost.attach(context);
        OrientationModule module = new OrientationModule(context);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is made the context's current one before the broadcast arrives.
        context.onHostResume(activity);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        shadowOf(windowManager.getDefaultDisplay()).setRotation(Surface.ROTATION_90);

        activity.sendBroadcast(new Intent("onConfigurationChanged")); // as MainActivity does
        // Idling delivers the broadcast and runs whatever the module posts in response.
        shadowOf(Looper.getMainLooper()).idle();

        // The checks below read index 1 as the method, index 2 as the event name and index 3 as
        // the payload map.
        Object[] call = js.calls.get(0);
        assertEquals("emit", call[1]);
        assertEquals("orientationDidChange", call[2]);
        assertEquals("LANDSCAPE-LEFT", ((JavaOnlyMap) call[3]).getString("orientation"));
        assertEquals("LANDSCAPE-LEFT", module.lastOrientationValue);
    }
}
