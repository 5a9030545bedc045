/*
 * Hosts the vote web page. The presenter supplies the WebView, and the fragment installs a script
 * bridge named MLAgent and a VoteWebViewClient. The WebView is added to the layout only after the
 * page finishes loading. The page calls the bridge for the user's role, a fixed vote summary JSON
 * and close events, and the fragment pushes messages back through window.poster.emit. Every view
 * method reads views through mView, so onCreateView must have run first.
 */
package com.evrebex.scorpion.teams.ui.vote

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.RelativeLayout
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.BaseFragment
import com.evrebex.scorpion.teams.libs.vote.network.VoteAggregateInfo
import com.evrebex.scorpion.teams.util.JsonUtils
import com.synevel.logger.Logger
import me.jessyan.autosize.utils.ScreenUtils

class VoteFragment : BaseFragment<VoteView>(), VoteView {
    companion object

    /**
     * Set in onAttach; it stays null when getPresenter returns nothing or another type, and every
     * presenter call here is then skipped.
     */
    internal var presenter: VotePresenter? = null
    private var webView: WebView? = null
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var mView: View
    private val mVoteAggregateInfo = VoteAggregateInfo(false)
    /**
     * Serialized once, when the fragment is constructed; the bridge returns this same string on
     * every call.
     */
    private val mVoteAggregateInfoJson = JsonUtils.toJson(mVoteAggregateInfo)

    //<editor-fold desc="====初始化====">
    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    private fun initViews() {
        // Sizes the spacer to the status bar height; assigning layoutParams back makes the view
        // apply the new height.
        mView.findViewById<View>(R.id.statusLayout).layoutParams = mView.findViewById<View>(R.id.statusLayout).layoutParams.apply {
            height = ScreenUtils.getStatusBarHeight()
        }
        // The WebView is created here but not added to the layout; showWebView adds it once the
        // page has loaded.
        initWebView()
        mView.findViewById<View>(R.id.tvBack).setOnClickListener(BackClickListener(this))
        mView.findViewById<View>(R.id.tvRefresh).setOnClickListener(RefreshClickListener(this))
    }

    private fun initWebView() {
        // Replaces webView with whatever the presenter returns, using the hosting activity as
        // context, then reinstalls the bridge and client on it.
        webView = presenter?.createWebView(context)
        webView?.addJavascriptInterface(VoteJsBridge(), "MLAgent")
        webView?.setWebViewClient(VoteWebViewClient(this))
    }

    /**
     * webView加载完全后展示
     */
    override fun showWebView() {
        // Fills and centres the WebView in its container, then swaps the title and loading views
        // for the web content.
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams
                .MATCH_PARENT
        )
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        // addView throws if the WebView already has a parent, so this must not run again while it
        // is attached.
        mView.findViewById<ViewGroup>(R.id.webViewLayout).addView(webView, params)
        mView.findViewById<ViewGroup>(R.id.webViewLayout).visibility = View.VISIBLE
        mView.findViewById<View>(R.id.rlTitle).visibility = View.GONE
        mView.findViewById<View>(R.id.loadingView).visibility = View.GONE
    }

    //</editor-fold>

    override fun getContext(): Context {
        // Returns the hosting activity; the cast throws when the fragment is detached and activity
        // is null.
        return activity as Context
    }

    //<editor-fold desc="====View层接口====">
    /**
     * 加载状态
     */
    override fun showLoading(isShow: Boolean) {
        mView.findViewById<View>(R.id.loadingView).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    //</editor-fold>

    //<editor-fold desc="====Fragment生命周期====">
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves presenter null instead of throwing when the type does not match.
        presenter = getPresenter() as? VotePresenter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container; initViews reads mView, so it must follow
        // this assignment.
        mView = inflater.inflate(R.layout.fragment_vote, container, false)
        initViews()
        return mView
    }

    override fun onPause() {
        super.onPause()
        // Detaches the WebView from its container on every pause.
        mView.findViewById<ViewGroup>(R.id.webViewLayout).removeAllViews()
    }

    override fun onStart() {
        super.onStart()
        // Forces portrait orientation each time the fragment starts while attached.
        if (activity != null) {
            (activity as Activity).requestedOrientation = ActivityInfo
                .SCREEN_ORIENTATION_PORTRAIT
        }
    }

    //</editor-fold>

    //<editor-fold desc="====调用web页面js function====">

    override fun sendJsMessage(json: String) {
        // For json {"a":1}, the script run is javascript:window.poster.emit({"a":1}); the JSON
        // goes in as a literal argument, not as a quoted string.
        val call = "emit($json)"
        Logger.verbose("VoteFragment", "call js method $call")
        webView?.evaluateJavascript(
            "javascript:window.poster.$call",
            EvaluateCallback
        )
    }
    //</editor-fold>

    override fun loadUrl(url: String) {
        Logger.verbose("VoteFragment", "loadUrl url $url")
        // Every load first gets a WebView from the presenter again, with the bridge and client
        // reinstalled.
        initWebView()
        webView?.loadUrl(url)
    }

    override fun showErrorLayout(isShow: Boolean) {
        mView.findViewById<View>(R.id.errorLayout).visibility = when (isShow) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    override fun getMvpView(): VoteView {
        return this
    }

    //<editor-fold desc="====和web交互====">
    inner class VoteJsBridge {
        /**
         * 获取自己的角色，未知时返回3
         */
        @JavascriptInterface
        fun getSelfRole(): Int {
            // Page scripts call bridge methods on a WebView thread, not the main thread; a null
            // presenter also yields the fallback role.
            val role = presenter?.getRoleType()
            Logger.warn("VoteFragment", "getSelfRole role $role")
            return role ?: 3
        }

        /**
         * 向网页提供投票数据JSON
         */
        @JavascriptInterface
        fun getVoteAggregateInfo(): String {
            Logger.warn("VoteFragment", "getVoteAggregateInfo mVoteAggregateInfoJson $mVoteAggregateInfoJson")
            return mVoteAggregateInfoJson
        }

        /**
         * 关闭投票
         */
        @JavascriptInterface
        fun onClose() {
            Logger.warn("VoteFragment", "onClose")
            presenter?.closeMeetingView()
        }

        /**
         * 创建投票成功
         */
        @JavascriptInterface
        fun onCreateVoteSuccess() {
            Logger.warn("VoteFragment", "onCreateVoteSuccess")
            // Closing the page and a successful vote creation both end in closeMeetingView.
            presenter?.closeMeetingView()
        }
    }

    //</editor-fold>
}
