package com.evrebex.scorpion.teams.utils.thread

/**
 *  Marker interface for task executors.
 */
interface TaskExecutor {

}
