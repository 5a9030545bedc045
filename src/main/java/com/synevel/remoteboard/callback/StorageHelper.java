package com.synevel.remoteboard.callback;

import android.os.StatFs;

public class StorageHelper {

    /**
     * Gets a float value representing the remaining storage space in megabytes.
     *
     * @return the remaining storage capacity (MB; 0 if not available)
     */
    public static float getAvailableMegabytes(final String path) {
        try {
            final StatFs stat = new StatFs(path);
            final long blockSize = stat.getBlockSizeLong();
            final long availableBlocks = stat.getAvailableBlocksLong();
            // For example, 1000 free blocks of 4096 bytes gives about 3.9 MB.
            return availableBlocks * blockSize / 1024f / 1024f;
        } catch (Exception ignored) {
            return 0;
        }
    }
}
