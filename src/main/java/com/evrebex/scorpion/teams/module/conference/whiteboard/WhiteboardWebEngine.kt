/*
 * Owns the whiteboard screen: a lazily inflated layout holding a WebView, a view holder and a
 * write expand button, plus the edit mode shared with the page. Call setUrl and setCallback before
 * getRootView, which inflates the layout, wires listeners and starts loading at once. The page
 * talks back through alert() messages that WhiteboardChromeClient routes into handleJsMessage.
 * Native edit-mode changes reach the page as EnterEditModeTask or ExitEditModeTask posted to the
 * WebView. destroy releases the WebView and root view.
 */
package com.evrebex.scorpion.teams.module.conference.whiteboard

import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.evrebex.scorpion.teams.MainApplication
import com.evrebex.scorpion.teams.R
import com.synevel.logger.Logger

class WhiteboardWebEngine {

    private var url = ""
    /**
     * Set to true again by every initWebView, so the first final loading status applies the stored
     * edit mode exactly once per load.
     */
    private var isFirstLoadUrl = true
    private var rootView: View? = null
    private var webView: WebView? = null
    private var viewHolder: View? = null
    private var writeExpandButton: AppCompatImageView? = null
    /**
     * Nullable so destroy can drop the host; every use is a safe call, so events arriving after
     * destroy are ignored.
     */
    private var callback: WhiteboardCallback? = null


    private fun initWebView() {
        webView?.apply {
            webChromeClient = WhiteboardChromeClient(this@WhiteboardWebEngine)
            settings.apply {
                // 支持javascript
                javaScriptEnabled = true
                // 支持缩放，默认为true
                supportZoom()
                // 设置内置的缩放控件
                setDisplayZoomControls(false)
                //支持缩放比例
                loadWithOverviewMode = true
                //其他细节操作
                loadsImagesAutomatically = true //支持自动加载图片
                defaultTextEncodingName = "utf-8" //设置编码格式
                domStorageEnabled = true
                databaseEnabled = true
                cacheMode = WebSettings.LOAD_DEFAULT
            }

            // The URL is read only here, so setUrl must be called before getRootView for it to
            // take effect.
            val loadUrl: String = this@WhiteboardWebEngine.url
            Logger.verbose("WhiteboardWebEngine", "loadUrl url: ${this@WhiteboardWebEngine.url}")
            isFirstLoadUrl = true
            loadUrl(loadUrl)

            webViewClient = WhiteboardWebViewClient(this@WhiteboardWebEngine)
        }
    }


    fun destroy() {
        Logger.verbose("WhiteboardWebEngine", "getWhiteboardView onDestory")
        // Runs closeTeamboard() and loads a blank page before stopping and clearing, then destroys
        // the WebView; inside apply, destroy() resolves to the WebView's own method, while webView
        // and callback are this engine's fields.
        webView?.apply {
            loadUrl("javascript:closeTeamboard()")
            loadUrl("about:blank")
            stopLoading()
            clearHistory()
            clearCache(true)

            webChromeClient = null
            callback = null

            destroy()
            webView = null
        }
        // With rootView cleared, the next getRootView inflates a fresh layout and WebView.
        rootView = null
        callback = null
    }


    /**
     * The bottom margin lifts the button: ml_px_128 when vertical, ml_px_26 otherwise.
     */
    fun setExpandButtonPosition(isVertical: Boolean) {
        writeExpandButton?.apply {
            val addY = if (isVertical) {
                MainApplication.context.resources.getDimension(R.dimen.ml_px_128)
            } else {
                MainApplication.context.resources.getDimension(R.dimen.ml_px_26)
            }

            val params = layoutParams as RelativeLayout.LayoutParams
            params.bottomMargin = addY.toInt()
            this.layoutParams = params
        }
    }

    private fun handleJsMessage(message: String, view: WebView) {
        if (message.startsWith("fenranor://teamboard?")) {
            if (message.contains("?action=")) {
                // Everything after the marker is compared as a whole, so an action value with
                // extra text matches no branch and is dropped.
                message.split("?action=").let {
                    if (it.size > 1) {
                        val state = it[1]
                        when (state) {
                            "request_exit_edit_mode" -> {
                                Logger.verbose("WhiteboardWebEngine", "request_exit_edit_mode")
                                exitEditMode()
                            }
                            "websocket_error" -> {
                                // websocket_error is only logged; no state changes.
                                Logger.verbose("WhiteboardWebEngine", "websocket_error")
                            }
                        }
                    }
                }
            } else if (message.contains("?loading=")) {
                message.split("?loading=").let {
                    if (it.size > 1) {
                        val state = it[1]
                        when (state) {
                            "loading" -> {
                                Logger.verbose("WhiteboardWebEngine", "loading loading")
                                callback?.onLoadingChanged(true)
                            }
                            "opened" -> {
                                Logger.verbose("WhiteboardWebEngine", "loading opened")
                                callback?.onLoadingChanged(true)
                            }
                            else -> {
                                Logger.verbose("WhiteboardWebEngine", "loading other staus")
                                callback?.onLoadingChanged(false)

                                // Guarded so a page that reports several final statuses does not
                                // toggle the mode again after the first one.
                                if (isFirstLoadUrl) {
                                    isFirstLoadUrl = false
                                    if (isEditMode) {
                                        enterEditMode()
                                    } else {
                                        exitEditMode()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the expand button and view holder, queues the page call on the WebView and records the
     * state; reached from the expand button, enableWriteMode and the first-load sync.
     */
    private fun enterEditMode() {
        writeExpandButton?.visibility = View.GONE
        viewHolder?.visibility = View.GONE
        webView?.post(EnterEditModeTask(this))
        changeEditStatus(true)
    }

    /**
     * Counterpart of enterEditMode that shows both views again; the page itself can trigger it
     * with request_exit_edit_mode.
     */
    private fun exitEditMode() {
        Logger.warn("WhiteboardWebEngine", "exitEditMode ")
        webView?.post(ExitEditModeTask(this))

        viewHolder?.visibility = View.VISIBLE
        writeExpandButton?.visibility = View.VISIBLE
        changeEditStatus(false)
    }

    private fun changeEditStatus(isEdit: Boolean) {
        Logger.verbose("WhiteboardWebEngine", "changeEditStatus isEdit: $isEdit")
        // The callback runs before the shared isEditMode is updated, so a listener reading
        // isEditMode() inside onEditStatusChanged still sees the old value.
        callback?.onEditStatusChanged(isEdit)
        isEditMode = isEdit
    }

    fun setUrl(url: String) {
        this.url = url
    }

    fun setCallback(callback: WhiteboardCallback?) {
        this.callback = callback
    }

    fun getWebView() = webView

    //白板编辑入口，根据isEdit执行不同操作
    fun enableWriteMode(isEdit: Boolean) {
        // Stored first, so if the page has not finished its first load, the first-load sync in
        // handleJsMessage reapplies this same mode.
        isEditMode = isEdit
        Logger.warn("WhiteboardWebEngine", "enableWriteMode isEdit: $isEdit")
        if (isEditMode) {
            enterEditMode()
        } else {
            exitEditMode()
        }
    }

    fun getRootView(): View {
        // Reuses the existing root view and first detaches it from its old parent, because a view
        // that still has a parent cannot be added to another; only the first call after
        // construction or destroy inflates and starts loading.
        rootView?.let {
            if (it.parent != null) {
                val parent: ViewGroup = it.parent as ViewGroup
                parent.removeView(it)
            }
            return it
        }

        // The host sees loading start before inflation; onPageFinished or a final loading message
        // clears it.
        callback?.onLoadingChanged(true)

        val view = View.inflate(MainApplication.context, R.layout.layout_whiteboard_web, null)
        rootView = view
        webView = view.findViewById(R.id.webView)
        viewHolder = view.findViewById(R.id.viewHolder)
        writeExpandButton = view.findViewById(R.id.writeExpandButtonImage)


        // Tapping the view holder reports onExpandClick to the host, while tapping the expand
        // button enters edit mode directly.
        viewHolder?.setOnClickListener(WriteExpandClickListener(this))
        writeExpandButton?.setOnClickListener(ViewHolderClickListener(this))
        writeExpandButton?.postDelayed(ExpandButtonLayoutTask(this), 50)

        initWebView()

        return view
    }

    companion object {
        /**
         * Lives in the companion, so edit mode is shared by every engine instance and survives
         * destroy and re-inflation.
         */
        private var isEditMode = false

        fun isEditMode(): Boolean {
            return isEditMode
        }

        // Accessors used by the listeners, tasks and web clients of this package
        @JvmStatic
        fun onExpandButtonClick(engine: WhiteboardWebEngine) {
            engine.enterEditMode()
        }

        @JvmStatic
        fun getCallback(engine: WhiteboardWebEngine): WhiteboardCallback? {
            return engine.callback
        }

        @JvmStatic
        fun getWriteExpandButton(engine: WhiteboardWebEngine): AppCompatImageView? {
            return engine.writeExpandButton
        }

        @JvmStatic
        fun isFirstLoadUrlOf(engine: WhiteboardWebEngine): Boolean {
            return engine.isFirstLoadUrl
        }

        @JvmStatic
        fun dispatchJsMessage(engine: WhiteboardWebEngine, message: String, view: WebView) {
            engine.handleJsMessage(message, view)
        }
    }
}
