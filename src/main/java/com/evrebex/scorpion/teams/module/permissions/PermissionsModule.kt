/*
 * Bridges permission handling between React Native and the app. JS calls turn permission names
 * into a PermissionDialogType for the data service, or store denied permissions in the data store.
 * The module registers as a meeting-engine fetch listener at construction, forwards each
 * denied-permission callback to JS as an event, and unregisters on catalyst destroy. App-side
 * calls go through MeetingGraph.appComponent with safe calls, so they do nothing while it is null.
 */
package com.evrebex.scorpion.teams.module.permissions

import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.util.RnEventSender
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.synevel.logger.Logger
import java.util.ArrayList
import java.util.HashMap

class PermissionsModule(
    reactContext: ReactApplicationContext,
    private val mConferenceControl: IMeetingEngine,
) : ReactContextBaseJavaModule(reactContext), IMeetingEngine.FetchListener {
    companion object {
        private const val NAME = "AndroidPermissionsModule"
        private const val EVENT_UPDATE_DENIED_PERMISSIONS = "EVENT_UPDATE_DENIED_PERMISSIONS"
    }

    override fun getName(): String {
        return NAME
    }

    /**
     * Paired with removeFetchListener in onCatalystInstanceDestroy, so the engine stops calling
     * this module once its React context is gone.
     */
    init {
        mConferenceControl.addFetchListener(this)
    }

    /**
     * Dismisses by setting the dialog type back to NONE.
     */
    @ReactMethod
    fun closePermissionDialog() {
        MeetingGraph.appComponent?.dataService?.setPermissionDialogType(PermissionDialogType.NONE)
    }

    /**
     * Exports the event name so JS subscribes with the exact string used by
     * updateDeniedPermissions(String).
     */
    override fun getConstants(): Map<String, Any>? {
        val constants: MutableMap<String, Any> = HashMap()
        constants[EVENT_UPDATE_DENIED_PERMISSIONS] = EVENT_UPDATE_DENIED_PERMISSIONS
        return constants
    }

    /**
     * With one name, CAMERA maps to CAMERA, RECORD_AUDIO to MIC and anything else to NONE. Two
     * names must be exactly the camera/audio or read/write storage pair, in either order. An empty
     * array shows NONE. For example ["RECORD_AUDIO", "CAMERA"] gives CAMERA_AND_MIC, while
     * ["CAMERA", "CAMERA"] or any array of three or more names calls nothing.
     */
    @ReactMethod
    fun setPermissionDialogTypeWithIsShowDialog(
        permissions: ReadableArray,
        isShowDialog: Boolean,
        isShowBg: Boolean,
    ) {
        Logger.verbose(
            NAME,
            "setPermissionDialogTypeWithIsShowDialog permissions: $permissions isShowDialog: $isShowDialog isShowBg: $isShowBg"
        )
        val params = ArrayList<String>()
        // toString lets non-string entries compare as text; a JS number arrives as a Double, so 1
        // becomes "1.0".
        for (any in permissions.toArrayList()) {
            params.add(any.toString())
        }
        if (params.isNotEmpty()) {
            if (params.size == 1) {
                var permissionDialogType = PermissionDialogType.NONE;
                when (params[0]) {
                    "CAMERA" -> {
                        permissionDialogType = PermissionDialogType.CAMERA
                    }

                    "RECORD_AUDIO" -> {
                        permissionDialogType = PermissionDialogType.MIC
                    }
                }
                MeetingGraph.appComponent?.dataService?.showPermissionDialog(
                    permissionDialogType,
                    isShowDialog,
                    isShowBg,
                )
            } else if (params.size == 2) {
                if (params.contains("CAMERA") && params.contains("RECORD_AUDIO")) {
                    MeetingGraph.appComponent?.dataService?.showPermissionDialog(
                        PermissionDialogType.CAMERA_AND_MIC,
                        isShowDialog,
                        isShowBg,
                    )
                } else if (params.contains("READ_EXTERNAL_STORAGE") && params.contains("WRITE_EXTERNAL_STORAGE")) {
                    MeetingGraph.appComponent?.dataService?.showPermissionDialog(
                        PermissionDialogType.PHONE_STORE,
                        isShowDialog,
                        isShowBg,
                    )
                }
            }
        } else {
            MeetingGraph.appComponent?.dataService?.showPermissionDialog(
                PermissionDialogType.NONE,
                isShowDialog,
                isShowBg,
            )
        }
    }

    /**
     * The three fetch callbacks only delegate to the interface defaults.
     */
    override fun onFetchInviteUrl() {
        super.onFetchInviteUrl()
    }

    override fun onFetchGateways() {
        super.onFetchGateways()
    }

    override fun onFetchMeetingDetail() {
        super.onFetchMeetingDetail()
    }

    override fun onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy()
        mConferenceControl.removeFetchListener(this)
    }

    /**
     * Replaces dataStore.pendingItems wholesale; an empty array stores an empty list.
     */
    @ReactMethod
    fun updateDeniedPermissions(permissions: ReadableArray) {
        val list = ArrayList<String>()
        for (permission in permissions.toArrayList()) list.add(permission.toString())
        MeetingGraph.appComponent?.dataStore?.pendingItems = list
        Logger.verbose(
            NAME, "update denied permissions: $list"
        )

    }

    /**
     * Engine-side overload, reached through FetchListener, that forwards one permission name to JS
     * as EVENT_UPDATE_DENIED_PERMISSIONS.
     */
    override fun updateDeniedPermissions(permission: String) {
        RnEventSender.sendString(reactApplicationContext, EVENT_UPDATE_DENIED_PERMISSIONS, permission)
    }
}
