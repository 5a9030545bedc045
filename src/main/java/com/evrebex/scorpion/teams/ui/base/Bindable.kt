/*
 * Marker type shared by presenters and RxBinder; it declares no members.
 */
package com.evrebex.scorpion.teams.ui.base

interface Bindable
