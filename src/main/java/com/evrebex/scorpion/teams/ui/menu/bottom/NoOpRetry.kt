/*
 * Empty retry callback; StartMicRequestAction hands it to toggleMicrophone.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

internal val NoOpRetry: () -> Unit = {}
