package com.syviza.commons.helper;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.os.storage.IStorageManager;
import android.os.storage.VolumeInfo;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class StorageHelperTest {

    @Test
    public void thePrimaryStorageIsListed() throws Exception {
        // DeviceHelper caches the board for the process (DeviceHelperTest sets an MTK one): drop it, so
        // the phone's own board is read.
        Field board = DeviceHelper.class.getDeclaredField("sBoardType");
        board.setAccessible(true);
        board.set(null, null);
        // The phone's storage service (Robolectric's answers no volumes): its one volume, the emulated primary.
        ShadowServiceManager.addBinderService("mount", IStorageManager.class, new IStorageManager.Default() {
            @Override
            public VolumeInfo[] getVolumes(int flags) {
                VolumeInfo primary = new VolumeInfo("emulated;0", VolumeInfo.TYPE_EMULATED, null, null);
                primary.state = VolumeInfo.STATE_MOUNTED;
                primary.path = Environment.getExternalStorageDirectory().getPath();
                return new VolumeInfo[] {primary};
            }
        });

        List<StorageHelper.StorageItem> items = StorageHelper.getInstance(RuntimeEnvironment.getApplication()).getStorageItems();

        assertEquals(1, items.size());
        assertEquals(Environment.getExternalStorageDirectory().getPath(), items.get(0).mPath);
        assertEquals("Internal storage", items.get(0).mLabel);
    }
}
