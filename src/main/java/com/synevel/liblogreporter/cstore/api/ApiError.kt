package com.synevel.liblogreporter.cstore.api

import androidx.annotation.Keep

@Keep
data class ApiError(
        val code: Int = 0,
        val message: String = "",
        val displayText: String? = ""
)
