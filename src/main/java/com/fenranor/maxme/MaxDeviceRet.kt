/*
 * Extends MaxRet with an optional list of device strings, which stays null until it is set.
 */
package com.fenranor.maxme

import com.fenranor.maxme.model.MaxRet

class MaxDeviceRet : MaxRet() {
    var devices: List<String>? = null

}
