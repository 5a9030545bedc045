/*
 * Tests ShareModule with and without the test WeChatApp installed. Sharing text resolves true and
 * hands WeChat a session-scene request carrying the text. Without WeChat, isWXInstalled resolves
 * false and wechatLogin resolves a map whose ret is -1.
 */
package com.evrebex.scorpion.teams.module.share

import com.evrebex.scorpion.teams.stubs.WeChatApp
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShareModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val module = ShareModule(ReactApplicationContext(app))
    private val results = mutableListOf<Any?>()
    private fun promise() = PromiseImpl({ results += it.firstOrNull() }, { results += "rejected" })

    @Test
    fun shareTextToWechatHandsTheTextToWechat() {
        // WeChatApp.install runs before initShareModule, so the module sees WeChat as installed.
        WeChatApp.install(app)
        module.initShareModule()

        module.shareToWechatWithText("join meeting 123", promise())

        assertEquals(listOf<Any?>(true), results)
        // Rebuilds the send request from the bundle that WeChatApp captured, so its message and
        // scene can be checked.
        val request = SendMessageToWX.Req(WeChatApp.nextRequest(app))
        assertEquals("join meeting 123", request.message.description)
        assertEquals(SendMessageToWX.Req.WXSceneSession, request.scene)
    }

    @Test
    fun wechatLoginWithoutWechatResolvesMinusOne() {
        module.initShareModule()
        module.isWXInstalled(promise())

        module.wechatLogin(promise())

        // results[0] comes from isWXInstalled and results[1] from wechatLogin, in call order.
        assertEquals(false, results[0])
        assertEquals(-1, (results[1] as JavaOnlyMap).getInt("ret"))
    }
}
