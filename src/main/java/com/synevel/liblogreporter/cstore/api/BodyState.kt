/*
 * Holds one state string as an immutable value with data-class equality.
 */
package com.synevel.liblogreporter.cstore.api

data class BodyState(
        val state: String
)
