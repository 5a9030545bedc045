/*
 * Builds lists of StorageItem entries (icon resource, label, path) for internal storage, an
 * external SD card and USB drives, and answers USB path and label queries. The constructor picks a
 * BaseStorage strategy by board type, and the public list methods delegate to it. One strategy
 * reads StorageManager volumes; the MTK5508 strategy scans block devices and asks the mount
 * service for labels. getInstance must run first, because it stores the Context and both system
 * service handles.
 */
package com.syviza.commons.helper;

import android.content.Context;
import android.os.Environment;
import android.os.ServiceManager;
import android.os.storage.DiskInfo;
import android.os.storage.IMountService;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StorageHelper {

    /**
     * Published only after the static handles are set, and volatile so that the double-checked
     * lock in getInstance sees a fully built object.
     */
    private static volatile StorageHelper mInstance;

    public static final String TAG = "StorageHelper";

    /**
     * Used only by MtkStorage to read volume labels; set once in getInstance.
     */
    private static IMountService mMountService;

    /**
     * Source of the VolumeInfo lists that most lookups scan; set once in getInstance.
     */
    private static StorageManager mStorageManager;

    private Context mContext;

    /**
     * Board-specific strategy chosen in the constructor; each public item-list method delegates to
     * it.
     */
    private BaseStorage mCurrentStorage;

    /**
     * Last USB volume path found by getUsbDir; it keeps its value between calls and is only
     * overwritten when a USB volume is present.
     */
    private String mUsbDirs;

    private StorageHelper() {
        // MTK5508 boards get MtkStorage; every other board type falls back to DefaultStorage,
        // which runs the BaseStorage code unchanged.
        DeviceHelper.BoardType type = DeviceHelper.getBoardType();
        Log.i(TAG, "StorageHelper:boardType= " + type.name());
        switch (type) {
            case MTK5508:
                mCurrentStorage = new MtkStorage();
                break;
            default:
                mCurrentStorage = new DefaultStorage();
                break;
        }
    }

    public static StorageHelper getInstance(Context ctx) {
        // The second null test inside the lock stops two racing threads from both building an
        // instance.
        if (mInstance == null) {
            synchronized (StorageHelper.class) {
                if (mInstance == null) {
                    StorageHelper instance = new StorageHelper();
                    // The Context and service handles are filled in before the instance is
                    // assigned to mInstance. A Context passed on later calls is ignored.
                    instance.mContext = ctx;
                    mStorageManager = (StorageManager) ctx
                            .getSystemService(Context.STORAGE_SERVICE);
                    mMountService = IMountService.Stub
                            .asInterface(ServiceManager.getService("mount"));
                    mInstance = instance;
                }
            }
        }
        return mInstance;
    }

    /**
     * Adds nothing, so the default board uses StorageManager volumes for its USB and SD lookups.
     */
    private class DefaultStorage extends BaseStorage {
    }

    /**
     * Shared storage logic. As an inner class it reads mContext and the outer helper's static
     * handles directly.
     */
    private abstract class BaseStorage {

        private BaseStorage(){

        }

        private StorageItem getExSdcardStatusItem() {
            StorageItem item = getExSdcardItem(R.drawable.file_browse_extsdcard_status);
            return item;
        }

        public StorageItem getExSdcardItem(int res) {
            // Returns null unless a public SD volume is mounted; the path then comes from the
            // first SD volume that getSdCardPaths lists.
            if (!isMountSD(mStorageManager)) {
                return null;
            }
            List<String> list = getSdCardPaths(mStorageManager);
            String path = list.get(0);
            StorageItem item = new StorageItem();
            item.mResource = res;
            item.mPath = path;
            item.mLabel = mContext.getString(R.string.file_browse_storage_exsdcard);
            return item;
        }

        public StorageItem buildSdcardItem(int res) {
            String storageSdcard = mContext.getResources()
                    .getString(R.string.storage_sdcard);
            StorageItem item = new StorageItem();
            item.mResource = res;
            item.mPath = getExternalStoragePath();
            item.mLabel = storageSdcard;
            return item;
        }

        public List<StorageItem> getUsbRetrieverItems() {
            List<StorageItem> usbItems = listUsbItems(R.drawable.file_retriever_usb_status);
            return usbItems;
        }

        public StorageItem getSdcardBrowseItem() {
            return buildSdcardItem(R.drawable.file_browse_sdcard_status);
        }

        public String getExternalStoragePath() {
            String path = Environment.getExternalStorageDirectory().getPath();
            return path;
        }

        /**
         * Browse list order: internal storage first, then the external SD card if mounted, then
         * each readable USB volume.
         */
        public List<StorageItem> getStorageItems2() {
            List<StorageItem> list = new ArrayList<StorageItem>();
            list.add(getSdcardBrowseItem());
            final StorageItem extsdcardItem = getExSdcardStatusItem();
            if (extsdcardItem != null) {
                list.add(extsdcardItem);
            }
            final List<StorageItem> usbItems = getUsbBrowseItems();
            list.addAll(usbItems);

            return list;
        }

        public List<StorageItem> getUsbBrowseItems() {
            List<StorageItem> usbItems = listUsbItems(R.drawable.file_browse_usb_status);
            return usbItems;
        }

        public String getUsbRootPath2() {
            return getUsbDir(mStorageManager);
        }

        /**
         * Keeps only public volumes on a USB disk whose path is a readable directory. Volumes
         * without a filesystem label get the usb_storage text plus a counter that advances only
         * for unlabeled volumes: a labeled drive followed by two unlabeled ones gives its label,
         * then the usb_storage text with 1 appended, then with 2.
         */
        public List<StorageItem> listUsbItems(int res) {
            List<StorageItem> list = new ArrayList<StorageItem>();
            final List<VolumeInfo> volumes = mStorageManager.getVolumes();
            int index = 0;
            for (VolumeInfo volume : volumes) {
                if (volume.getType() == VolumeInfo.TYPE_PUBLIC) {
                    DiskInfo diskInfo = volume.getDisk();
                    if (diskInfo != null && diskInfo.isUsb()) {
                        final String path = volume.path;
                        if (isUsbDirectory(path)) {
                            StorageItem item = new StorageItem();
                            String label = volume.fsLabel;
                            if (TextUtils.isEmpty(label)) {
                                label = mContext.getResources().getString(
                                        R.string.usb_storage);
                                label = label + ++index;
                            }
                            item.mLabel = label;
                            item.mPath = path;
                            item.mResource = res;
                            list.add(item);
                        }
                    }
                }
            }
            return list;
        }

        public List<StorageItem> getMiniStorageItems2() {
            List<StorageItem> list = new ArrayList<StorageItem>();
            list.add(getMiniSdcardItem2());
            list.addAll(getUsbRetrieverItems());
            return list;
        }

        public StorageItem getMiniSdcardItem2() {
            return buildSdcardItem(R.drawable.file_retriever_sdcard_status);
        }

        /**
         * exSdcard also works as a switch: zero or a negative value leaves the external SD card
         * out, and the two-argument getStorageItems passes -1 for this.
         */
        public List<StorageItem> getStorageItems3(int sdcard, int exSdcard, int usb) {
            List<StorageItem> result = new ArrayList<StorageItem>();

            result.add(buildSdcardItem(sdcard));
            if (exSdcard > 0) {
                StorageItem extsdcardItem = getExSdcardItem(exSdcard);
                if (extsdcardItem != null) {
                    result.add(extsdcardItem);
                }
            }
            final List<StorageItem> usbItems = listUsbItems(usb);
            result.addAll(usbItems);
            return result;
        }

        /**
         * Protected hook for deciding which USB paths count; the base version only requires a
         * readable directory.
         */
        protected boolean isUsbDirectory(String path) {
            return isReadableDirectory(path);
        }

        public boolean isReadableDirectory(String path) {
            // Null or empty paths are rejected before the file system is touched.
            if (path == null || path.isEmpty()) {
                return false;
            }
            File file = new File(path);
            if (!file.isDirectory() || !file.canRead()) {
                return false;
            }
            return true;
        }
    }

    /**
     * MTK5508 strategy: USB drives are found by scanning block devices instead of StorageManager
     * volumes, and the external SD card is never reported.
     */
    private class MtkStorage extends BaseStorage {
        /**
         * Asks the mount service for the label of a /mnt/media_rw path. Any Throwable is printed
         * and yields null, and a label that is found is trimmed.
         */
        public String getVolumeLabel(IMountService mountManager,
                                     String volume) {
            String label = null;
            try {
                label = mountManager.getVolumeLabel(volume);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (label != null) {
                label = label.trim();
            }
            return label;
        }

        @Override
        public List<StorageItem> listUsbItems(int res) {
            List<StorageItem> list = new ArrayList<StorageItem>();
            int number = 0;
            // listFiles gives null when the directory is missing or unreadable, and that yields an
            // empty list.
            File[] files = new File("/dev/block/vold").listFiles();
            if (files == null) {
                return list;
            }
            for (File file : files) {
                String dev = file.getName();
                // Only device names starting with sd count. Each name maps to /storage/<name> for
                // the item path and to /mnt/media_rw/<name> for the label query.
                if (!dev.startsWith("sd")) {
                    continue;
                }
                final String volume = "/mnt/media_rw/" + dev;

                File dir = new File("/storage/" + dev);
                StorageItem item = new StorageItem();
                // Entries whose /storage directory is not both readable and writable are skipped
                // and do not advance number.
                if (!dir.canRead() || !dir.canWrite()) {
                    continue;
                }
                item.mPath = dir.getAbsolutePath();
                String label = getVolumeLabel(mMountService, volume);
                // number advances for every kept drive, labeled or not. If the first drive has a
                // label and the second does not, the second gets the usb_storage text with 2
                // appended.
                ++number;
                Log.v(TAG, "usb name: " + label);
                if (label == null) {
                    label = mContext.getString(R.string.usb_storage) + number;
                }

                item.mLabel = label;
                item.mResource = res;
                list.add(item);
            }
            return list;
        }

        @Override
        public StorageItem getExSdcardItem(int res) {
            // Every list built by this strategy therefore leaves out the external SD card.
            return null;
        }

    }

    /**
     * Scans every volume, keeps the last public USB path, then strips its final segment to get the
     * parent directory. /storage/ABCD-1234 gives /storage, while a path whose only slash is at
     * index 0, such as /usb, is returned whole. The result is null if no USB path has ever been
     * recorded.
     */
    private String getUsbDir(StorageManager storageManager) {
        String usbDir = null;
        final List<VolumeInfo> volumes = storageManager.getVolumes();
        for (VolumeInfo volume : volumes) {
            if (volume.getType() == VolumeInfo.TYPE_PUBLIC) {
                DiskInfo diskInfo = volume.getDisk();
                if (diskInfo != null && diskInfo.isUsb()) {
                    mUsbDirs = volume.path;
                }
            }
        }
        if (mUsbDirs != null) {
            int index = mUsbDirs.lastIndexOf('/');
            if (index > 0) {
                usbDir = mUsbDirs.substring(0, index);
            } else {
                usbDir = mUsbDirs;
            }
        }
        return usbDir;
    }

    public StorageItem getMiniSdcardItem() {
        return mCurrentStorage.getMiniSdcardItem2();
    }

    public List<StorageItem> getMiniStorageItems() {
        return mCurrentStorage.getMiniStorageItems2();
    }

    public List<StorageItem> getMiniUsbItems() {
        return mCurrentStorage.getUsbRetrieverItems();
    }

    /**
     * Lists every public SD volume path regardless of mount state, in StorageManager order.
     */
    public List<String> getSdCardPaths(StorageManager storageManager) {
        List<String> list = new ArrayList<String>();
        final List<VolumeInfo> volumes = storageManager.getVolumes();
        for (VolumeInfo volume : volumes) {
            if (volume.getType() == VolumeInfo.TYPE_PUBLIC) {
                DiskInfo diskInfo = volume.getDisk();
                if (diskInfo != null && diskInfo.isSd()) {
                    list.add(volume.path);
                }
            }
        }
        return list;
    }

    public StorageItem getSdcardItem() {
        return mCurrentStorage.getSdcardBrowseItem();
    }

    public List<StorageItem> getStorageItems() {
        return mCurrentStorage.getStorageItems2();
    }

    public List<StorageItem> getUsbItems() {
        return mCurrentStorage.getUsbBrowseItems();
    }

    /**
     * Looks up a USB label by exact path match. Only a null fsLabel is replaced, with the
     * usb_storage text plus 1. A path that has no match or is not readable gives null.
     */
    public String getUsbName(String path) {
        final List<VolumeInfo> volumes = mStorageManager.getVolumes();
        for (VolumeInfo volume : volumes) {
            if (volume.getType() == VolumeInfo.TYPE_PUBLIC) {
                if (path.equals(volume.path)) {
                    final DiskInfo diskInfo = volume.getDisk();
                    if (diskInfo != null && diskInfo.isUsb()) {
                        if (mCurrentStorage.isUsbDirectory(volume.path)) {
                            String label = volume.fsLabel;
                            if (label == null) {
                                label = mContext.getResources().getString(
                                        R.string.usb_storage)
                                        + 1;
                            }
                            return label;
                        }
                    }
                }
            }
        }
        return null;
    }

    public String getUsbRootPath() {
        return mCurrentStorage.getUsbRootPath2();
    }

    /**
     * True as soon as any public SD volume is in the mounted state.
     */
    public boolean isMountSD(StorageManager storageManager) {
        final List<VolumeInfo> volumes = storageManager.getVolumes();
        for (VolumeInfo volume : volumes) {
            if (volume.getType() == VolumeInfo.TYPE_PUBLIC) {
                DiskInfo diskInfo = volume.getDisk();
                if (diskInfo != null && diskInfo.isSd()
                        && volume.getState() == VolumeInfo.STATE_MOUNTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<StorageItem> getStorageItems(int sdcard, int usb) {
        return mCurrentStorage.getStorageItems3(sdcard, -1, usb);
    }

    public List<StorageItem> getStorageItems(int sdcard, int exSdcard, int usb) {
        return mCurrentStorage.getStorageItems3(sdcard, exSdcard, usb);
    }

    /**
     * Holder for an icon resource id, a label and a path; the label starts empty and the path
     * null.
     */
    public static class StorageItem implements Serializable {
        private static final long serialVersionUID = 298156012202340282L;
        public int mResource;
        public String mLabel = "";
        public String mPath;

        @Override
        public boolean equals(Object obj) {
            // Two items are equal when their paths match; label and resource are ignored.
            return mPath.equals(((StorageItem) obj).mPath);
        }

        @Override
        public String toString() {
            return mLabel;
        }

        public StorageItem() {
        }

        public StorageItem(String path, String label) {
            mPath = path;
            mLabel = label;
        }

        public StorageItem(String path) {
            mPath = path;
        }
    }
}
