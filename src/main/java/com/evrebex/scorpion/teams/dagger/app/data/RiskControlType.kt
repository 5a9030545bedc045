/*
 * States of the risk-control dialog stream; NORMAL is the initial state.
 */
package com.evrebex.scorpion.teams.dagger.app.data

enum class RiskControlType {
    NORMAL, POP_DIALOG, CLOSE_DIALOG
}
