/*
 * Immutable texts for one risk-control dialog: title, content, button.
 */
package com.evrebex.scorpion.teams.dagger.app.data

data class RiskControlData(
        val title: String,
        val content: String,
        val buttonText: String
)
