// Stand-in for the native library FB0Lock-1.0 behind FB0Lock: numbered handles, and a lock each handle holds.
package com.evrebex.synevel.fb.lock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;

@Implements(FB0Lock.class)
public class ShadowFB0Lock {
    private static long nextHandle = 1;
    /** Live handles and whether each holds the framebuffer lock. */
    public static final HashMap<Long, Boolean> handles = new HashMap<>();

    @Implementation
    protected long nativeInstance() {
        synchronized (handles) {
            handles.put(nextHandle, false);
            return nextHandle++;
        }
    }

    @Implementation
    protected boolean nativeDestroy(long instance) {
        synchronized (handles) {
            return handles.remove(instance) != null;
        }
    }

    @Implementation
    protected boolean nativeLock(long instance) {
        synchronized (handles) {
            return handles.replace(instance, true) != null;
        }
    }

    @Implementation
    protected boolean nativeUnlock(long instance) {
        synchronized (handles) {
            return handles.replace(instance, false) != null;
        }
    }
}
