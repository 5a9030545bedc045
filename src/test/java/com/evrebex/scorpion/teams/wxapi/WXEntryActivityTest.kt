/*
 * Follows a WeChat login through ShareModule. wechatLogin hands an auth request to the WeChatApp
 * helper and leaves its promise pending. The test then answers with a SendAuth.Resp carrying the
 * same transaction and launches WXEntryActivity with it, which resolves the promise with a map of
 * ret and code.
 */
package com.evrebex.scorpion.teams.wxapi

import com.evrebex.scorpion.teams.module.share.ShareModule
import com.evrebex.scorpion.teams.stubs.WeChatApp
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun wechatLoginResolvesTheCodeWechatHandsToWXEntryActivity() {
        WeChatApp.install(app)
        val module = ShareModule(ReactApplicationContext(app))
        module.initShareModule()
        val results = mutableListOf<Any?>()
        // Resolution records its first argument and rejection records "rejected", so exactly one
        // map is expected at the end.
        module.wechatLogin(PromiseImpl({ results += it.firstOrNull() }, { results += "rejected" }))
        val request = SendAuth.Req(WeChatApp.nextRequest(app))
        assertEquals("snsapi_userinfo", request.scope)
        // Nothing is resolved until the answer reaches WXEntryActivity.
        assertTrue(results.isEmpty())

        // The transaction is copied from the request so the answer matches the pending login.
        val answer = SendAuth.Resp().apply { errCode = 0; code = "c0de"; transaction = request.transaction }
        Robolectric.buildActivity(WXEntryActivity::class.java, WeChatApp.answer(app, answer)).setup()

        val result = results.single() as JavaOnlyMap
        assertEquals(0, result.getInt("ret"))
        assertEquals("c0de", result.getString("code"))
    }
}
