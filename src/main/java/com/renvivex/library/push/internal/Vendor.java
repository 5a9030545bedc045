/*
 * Push providers that VendorDetector chooses between, with OTHER when none applies.
 */
package com.renvivex.library.push.internal;

public enum Vendor {
    HUAWEI, XIOAMI, OPPO, OTHER, VIVO, GOOGLE_PLAY
}
