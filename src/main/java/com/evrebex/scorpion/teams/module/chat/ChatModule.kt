/*
 * React Native bridge module, exposed to JavaScript as "ChatAndroidModule", that sets up the MC,
 * push and IM SDKs from values passed in from JavaScript and logs the user in to ImClient. It
 * keeps the user id and auth JSON so that a failed login can be retried. initialize registers a
 * LoginStateListener and a NotifyCallback on ImClient. On LOGIN_FAIL the listener calls
 * retryLogin, which waits one second, logs out and logs in again with the stored values.
 * logoutKaren and onCatalystInstanceDestroy cancel any pending retry and clear those values, so a
 * retry scheduled after that only logs out.
 */
package com.evrebex.scorpion.teams.module.chat

import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.meeting.data.ChatRoomInfo
import com.evrebex.scorpion.teams.dagger.meeting.data.ChatRoomInfoEvent
import com.evrebex.scorpion.teams.util.StoragePaths
import com.synevel.logger.Logger
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.renvivex.imsdk.ImClient
import com.renvivex.library.mc.McSdk
import com.renvivex.library.push.PushFacade
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ChatModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    private val notifyCallback = NotifyCallback()
    /**
     * Internal so LoginStateListener can cancel it on a successful login. It holds at most one
     * pending retry, because retryLogin disposes the old one before it schedules another.
     */
    internal var retryLoginDisposable: Disposable? = null
    /**
     * An empty string means no credentials are stored. retryLogin skips the login unless both this
     * and mUserId are non-empty.
     */
    private var mAuthInfo = ""
    private var mUserId = ""

    override fun getName(): String {
        return NAME
    }

    /**
     * Returns an empty map, so JavaScript gets no constants from this module.
     */
    override fun getConstants(): MutableMap<String, Any>? {
        return HashMap()
    }

    /**
     * Clears the stored credentials and cancels a pending retry. A retry started after this finds
     * empty fields and does not log in.
     */
    private fun resetInfo() {
        Logger.warn(TAG, "resetInfo")
        retryLoginDisposable?.dispose()
        mAuthInfo = ""
        mUserId = ""
    }

    @ReactMethod
    fun initKarenInfo(host: String, appId: String, urlType: Int, userId: String, accessToken: String, clientToken: String) {
        Logger.verbose(TAG, "initKarenInfo host: $host appId: $appId urlType: $urlType userId: $userId")
        // Built with string templates, then stored in mAuthInfo and reused unchanged by
        // retryLogin.
        val authJson = "{\"auth\": {\"user\" : {\"url_type\" : $urlType, \"access_token\" : \"$accessToken\",\"client_token\" : \"$clientToken\"} } }"
        val params = HashMap<String, String>()
        params["RENVIVEX_MC_APP_ID"] = appId
        params["RENVIVEX_MC_DOMAIN"] = host
        // The same map is used three times. It first carries the app id and domain here, then
        // gains the force data and is passed to PushFacade and ImClient.
        val initJson = McSdk.getConnectData(reactApplicationContext, params)
        Logger.warn(TAG, "initJson: $initJson")
        // Wraps whatever getConnectData returned under an "auth" key. For example, a result of {…}
        // becomes { "auth" : {…} }.
        val forceData = "{ \"auth\" : $initJson }"
        //init login sdk
        Logger.warn(TAG, "initKarenInfo init start updateInitJoin: $forceData")
        params["RENVIVEX_MC_FORCE_DATA"] = forceData
        val isPrivate = StoragePaths.isPrivate()
        McSdk.setHttpProtocolEnabled(isPrivate)
        val isSaaS = StoragePaths.isStandard()
        // Push is set up only when StoragePaths.isStandard() is true. ImClient is set up in every
        // case.
        if (isSaaS) {
            PushFacade.initWithParams(reactApplicationContext, params)
        }
        ImClient.initialize(reactApplicationContext, params)
        // The credentials are stored before login is called, so a retry triggered by a failure of
        // this login can use them.
        mAuthInfo = authJson
        mUserId = userId
        Logger.verbose(TAG, "start login auth")
        Logger.warn(TAG, "start login userId: $userId")
        ImClient.login(userId, "", authJson);
        Logger.warn(TAG, "start login end");
    }

    @ReactMethod
    fun initUserInfo(userId: String, userName: String, avatar: String, accessToken: String) {
        Logger.verbose(TAG, "initUserInfo userId: $userId userName: $userName avatar: $avatar")
        // Does nothing without a user component. userName is passed as both the second and
        // fourth argument.
        MeetingGraph.userComponent?.let {
            userState -> userState.getUserState().setUser(userId, userName, avatar, userName, accessToken)
        }
    }

    /**
     * Observers are registered with this module as the key. onCatalystInstanceDestroy removes them
     * with the same key.
     */
    override fun initialize() {
        super.initialize()
        Logger.warn(TAG, "initialize")
        ImClient.addLoginObserver(this, LoginStateListener(this))
        ImClient.addNotifyObserver(this, notifyCallback)
    }

    @ReactMethod
    fun logoutKaren() {
        Logger.warn(TAG, "logoutKaren")
        ImClient.logout()
        resetInfo()
    }

    override fun onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy()
        Logger.warn(TAG, "onCatalystInstanceDestroy")
        ImClient.removeNotifyObserver(this)
        ImClient.removeLoginObserver(this)
        resetInfo()
    }

    @ReactMethod
    fun setChatRoomInfo(roomId: String, password: String) {
        Logger.verbose(TAG, "setChatRoomInfo roomId: $roomId")
        // Throws NumberFormatException if roomId is not a decimal long. In that case no room info
        // is set.
        val info = ChatRoomInfo(java.lang.Long.valueOf(roomId), password)

        // With no meeting component the info is dropped without notice.
        MeetingGraph.meetingComponent?.run {
            getNetworkModule().run {
                chatRoomInfo = ChatRoomInfoEvent(info)
            }
        }
    }

    /**
     * Each call cancels the previous timer. Several failures in a row therefore lead to a single
     * retry, DELAY_TIME after the last one. Timer errors are only logged.
     */
    internal fun retryLogin() {
        retryLoginDisposable?.dispose()
        retryLoginDisposable = Single.timer(DELAY_TIME, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .subscribe({ _ ->
                Logger.warn(TAG, "start retry login, first logout")
                ImClient.logout()
                Logger.warn(TAG, "start retry login mUserId: $mUserId")
                // The fields are read when the timer fires, not when it was scheduled.
                if(mUserId.isNotEmpty() && mAuthInfo.isNotEmpty()) {
                    ImClient.login(mUserId, "", mAuthInfo)
                }
            }, { e ->
                Logger.debug(TAG, e.toString())
            })
    }

    companion object {
        private const val NAME = "ChatAndroidModule"
        private const val TAG = "ChatModule"
        /**
         * Milliseconds, as passed to Single.timer.
         */
        private const val DELAY_TIME = 1000L
    }
}
