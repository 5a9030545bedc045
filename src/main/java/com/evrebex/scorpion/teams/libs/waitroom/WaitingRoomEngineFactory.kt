package com.evrebex.scorpion.teams.libs.waitroom

class WaitingRoomEngineFactory {
    /**
     * Each call gives a fresh engine with no service; call init on it before
     * use.
     */
    fun createEngine(): WaitingRoomEngine = WaitingRoomEngineImpl()

}
