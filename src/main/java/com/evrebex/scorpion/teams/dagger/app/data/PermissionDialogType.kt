/*
 * Kinds of permission dialog, with NONE used as the initial state.
 */
package com.evrebex.scorpion.teams.dagger.app.data

enum class PermissionDialogType {
    NONE, CAMERA, MIC, PHONE_STORE, FLOAT_WINDOW, CAMERA_AND_MIC
}
