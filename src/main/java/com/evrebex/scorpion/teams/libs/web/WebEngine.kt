package com.evrebex.scorpion.teams.libs.web

import com.evrebex.scorpion.teams.libs.ApiErrorCallback
import com.evrebex.scorpion.teams.libs.vote.network.VotePayload
import com.evrebex.scorpion.teams.libs.vote.network.VoteResult

/**
 * Web通用接口
 */
interface WebEngine : ApiErrorCallback {

    /**
     * 初始化WebEngine
     * @baseUrl 下发的baseUrl
     * @aliDnsIp 从go中获取
     */
    fun init(baseUrl: String, aliDnsIp: String)

    /**
     * 获取投票url
     * @accessToken 服务token
     * @payload 创建投票url参数
     */
    fun getVoteUrl(accessToken: String, payload: VotePayload): VoteResult?

}
