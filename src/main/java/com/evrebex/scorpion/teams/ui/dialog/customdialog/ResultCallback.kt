/*
 * A single-method functional interface that delivers one result of type T and can be written as a
 * Kotlin lambda.
 */
package com.evrebex.scorpion.teams.ui.dialog.customdialog

fun interface ResultCallback<T> {
    fun onResult(result: T)
}
