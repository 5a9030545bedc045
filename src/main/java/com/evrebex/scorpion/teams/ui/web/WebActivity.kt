/*
 * Hosts a WebView that shows the vote page and serves as the view side of WebPresenter. onCreate
 * makes the system bars transparent and lets content reach under the status bar through
 * InsetsListener. It then inflates the layout, and initStatusBar sizes a spacer to the status bar,
 * configures the WebView and wires the buttons. The presenter is fetched in onStart. Every
 * navigation the page attempts is handed to the presenter, which returns URLs through loadUrl2 and
 * vote data through emitEvent. Page script calls back through the "MLAgent" bridge to read vote
 * info or close the screen.
 */
package com.evrebex.scorpion.teams.ui.web

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.BaseActivity
import com.evrebex.scorpion.teams.libs.vote.network.VoteAggregateInfo
import com.evrebex.scorpion.teams.util.JsonUtils
import com.evrebex.scorpion.teams.util.NavigationBarUtils
import com.synevel.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import me.jessyan.autosize.AutoSizeCompat
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.utils.ScreenUtils
import org.json.JSONObject

class WebActivity : BaseActivity<WebPageView>(), WebPageView {

    /**
     * Stays null until onStart, and every use is a safe call, so a click before then does nothing.
     */
    private var mPresenter: WebPresenter? = null
    private val statusLayout by lazy { findViewById<View>(R.id.statusLayout) }
    private val tvBack by lazy { findViewById<TextView>(R.id.tvBack) }
    private val tvRefresh by lazy { findViewById<TextView>(R.id.tvRefresh) }
    private val webView by lazy { findViewById<WebView>(R.id.webView) }
    private val rlTitle by lazy { findViewById<View>(R.id.rlTitle) }
    private val loadingView by lazy { findViewById<View>(R.id.loadingView) }
    private val errorLayout by lazy { findViewById<View>(R.id.errorLayout) }

    private val mVoteAggregateInfo: VoteAggregateInfo = VoteAggregateInfo(true)
    /**
     * Serialized once, when the activity is constructed, and returned unchanged by every
     * getVoteAggregateInfo call.
     */
    private val mVoteAggregateInfoJson = JsonUtils.toJson(mVoteAggregateInfo)

    /**
     * Must run after setContentView, because the lazy view fields call findViewById on first use.
     * The spacer takes the status bar height, which the insets listener stopped reserving at the
     * top.
     */
    private fun initStatusBar() {
        statusLayout.apply {
            val layoutParams = this.layoutParams
            layoutParams.height = ScreenUtils.getStatusBarHeight()
            this.layoutParams = layoutParams
        }

        initWebView()
        tvBack.setOnClickListener {
            onBackPressed()
        }
        tvRefresh.setOnClickListener {
            // Refresh asks the presenter to request the vote URL again rather than reloading the
            // current page.
            mPresenter?.submitVote()
        }
    }

    private fun initWebView() {
        webView.apply {
            setBackgroundColor(0)
            settings.apply {
                javaScriptEnabled = true // 允许JavaScript
                supportZoom()
                displayZoomControls = false //设置隐藏webview缩放按钮
                loadWithOverviewMode = true
                loadsImagesAutomatically = true //支持自动加载图片
                defaultTextEncodingName = "utf-8" //设置编码格式
                this.cacheMode = WebSettings.LOAD_DEFAULT
                // 不允许在https页面中加载http内容
                this.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                this.domStorageEnabled = true
                this.databaseEnabled = true
                @Suppress("DEPRECATION")
                this.setJavaScriptCanOpenWindowsAutomatically(true)
                // Keeps the default user agent and appends the token after a space.
                userAgentString = userAgentString + " FenraNor"
                Logger.verbose(TAG, "userAgentString $userAgentString")
            }

            // Page script sees this object as window.MLAgent and can call only its
            // @JavascriptInterface methods.
            webView.addJavascriptInterface(JsBridge(), "MLAgent")

            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String?) {
                    super.onPageFinished(view, url)
                    Logger.verbose(TAG, "onPageFinished url: $url progress: ${view.progress} ")
                    // The reveal runs only while the WebView is INVISIBLE, so it happens at most
                    // once per visibility change; later page finishes leave the title bar and
                    // loading view alone.
                    if (view.progress == 100 && webView.visibility == View.INVISIBLE) {
                        rlTitle.visibility = View.GONE
                        loadingView.visibility = View.GONE
                        webView.visibility = View.VISIBLE
                    }
                }

                // Only logs the error; the error layout is shown only when the presenter reports
                // status 4.
                override fun onReceivedError(
                    view: WebView?, errorCode: Int, description: String?, failingUrl: String?
                ) {
                    Logger.warn(TAG,"onReceivedError errorCode: $errorCode description: $description failingUrl: $failingUrl")
                    super.onReceivedError(view, errorCode, description, failingUrl)
                }

                // Returning true stops the WebView from navigating on its own. The URL goes to the
                // presenter's store, and the store's URL stream calls loadUrl2 when the URL is
                // non-empty.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    Logger.verbose(TAG, "shouldOverrideUrlLoading url $url")
                    mPresenter?.handleUrl(url)
                    return true
                }
            }
        }
    }

    private fun initWindowInsets() {
        window.decorView.let {
            it.setOnApplyWindowInsetsListener(InsetsListener)
            // Requests a fresh insets pass so the listener's zeroed top inset applies right away.
            ViewCompat.requestApplyInsets(it)
        }
    }

    /**
     * On the main thread, the density conversion for a 750-wide design runs before returning. On
     * any other thread it is only posted to the main thread, so the returned resources may not
     * reflect it yet. The third argument is true only when the configured screen width exceeds its
     * height.
     */
    override fun getResources(): Resources {
        // 以750为设计宽度做屏幕适配，非主线程时切到主线程执行
        val afterCompatResources = if (Looper.getMainLooper() == Looper.myLooper()) {
            AutoSizeCompat.autoConvertDensity(
                super.getResources(), 750f, AutoSizeConfig.getInstance().screenWidth > AutoSizeConfig.getInstance().screenHeight
            )
        } else {
            AndroidSchedulers.mainThread()
                .scheduleDirect {
                    AutoSizeCompat.autoConvertDensity(
                        super.getResources(), 750f, AutoSizeConfig.getInstance().screenWidth > AutoSizeConfig.getInstance().screenHeight
                    )
                }
        }
        return super.getResources()
    }

    override fun getContext(): Context = this

    override fun showError(show: Boolean) {
        errorLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showLoading(show: Boolean) {
        loadingView.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onBackPressed() {
        // Back first steps through the page history; only when none remains does it reset the
        // presenter's stores and close the screen.
        if (webView.canGoBack()) {
            webView.goBack()
            return
        }
        mPresenter?.onLeave()
        super.onBackPressed()
    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes = window.attributes.apply {
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
            }
        }

        // Bar colours and insets are set before the layout is inflated; initStatusBar must follow
        // setContentView.
        setSystemBarColor(Color.TRANSPARENT, false)
        initWindowInsets()
        window.enterTransition = android.transition.Slide()
        window.exitTransition = android.transition.Slide()
        setContentView(R.layout.activity_web)
        initStatusBar()
    }

    override fun onDestroy() {
        // Loads a blank page, stops loading, clears history and cache (including disk), and
        // destroys the view, all before super; the WebView must not be used afterwards.
        webView.loadUrl("about:blank")
        webView.stopLoading()
        webView.clearHistory()
        webView.clearCache(true)
        webView.destroy()

        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()

        // The safe cast yields null when the presenter is of another type, so presenter calls then
        // do nothing.
        mPresenter = getPresenter() as? WebPresenter
    }

    override fun emitEvent(json: String) {
        // JSONObject.quote turns the JSON into a JS string literal that the page parses back. For
        // example, {"a":1} becomes emit(JSON.parse("{\"a\":1}")), called on window.poster.
        val text = "emit(JSON.parse(${JSONObject.quote(json)}))"
        Logger.verbose(TAG, "call js method $text")
        webView.evaluateJavascript("javascript:window.poster.$text", EvaluateResultCallback) // 注意调用的JS方法名要对应上
    }

    override fun loadUrl2(url: String) {
        webView.loadUrl(url)
    }

    /**
     * Sets the status bar colour, either directly or as a 300 ms ARGB fade from the current
     * colour. The navigation bar is always black, and translucent navigation is set only when
     * NavigationBarUtils reports no navigation bar.
     */
    private fun setSystemBarColor(color: Int, animate: Boolean) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // 有虚拟键并且虚拟键存在的情况下
        if (NavigationBarUtils.hasNavigationBar(this)) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }

        if (animate) {
            val startColor = window.statusBarColor
            val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), startColor, color)

            colorAnimation.addUpdateListener { animator ->
                window.statusBarColor = animator.animatedValue as Int
            }
            colorAnimation.duration = 300L
            colorAnimation.startDelay = 0L
            colorAnimation.start()
        } else {
            window.statusBarColor = color
        }
        window.navigationBarColor = Color.BLACK
    }

    /**
     * Methods here are called by page script on a WebView bridge thread, not the main thread.
     */
    inner class JsBridge {

        @JavascriptInterface
        fun getVoteAggregateInfo(): String {
            Logger.warn(TAG, "getVoteAggregateInfo mVoteAggregateInfoJson $mVoteAggregateInfoJson")
            return mVoteAggregateInfoJson
        }

        @JavascriptInterface
        fun onClose() {
            Logger.warn(TAG, "onClose")
            mPresenter?.onLeave()
            finish()
        }
    }

    companion object {
        /**
         * Also used by EvaluateResultCallback for its log entries.
         */
        const val TAG = "WebActivity"
    }
}
