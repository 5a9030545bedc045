/*
 * Flattens a CustomParam into a read-only map of twelve entries keyed by the property names; empty
 * fields stay as empty strings rather than being dropped.
 */
@file:JvmName("ICStoreApiKt")

package com.synevel.liblogreporter.cstore.api

fun CustomParam.toMap(): Map<String, String> {
    return mapOf(
        "meeting_no" to meeting_no,
        "user_id" to user_id,
        "user_name" to user_name,
        "device_model" to device_model,
        "device_version" to device_version,
        "app_version" to app_version,
        "sdk_version" to sdk_version,
        "phone_number" to phone_number,
        "space_id" to space_id,
        "token" to token,
        "email" to email,
        "action_type" to action_type
    )
}
