/*
 * Holds a user id, token, optional app code and extras; Gson writes uid as uc_uid and appCode as
 * appcode.
 */
package com.renvivex.imsdk.common.auth

import com.google.gson.annotations.SerializedName
import com.renvivex.library.mc.common.json.JsonBean

internal class AuthBean(
    @SerializedName("uc_uid") val uid: String,
    val token: String,
    @SerializedName("appcode") val appCode: String?,
    val extras: Any?
) : JsonBean()
