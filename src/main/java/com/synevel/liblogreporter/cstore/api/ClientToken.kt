/*
 * Mutable holder for an access token, its lifetime, its type and its state.
 */
package com.synevel.liblogreporter.cstore.api

data class ClientToken(
        var access_token: String,
        var expires_in: Int,
        var token_type: String,
        var state: String)
