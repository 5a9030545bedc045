/*
 * Empty action lambda for callers that must pass some action.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

internal val NoOpAction: () -> Unit = {}
