/*
 * Lifecycle contract: a presenter is attached to, then detached from, a view.
 */
package com.evrebex.scorpion.teams.ui.base

interface Presenter<in T : BaseView> {

    fun detachView(view: T)
    fun attachView(view: T)
}
