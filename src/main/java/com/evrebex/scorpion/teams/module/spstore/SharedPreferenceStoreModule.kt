/*
 * Keeps login tokens and the last meeting's number and password in the private SharedPreferences
 * file mobile_scorpion. JS reads them through promise-based getters and writes them through
 * setters. The preferences handle sits in the companion object and is set in the constructor, so
 * the static saveLastMeeting and clearLastMeeting2 work only after a module instance exists;
 * before that, reading sp throws IllegalStateException. Getters resolve an empty string for an
 * absent key. Writes use apply, so they return before the data reaches disk.
 */
package com.evrebex.scorpion.teams.module.spstore

import android.content.Context
import android.content.SharedPreferences
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.synevel.logger.Logger
import kotlin.properties.Delegates

/**
 * 存储共享属性
 */
class SharedPreferenceStoreModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {


    companion object {
        private const val NAME = "SPSTORE"
        private const val SP_NAME = "mobile_scorpion"
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_REFRESH_TOKEN = "refresh_token"
        private const val KEY_MEETING_NUM = "meeting_num"
        private const val KEY_MEETING_PASSWORD = "meeting_password"

        /**
         * Shared by all instances; each new module reassigns it from its own context.
         */
        private var sp by Delegates.notNull<SharedPreferences>()
        /**
         * Writes the number and password in one edit, so both are applied together.
         */
        fun saveLastMeeting(meetingNum: String, password: String) {
            sp.edit()
                .putString(KEY_MEETING_NUM, meetingNum)
                .putString(KEY_MEETING_PASSWORD, password)
                .apply()
            Logger.warn(NAME, "saveLastMeeting: $meetingNum")
        }

        /**
         * Does the same removal as the JS-callable clearLastMeeting, but native code can call it
         * without an instance.
         */
        fun clearLastMeeting2() {
            sp.edit()
                .remove(KEY_MEETING_NUM)
                .remove(KEY_MEETING_PASSWORD)
                .apply()
            Logger.verbose(NAME, "clearLastMeeting")
        }
    }

    init {
        sp = reactApplicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    @ReactMethod
    fun clearLastMeeting() {
        sp.edit()
            .remove(KEY_MEETING_NUM)
            .remove(KEY_MEETING_PASSWORD)
            .apply()
        Logger.verbose(NAME, "clearLastMeeting")
    }

    @ReactMethod
    fun getAccessToken(promise: Promise) {
        Logger.verbose(NAME, "get access token")
        promise.resolve(sp.getString(KEY_ACCESS_TOKEN, ""))
    }

    @ReactMethod
    fun getLastMeetingNum(promise: Promise) {
        Logger.verbose(NAME, "getLastMeetingNum")
        promise.resolve(sp.getString(KEY_MEETING_NUM, ""))
    }

    @ReactMethod
    fun getLastMeetingPassword(promise: Promise) {
        Logger.verbose(NAME, "getLastMeetingPassword")
        promise.resolve(sp.getString(KEY_MEETING_PASSWORD, ""))
    }

    @ReactMethod
    fun getRefreshToken(promise: Promise) {
        Logger.verbose(NAME, "get refresh token")
        promise.resolve(sp.getString(KEY_REFRESH_TOKEN, ""))
    }

    /**
     * 在Native中保存react传入的access_token
     */
    @ReactMethod
    fun setAccessToken(accessToken: String) {
        sp.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply()
        Logger.verbose(NAME, "set access token")
    }

    @ReactMethod
    fun setRefreshToken(refreshToken: String) {
        sp.edit().putString(KEY_REFRESH_TOKEN, refreshToken).apply()
        Logger.warn(NAME, "set refresh token")
    }

    override fun getName(): String {
        return NAME
    }
}
