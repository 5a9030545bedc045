/*
 * Tests DeviceHelper's board, machine and device types, PropertyHelper's device name and privacy
 * bits, and the intent SettingsHelper starts. Before each test, two system properties are
 * overridden through ShadowSystemProperties, and DeviceHelper's two static caches are set to null
 * by reflection. Each test therefore reads the properties afresh, whatever ran earlier in the
 * process.
 */
package com.syviza.commons.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.syviza.commons.constant.PropertyHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;


@RunWith(RobolectricTestRunner.class)
public class DeviceHelperTest {

    /** DeviceHelper caches the board for the process: every test sets the same board and drops what was cached. */
    @Before
    public void setUp() throws Exception {
        // These two values are what the enum checks in the board test expect.
        ShadowSystemProperties.override("ro.cvte.ic", "MTK5508");
        ShadowSystemProperties.override("ro.build.version.time", "C105ME-LGM155B-V1.0");
        for (String cached : new String[] {"sBoardType", "sDeviceVersion"}) {
            // getDeclaredField throws NoSuchFieldException if a name is absent, which setUp
            // declares; a null target is accepted because the fields are static.
            java.lang.reflect.Field field = DeviceHelper.class.getDeclaredField(cached);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void boardFactsComeFromSystemProperties() {
        assertEquals("MTK5508", PropertyHelper.getBoardType());
        assertEquals(DeviceHelper.BoardType.MTK5508, DeviceHelper.getBoardType());
        // With these properties the machine type is expected to fall to Other.
        assertEquals(DeviceHelper.MachineType.Other, DeviceHelper.getMachineType());
        assertEquals(DeviceHelper.DeviceType.C105ME, DeviceHelper.getDeviceType());
    }

    @Test
    public void deviceNameFallsBackToTheGeneratedDefaultAndIsSaved() throws Exception {
        // With no saved name the default is generated: "DEVICE-" and three capitals or digits,
        // such as "DEVICE-7QX".
        String name = DeviceHelper.getDeviceName();

        assertTrue(name, name.matches("DEVICE-[A-Z0-9]{3}"));
        // A second call returns the same name, so the default is kept rather than made again.
        assertEquals(name, DeviceHelper.getDeviceName());
        DeviceHelper.saveDeviceName("Room 4");
        assertEquals("Room 4", DeviceHelper.getDeviceName());
        // The saved name does not replace the stored default, which stays readable on its own.
        assertEquals(name, PropertyHelper.getDefaultDeviceName());
    }

    @Test
    public void privacySettersKeepTheOtherBits() {
        PropertyHelper.setAllowVoiceWakeUp(true);
        PropertyHelper.setAllowTakePhoto(true);
        // Clearing take-photo after setting it must leave voice wake-up set, and voice assistant,
        // never set, must read false.
        PropertyHelper.setAllowTakePhoto(false);

        assertFalse(PropertyHelper.isAllowTakePhoto());
        assertTrue(PropertyHelper.isAllowVoiceWakeUp());
        assertFalse(PropertyHelper.isAllowVoiceAssistant());
    }

    @Test
    public void settingsPageStartsInTheSettingsApp() {
        Application app = RuntimeEnvironment.getApplication();

        new SettingsHelper(app).pointToWIFI();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.evrebex.synevel.settings", started.getComponent().getPackageName());
        assertTrue(started.getComponent().getClassName().startsWith("com.android.settings"));
        // An Application is not an Activity, so the launch needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
