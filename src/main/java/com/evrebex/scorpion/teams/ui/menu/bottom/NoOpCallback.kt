/*
 * Empty callback; StartMicRequestAction passes it as the dialog's cancel callback.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

internal val NoOpCallback: () -> Unit = {}
