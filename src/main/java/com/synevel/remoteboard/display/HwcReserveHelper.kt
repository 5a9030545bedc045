/*
 * Reads and writes the vendor.hwc.win1.reserved and sys.motiontouch.all system properties. Writing
 * "1" to the win1 property hands the callback to a ReservedWaitTask on a new thread, which waits
 * for the property to change before running it.
 */
package com.synevel.remoteboard.display

import com.synevel.remoteboard.callback.BoardConstants
import android.os.SystemProperties

object HwcReserveHelper {
    /**
     * Passing true writes "1" and later runs callback on a new thread, not the caller's. Passing
     * false writes "0", and the callback is never called.
     */
    fun setWin1Reserved(unreserved: Boolean, callback : () -> Unit) {
        if (unreserved) {
            SystemProperties.set("vendor.hwc.win1.reserved", "1")
            Thread(ReservedWaitTask(callback)).start()
        } else {
            SystemProperties.set("vendor.hwc.win1.reserved", "0")
        }
    }

    fun isWin1Unreserved() : Boolean {
        // True only for an exact "0" after trimming, so an empty or unset value gives false.
        return "0" == SystemProperties.get("vendor.hwc.win1.reserved").trim()
    }

    fun setMotionTouch(keep: Boolean) {
        // Off the target board this call writes nothing.
        if (BoardConstants.isTargetBoard){
            if (keep) {
                SystemProperties.set("sys.motiontouch.all", "1")
            } else {
                SystemProperties.set("sys.motiontouch.all", "0")
            }
        }
    }

    fun isMotionTouch() = SystemProperties.get("sys.motiontouch.all", "0") == "1"
}
