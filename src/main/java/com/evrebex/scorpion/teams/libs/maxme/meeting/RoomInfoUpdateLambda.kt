package com.evrebex.scorpion.teams.libs.maxme.meeting

/**
 * 抽离的 lambda，捕获两个字符串
 */
internal class RoomInfoUpdateLambda(
    private val roomName: String,
    private val password: String
) : (IMeetingEngine.MeetingListener) -> Unit {
    /**
     * The same room name and password reach every listener it is invoked on.
     */
    override fun invoke(it: IMeetingEngine.MeetingListener) {
        it.onRoomInfoUpdate(roomName, password)
    }
}
