/*
 * Empty dismiss handler, for places where a dismiss callback is required.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

internal val NoOpDismiss: () -> Unit = {}
