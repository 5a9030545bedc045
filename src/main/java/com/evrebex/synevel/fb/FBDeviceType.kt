/*
 * Lists the four display back ends that FBManager picks a lock and renderer for.
 */
package com.evrebex.synevel.fb

enum class FBDeviceType {
    HISI_FB0, HISI_CURSOR_FB, RK_FB0, RK_DRM
}
