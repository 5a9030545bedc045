package com.evrebex.scorpion.teams.libs.maxme.meeting

/**
 * 抽离的 lambda，捕获两个字符串
 */
internal class RoomInfoUpdateLambda(
    private val infoKey: String,
    private val infoValue: String
) : (IMeetingEngine.MeetingListener) -> Unit {
    /**
     * The same key and value pair reaches every listener it is invoked on.
     */
    override fun invoke(it: IMeetingEngine.MeetingListener) {
        it.onRoomInfoUpdate(infoKey, infoValue)
    }
}
