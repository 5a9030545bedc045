/*
 * Creates WebEngine instances, giving a new WebEngineImpl on every call.
 */
package com.evrebex.scorpion.teams.libs.web

class WebEngineFactory {
    fun create(): WebEngine = WebEngineImpl()
}
