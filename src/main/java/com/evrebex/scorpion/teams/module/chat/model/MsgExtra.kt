/*
 * Pairs an extras string with an optional body and a list that defaults to empty.
 */
package com.evrebex.scorpion.teams.module.chat.model

import androidx.annotation.Keep

@Keep
data class MsgExtra(
    val extras: String,
    val body: MessageBody? = null,
    val atList: ArrayList<String>? = ArrayList()
)
