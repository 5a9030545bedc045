/*
 * Empty cancel handler; invoking it has no effect at all.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

internal val NoOpCancel: () -> Unit = {}
