/*
 * Prepares and drives the whiteboard screen for a meeting. Only when appInfo.isReady, attachView
 * builds the board page URL and hands it to the stored view; the page is either
 * appInfo.deviceName, a downloaded page under filesDir/whiteboard, or the bundled asset page.
 * attachView then applies the conference mode and subscribes to toolbar visibility and member-list
 * changes. The other methods serve the fragment's callbacks. Write permission goes either to the
 * web engine or to RemoteBoardManager2, depending on the same isReady flag.
 */
package com.evrebex.scorpion.teams.ui.whiteboard

import android.content.Context
import android.net.Uri
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingToolbarState
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore
import com.evrebex.scorpion.teams.dagger.meeting.data.WriteType
import com.evrebex.scorpion.teams.dagger.user.UserState
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.module.conference.whiteboard.WhiteboardWebEngine
import com.evrebex.scorpion.teams.service.whiteboard.WhiteboardMarkApi
import com.evrebex.scorpion.teams.ui.base.MvpPresenter
import com.evrebex.scorpion.teams.ui.desktopsubsribe.video.activevideo.ActiveVideoPresenter
import com.evrebex.scorpion.teams.ui.desktopsubsribe.video.selfvideo.SelfVideoPresenter
import com.evrebex.scorpion.teams.util.FileUtil
import com.evrebex.scorpion.teams.util.PrefsUtils
import com.synevel.logger.Logger
import com.synevel.remoteboard.RemoteBoardManager2
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File

/**
 * 白板场景相关 Presenter
 */
class WhiteboardFragmentPresenter constructor(
    private val context: Context,
    private val meetingInfo: MeetingStateStore,
    private val toolbarConfig: MeetingToolbarState,
    private val desktopSubscribeInfo: ScreenShareStore,
    private val mediaEngine: MediaApi,
    private val netInfo: NetworkState,
    private val userInfo: UserState,
    private val appInfo: AppInfo,
    private val mWhiteboardMarkService: WhiteboardMarkApi
) : MvpPresenter<WhiteboardView>() {

    /**
     * Set in attachView and cleared in detachView; every use goes through ?. so calls made while
     * detached do nothing.
     */
    private var view: WhiteboardView? = null

    /**
     * Root folder for downloaded board pages; hasLocalHtmlFile looks for an index.html inside each
     * child directory.
     */
    private val whiteboardDir = "${context.filesDir.absolutePath}/whiteboard"

    /**
     * Starts as the bare folder path and becomes a concrete index.html path only when
     * hasLocalHtmlFile finds one; buildWhiteboardUrl reads it only in that case.
     */
    private var localDssUrl: String = whiteboardDir

    /**
     * Returns true for the first child of whiteboardDir, in listFiles order, that contains
     * index.html, and records that file in localDssUrl as a side effect. A missing or empty
     * folder, or any exception while listing, gives false and leaves localDssUrl unchanged.
     */
    private fun hasLocalHtmlFile(): Boolean {
        val dir = File(whiteboardDir)
        Logger.warn(
            TAG, "isExistHtmlFile dir: ${dir.absolutePath} exists: ${dir.exists()}"
        )
        try {
            if (dir.exists()) {
                val fileList: Array<File>? = dir.listFiles()
                if (null != fileList && fileList.isNotEmpty()) {
                    for (file in fileList) {
                        val version = file.absolutePath
                        if (FileUtil.exists2("$version/index.html")) {
                            localDssUrl = "$version/index.html"
                            Logger.verbose(TAG, "whiteboard mLocalDssDir: $localDssUrl")
                            return true
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.debug(TAG, "isExistHtmlFile e: $e")
        }
        return false
    }

    /**
     * The argument is ignored; the subscriptions are dropped and the stored view is detached and
     * cleared, so later callbacks reach no view.
     */
    override fun detachView(view: WhiteboardView) {
        disposeBinder()
        this.view?.detachWhiteboard()
        this.view = null
    }

    /**
     * Each call builds a new presenter that shares this presenter's media engine and meeting
     * stores.
     */
    fun createActiveVideoView(): ActiveVideoPresenter {
        return ActiveVideoPresenter(context, mediaEngine, meetingInfo, desktopSubscribeInfo)
    }

    fun createSelfVideoView(): SelfVideoPresenter {
        return SelfVideoPresenter(context, mediaEngine, meetingInfo, desktopSubscribeInfo)
    }

    fun getWhiteboardService(): WhiteboardWebEngine {
        return mWhiteboardMarkService.obtainWhiteboard()
    }

    /**
     * The write switch used follows appInfo.isReady, the same flag attachView uses to load the web
     * page. Modes other than WRITE and NOT_WRITE leave the board as it is.
     */
    fun applyWritePermission() {
        if (appInfo.isReady) {
            when (meetingInfo.whiteboardWriteMode) {
                WriteType.WRITE -> {
                    getWhiteboardService().enableWriteMode(true)
                }
                WriteType.NOT_WRITE -> {
                    getWhiteboardService().enableWriteMode(false)
                }
                else -> {}
            }
        } else {
            when (meetingInfo.whiteboardWriteMode) {
                WriteType.WRITE ->{
                    RemoteBoardManager2.INSTANCE.setEditable(true)
                }
                WriteType.NOT_WRITE -> {
                    RemoteBoardManager2.INSTANCE.setEditable(false)
                }
                else -> {}
            }
        }
    }

    fun isNetworkConnected(): Boolean {
        return netInfo.isNetworkAvailable
    }

    override fun attachView(view: WhiteboardView) {
        this.view = view
        Logger.warn(TAG, "whiteboard isWhiteboardDss：${appInfo.isReady} isEnableOtaDss: ${appInfo.isEnableOtaDss}")
        if (appInfo.isReady) {
            var isAvailAbleOtaDss = PrefsUtils.getBoolean(
                "isAvailableOTADssWhiteboard",
                false
            )
            Logger.warn(TAG, "whiteboard dss isAvailAbleOtaDss: $isAvailAbleOtaDss")
            // The stored flag is trusted only after checks. If whiteboardDir is gone, the flag is
            // cleared in preferences so later attaches skip this check. If the folder exists, the
            // downloaded page counts only when OTA is enabled and hasLocalHtmlFile finds an
            // index.html.
            if (isAvailAbleOtaDss){
                val isFileExist = FileUtil.exists2(whiteboardDir)
                if (!isFileExist) {
                    PrefsUtils.putBoolean(
                        "isAvailableOTADssWhiteboard",
                        false
                    )
                    isAvailAbleOtaDss = false
                }else{
                    isAvailAbleOtaDss = if (appInfo.isEnableOtaDss) {
                        hasLocalHtmlFile()
                    } else {
                        false
                    }
                }
            }
            Logger.warn(TAG, "whiteboard dss isAvailAbleOtaDss: $isAvailAbleOtaDss")
            // Only the part before the first colon is kept as the host, and the fixed port is
            // appended below; for example, "host:8080" becomes "host:61009".
            val serverAddress = mWhiteboardMarkService.getDataServerAddress().split(":")
            if (serverAddress.isNotEmpty()) {
                val whiteboardUrl = StringBuffer()
                val urltype = buildWhiteboardUrl(isAvailAbleOtaDss)
                whiteboardUrl.append(urltype)
                whiteboardUrl.append("?")
                whiteboardUrl.append("endpointId=")
                whiteboardUrl.append(meetingInfo.conferenceInfo.meetingUid)
                whiteboardUrl.append("&sessionId=")
                whiteboardUrl.append(meetingInfo.conferenceInfo.sessionId)
                whiteboardUrl.append("&roomId=")
                whiteboardUrl.append(meetingInfo.conferenceInfo.meetingNumber)
                whiteboardUrl.append("&serverAddr=")
                whiteboardUrl.append(serverAddress[0])
                whiteboardUrl.append(":61009")
                whiteboardUrl.append("&userId=")
                // User id and nickname are URI-encoded so spaces, & or = in them cannot break the
                // query string; the meeting values before them are appended raw.
                whiteboardUrl.append(Uri.encode(userInfo.userId.toString()))
                whiteboardUrl.append("&userName=")
                whiteboardUrl.append(Uri.encode(userInfo.nickname))
                whiteboardUrl.append("&platform=Android_Phone")
                whiteboardUrl.append("&slideScale=0.25")
                whiteboardUrl.append("&canTranslate=false")
                Logger.verbose(TAG, "whiteboard dss url: $whiteboardUrl")
                this.view?.setWhiteboardUrl(whiteboardUrl.toString())
            }
        }

        // Runs whether or not a URL was built, so the view is told the mode on every attach.
        this.view?.applyConferenceMode(appInfo.isReady)

        /* 工具栏状态订阅 */
        bind(
            toolbarConfig.toolbarShownStream
                .observeOn(AndroidSchedulers.mainThread())
        ) {
            Logger.verbose(TAG, "toolbarConfig showToolbar: $it")
            // The toolbar margins follow toolbar visibility on every emission.
            RemoteBoardManager2.INSTANCE.updateToolbarMargins(it)

            this@WhiteboardFragmentPresenter.view?.updateLockInfoMargin(it)
        }

        bind(
            meetingInfo.membersObservable
                .observeOn(AndroidSchedulers.mainThread())
        ) {
            Logger.verbose(TAG, "meetingInfo member list size : ${it.size}")
            // More than one member counts as a shared board: 1 member passes false, 2 or more pass
            // true.
            this@WhiteboardFragmentPresenter.view?.updateLockState(it.size > 1)
        }
    }

    /**
     * Only records the mode in meetingInfo; it reaches the board when applyWritePermission next
     * reads it.
     */
    fun updateWriteMode(isWriteMode: Boolean) {
        Logger.warn(TAG, "updateWriteMode enable: $isWriteMode")
        meetingInfo.whiteboardWriteMode = if (isWriteMode) WriteType.WRITE else WriteType.NOT_WRITE
    }

    /** 设置底部工具栏显隐 */
    fun setToolbarVisible(visible: Boolean) {
        toolbarConfig.setToolbarShown(visible)
    }

    /** 切换底部会控工具栏显隐 */
    fun toggleToolbar() {
        // Flips the stored flag from its current value, so two quick calls cancel each other out.
        toolbarConfig.setToolbarShown(!toolbarConfig.isToolbarShown())
    }


    /**
     * Reads the current member list directly rather than the subscription, and passes true when
     * more than one member is present.
     */
    fun updateVideoLayout(updateVideoLayoutCallback: ((Boolean) -> Unit)) {
        Logger.warn(
            TAG,
            "showVideoView meetingInfo member list size : ${meetingInfo.members.size}"
        )
        updateVideoLayoutCallback(meetingInfo.members.size > 1)
    }

    /**
     * A non-empty deviceName is returned unchanged as the page address. Otherwise the downloaded
     * page wins only when OTA is available and the stored whiteboardVersion is not older than the
     * bundled dss_version. With no stored version, the two values are equal, so the downloaded
     * page is used.
     */
    private fun buildWhiteboardUrl(isAvailAbleOtaDss: Boolean): String {
        var urltype = appInfo.deviceName
        // 为空时使用本地白板页面
        if (urltype.isEmpty()) {
            val assetsDssVersion = context.getString(R.string.dss_version)
            val version = PrefsUtils.getString("whiteboardVersion", assetsDssVersion)
            // Versions compare numerically part by part; for example "1.10" >= "1.9"
            // holds.
            urltype = if (isAvailAbleOtaDss && compareVersions(version, assetsDssVersion) >= 0) {
                "file://$localDssUrl"
            } else {
                "file:///android_asset/whiteboard/index.html"
            }
        }
        return urltype
    }

    /**
     * Returns a negative, zero or positive value like compareTo. Missing or non-numeric parts
     * count as 0, so "2.0" equals "2" and "1.x" equals "1.0".
     */
    private fun compareVersions(a: String, b: String): Int {
        val pa = a.split(".")
        val pb = b.split(".")
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val x = pa.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val y = pb.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (x != y) return x.compareTo(y)
        }
        return 0
    }

    fun buildUserLabel(uid: String, name: String): String {
        return meetingInfo.resolveDisplayName(uid, name)
    }

    companion object {
        private const val TAG = "WhiteboardFragmentPresenter"
    }
}
