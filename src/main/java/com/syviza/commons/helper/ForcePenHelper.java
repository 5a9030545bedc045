/*
 * Switches a forced-pen mode on or off by writing a flag to a hid-multitouch sysfs node; both
 * public methods go through one writer that opens and closes the node on every call.
 */
package com.syviza.commons.helper;

import java.io.FileWriter;
import java.io.IOException;

public class ForcePenHelper {

    private static final String FORCE_PEN_FILE_PATH = "/sys/bus/hid/drivers/hid-multitouch/force_pen";

    public static void startFrocePen() {
        writeFlagToFile(true);
    }

    public static void stopForcePen() {
        writeFlagToFile(false);
    }

    private static void writeFlagToFile(boolean flag) {
        FileWriter fw = null;
        try {
            fw = new FileWriter(FORCE_PEN_FILE_PATH);
            // write(int) emits one character whose code is 1 or 0. An IOException, such as a
            // missing node, is only printed, so callers can't tell the write failed.
            fw.write(flag ? 1 : 0);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
