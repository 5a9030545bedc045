/*
 * Mutable user, device and session fields, each defaulting to an empty string; toMap copies them
 * into a map keyed by the same names.
 */
package com.synevel.liblogreporter.cstore.api

data class CustomParam(
    var meeting_no: String = "",
    var user_id: String = "",
    var user_name: String = "",
    var device_model: String = "",
    var device_version: String = "",
    var app_version: String = "",
    var sdk_version: String = "",
    var phone_number: String = "", // 手机号
    var space_id: String = "",
    var token: String = "",
    var email: String = "",
    var action_type: String = "",
)
