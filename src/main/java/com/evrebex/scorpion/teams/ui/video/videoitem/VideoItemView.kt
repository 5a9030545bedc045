/*
 * Implements one video tile as a RelativeLayout inflated from layout_video_item, whose
 * videoItemContainer hosts a SurfaceView while pairs of indicator views (a plain id and a
 * mute-prefixed id) are updated together through the contract methods. bindPresenter attaches a
 * VideoItemPresenter and releasePresenter detaches it. A GestureDetector sees every touch, and a
 * ScaleGestureDetector sees touches only while the tile is the big view. Both listeners are built
 * with this view. The internal scale, translate and pivot fields sit beside restraintTranslate,
 * which clamps the offsets to the zoomed size.
 */
package com.evrebex.scorpion.teams.ui.video.videoitem

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.amulyakhare.textdrawable.TextDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.synevel.logger.Logger
import me.jessyan.autosize.utils.AutoSizeUtils

class VideoItemView : RelativeLayout, VideoItemContract {

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr)

    /**
     * Changed only through bindPresenter and releasePresenter; while it is null the isBigView
     * setter hides the green border on a small tile.
     */
    var presenter: VideoItemPresenter? = null
        private set

    /**
     * Despite the name, initView assigns the videoItemContainer LinearLayout here, the same
     * container the surfaceView setter fills.
     */
    internal lateinit var mOperateLayout: LinearLayout

    /**
     * 缩放手势检测器 init at initScaleListener()
     */
    private var scaleDetector: ScaleGestureDetector? = null

    /**
     * 是否放大视图的监听 init at initScaleListener()
     */
    private var scaleListener: ScaleGestureDetector.OnScaleGestureListener? = null

    /**
     * 手势检测器 init at initGestureListener()
     */
    private var gestureDetector: GestureDetector? = null

    /**
     * 手势监听 init at initGestureListener()
     */
    private var gestureListener: GestureDetector.SimpleOnGestureListener? = null

    /**
     * The getter trusts the stored view only while it is still a child of videoItemContainer; if
     * it has been reparented, the field is cleared and null is returned, so a surface now held by
     * another container is never reported as this tile's.
     */
    var surfaceView: SurfaceView? = null
        get() {
            if (field != null && field?.parent == findViewById<View>(R.id.videoItemContainer)) {
                return field
            }
            field = null
            return field
        }
        set(value) {
            // Setting always empties the container first, so assigning null just removes the
            // current video; a non-null view is detached from its old parent, which must be a
            // LinearLayout for the cast, and added with -1 (MATCH_PARENT) in both dimensions.
            findViewById<LinearLayout>(R.id.videoItemContainer).removeAllViews()
            if (value != null) {
                if (value.parent != null) {
                    (value.parent as LinearLayout).removeView(value)
                }
                findViewById<LinearLayout>(R.id.videoItemContainer)
                    .addView(value, LinearLayout.LayoutParams(-1, -1))
            }
            field = value
        }

    /**
     * 该条目视图是不是当前大窗口，if true 清除图标显示
     */
    override var isBigView = false
        set(isBig) {
            field = isBig
            // The big window never shows the green border; a small tile shows it only when the
            // bound presenter reports it as the self video item.
            if (isBig) {
                findViewById<View>(R.id.greenBorder).visibility = View.GONE
            } else {
                if (presenter?.isSelfVideoItem() == true) {
                    findViewById<View>(R.id.greenBorder).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.greenBorder).visibility = View.GONE
                }
            }
        }
    /**
     * Current zoom factor; at 1.0 restraintTranslate allows no panning at all, since both bounds
     * become 0.
     */
    internal var scale = 1.0f

    /**
     * 当前Surfaceview的位移X轴方向的偏移量
     */
    internal var translateX = 1.0f

    /**
     * 当前Surfaceview的位移Y轴方向的偏移量
     */
    internal var translateY = 1.0f

    /**
     * 当前Surfaceview的缩放中心点的X轴坐标,默认为自身中心点坐标
     */
    internal var pivotX: Float = width / 2.0f

    /**
     * 当前Surfaceview的缩放中心点的Y轴坐标,默认为自身中心点坐标
     */
    internal var pivotY = height / 2.0f

    /**
     * Inflation and detector creation happen during construction, before any contract method can
     * run its findViewById lookups.
     */
    init {
        initView(context)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // While this tile is the big view the parent is told not to intercept, so drag and pinch
        // gestures stay with this view; for small tiles interception is allowed again on every
        // event.
        parent.requestDisallowInterceptTouchEvent(isBigView)
        return super.dispatchTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (isBigView) {
            // Pinch zoom is fed events only on the big view, while the gesture detector below runs
            // on every tile.
            scaleDetector?.onTouchEvent(ev)
        }
        gestureDetector?.onTouchEvent(ev)
        // Returning true claims the gesture from ACTION_DOWN on, which lets both detectors receive
        // the later MOVE and UP events.
        return true
    }

    private fun initGestureListener() {
        gestureListener = VideoItemGestureListener(this)
        gestureDetector = GestureDetector(context, gestureListener)
    }

    private fun initScaleListener() {
        scaleListener = ScaleListener(this)
        scaleDetector = ScaleGestureDetector(context, scaleListener)
    }

    /**
     * 将位移限制在当前缩放比例下可移动的范围内
     */
    internal fun restraintTranslate() {
        // Zoomed content overhangs each side by size*(scale-1)/2; e.g. width 1000 at scale 1.5
        // gives maxX 250 and minX -250, so translateX 400 becomes 250 and -300 becomes -250.
        val maxX = width * (scale - 1) / 2
        val minX = -width * (scale - 1) / 2
        val maxY = height * (scale - 1) / 2
        val minY = -height * (scale - 1) / 2
        Logger.verbose(
            "VideoItemView",
            "restraintTranslate maxX $maxX minX $minX maxY $maxY $minY"
        )
        when {
            translateX > maxX -> {
                translateX = maxX
            }
            translateX < minX -> {
                translateX = minX
            }
        }

        when {
            translateY > maxY -> {
                translateY = maxY
            }
            translateY < minY -> {
                translateY = minY
            }
        }
    }

    /**
     * 操作条显示隐藏状态记录
     */
    private var operateShown = false

    /**
     * Only stores the flag read back by isOperateShownState; this class shows or hides nothing
     * based on it.
     */
    fun setOperateShownState(shown: Boolean) {
        operateShown = shown
    }

    private fun initView(context: Context) {

        // Inflating with this as the root attaches the layout's children to this RelativeLayout;
        // the detectors are created afterwards.
        val videoItemContainer = LayoutInflater.from(context)
            .inflate(R.layout.layout_video_item, this)
            .findViewById<View>(R.id.videoItemContainer)
        mOperateLayout = videoItemContainer as LinearLayout
        initScaleListener()
        initGestureListener()
    }

    override fun releasePresenter() {
        // onUnbind runs before the reference is dropped; with no presenter bound this does
        // nothing.
        presenter?.onUnbind()
        presenter = null
    }

    override fun updateVolumeIcons(isMicOn: Boolean) {
        // The same drawable goes to both volumeIcon and muteVolumeIcon: mic on shows the level-0
        // meter, mic off the mute icon.
        setMicIcon(findViewById(R.id.muteVolumeIcon), isMicOn)
        setMicIcon(findViewById(R.id.volumeIcon), isMicOn)
    }

    override fun setVideoEnabled(enabled: Boolean) {
        Logger.verbose("VideoItemView", "video enable：$enabled")
        // Only disabling is handled: the videoMuteLayout cover is shown, but passing true does not
        // hide it; it is hidden again only by onFirstFrameRendered(true).
        if (!enabled) {
            findViewById<RelativeLayout>(R.id.videoMuteLayout).visibility = View.VISIBLE
        }
    }

    override fun onFirstFrameRendered(rendered: Boolean) {
        Logger.verbose("VideoItemView", "onVideoFirstFrameRendered rendered：$rendered")
        // true hides the videoMuteLayout cover so the video shows; false brings the cover back.
        findViewById<RelativeLayout>(R.id.videoMuteLayout).visibility =
            if (rendered) View.GONE else View.VISIBLE
    }

    override fun setBadNetwork(bad: Boolean) {
        findViewById<View>(R.id.muteBadNetworkIcon).visibility =
            if (bad) View.VISIBLE else View.GONE

        findViewById<View>(R.id.badNetworkIcon).visibility = if (bad) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun setVolumeVisible(visible: Boolean) {
        if (visible) {
            findViewById<View>(R.id.muteVolumeIcon).visibility = View.VISIBLE
            findViewById<View>(R.id.volumeIcon).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.muteVolumeIcon).visibility = View.GONE
            findViewById<View>(R.id.volumeIcon).visibility = View.GONE
        }
    }

    override fun setSpeakerState(speakerEnabled: Boolean) {
        // Both speaker icons appear only when the speaker is disabled, so they mark a speaker-off
        // state.
        findViewById<View>(R.id.muteSpeakerIcon).visibility =
            if (!speakerEnabled) View.VISIBLE else View.GONE

        findViewById<View>(R.id.speakerIcon).visibility = if (speakerEnabled) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Returns the tile to a blank state for reuse: labels, network, speaker and volume indicators
     * and the green border are hidden, nicknames cleared and the avatar set to a transparent
     * drawable; videoMuteLayout and the attached surface are left as they are.
     */
    override fun resetViews() {
        findViewById<View>(R.id.hostLabel).visibility = View.GONE
        findViewById<View>(R.id.mainLabel).visibility = View.GONE
        findViewById<View>(R.id.badNetworkIcon).visibility = View.GONE
        findViewById<View>(R.id.speakerIcon).visibility = View.GONE
        findViewById<View>(R.id.volumeIcon).visibility = View.GONE
        findViewById<TextView>(R.id.userNickname).text = ""
        findViewById<ImageView>(R.id.muteUserAvatar).setImageResource(R.drawable.transparent)

        findViewById<View>(R.id.muteHostLabel).visibility = View.GONE
        findViewById<View>(R.id.muteMainLabel).visibility = View.GONE
        findViewById<View>(R.id.muteBadNetworkIcon).visibility = View.GONE
        findViewById<View>(R.id.muteSpeakerIcon).visibility = View.GONE
        findViewById<View>(R.id.muteVolumeIcon).visibility = View.GONE
        findViewById<TextView>(R.id.muteUserNickname).text = ""
        findViewById<View>(R.id.greenBorder).visibility = View.GONE
    }

    fun isOperateShownState(): Boolean {
        return operateShown
    }

    fun bindPresenter(itemPresenter: VideoItemPresenter) {
        // Order matters: any previous presenter is unbound first, then the new one receives this
        // view before onBind, so onBind can already push state into it.
        releasePresenter()
        presenter = itemPresenter
        presenter?.bindVideoItemView(this)
        presenter?.onBind()
    }

    override fun setNickname(nickName: String, isActive: Boolean) {
        var res = nickName
        // An active member gets the title_active string prefixed to the name; the result goes to
        // both nickname labels.
        if (isActive) {
            res = resources.getString(R.string.title_active) + nickName
        }
        findViewById<TextView>(R.id.userNickname).text = res
        findViewById<TextView>(R.id.muteUserNickname).text = res
    }

    override fun setGreenBorder(show: Boolean) {
        // Matches the isBigView setter: the border stays hidden while this tile is the big window,
        // whatever show says.
        findViewById<View>(R.id.greenBorder).visibility =
            if (show && !isBigView) View.VISIBLE else View.GONE
    }

    override fun setAvatar(avatar: String, nickName: String, platform: String) {
        // Platform "board", in any letter case, always gets the device icon and the avatar URL is
        // ignored.
        if (platform.equals("board", true)) {
            findViewById<ImageView>(R.id.muteUserAvatar).setImageResource(R.drawable.icon_device)
        } else {
            var drawableBuilder: TextDrawable? = null
            // The placeholder is a white circle holding the nickname's first character in black
            // with a 1pt border converted to pixels; an empty nickname builds no letter drawable.
            if (nickName.isNotEmpty()) {
                val letter = nickName.substring(0, 1)
                drawableBuilder = TextDrawable.builder().beginConfig().run {
                    textColor(Color.BLACK)
                    withBorder(AutoSizeUtils.pt2px(context, 1f))
                    endConfig()
                }.buildRound(letter, Color.WHITE)
            }
            // Glide loads the avatar URL cropped to a circle, showing the letter drawable, or
            // icon_user when there is none, until the image arrives.
            try {
                if (drawableBuilder != null) {
                    Glide.with(context)
                        .load(avatar)
                        .apply(
                            RequestOptions.bitmapTransform(
                                com.bumptech.glide.load.resource.bitmap.CircleCrop()
                            )
                        )
                        .placeholder(drawableBuilder)
                        .into(findViewById<View>(R.id.muteUserAvatar) as ImageView)
                } else {
                    Glide.with(context)
                        .load(avatar)
                        .apply(
                            RequestOptions.bitmapTransform(
                                com.bumptech.glide.load.resource.bitmap.CircleCrop()
                            )
                        )
                        .placeholder(R.drawable.icon_user)
                        .into(findViewById<View>(R.id.muteUserAvatar) as ImageView)
                }
            } catch (e: Exception) {
                // If starting the load throws, the letter drawable is set directly; with an empty
                // nickname it is null, which clears the image.
                findViewById<ImageView>(R.id.muteUserAvatar).setImageDrawable(drawableBuilder)
            }
        }
    }

    override fun attachSurfaceView(view: SurfaceView?) {
        // 当前SurfaceView 和 view不一致才执行setSurfaceView
        if (surfaceView != null) Logger.verbose(
            "VideoItemView", "this: ${surfaceView.hashCode()}, new: ${view.hashCode()}"
        )
        // Comparing through the getter means a surface moved to another container reads as null,
        // so passing the same object again reattaches it; a view that is still attached here is
        // not removed and re-added.
        if (surfaceView != view) {
            surfaceView = view
        }
    }

    private fun setMicIcon(view: ImageView, isMicOn: Boolean) {
        if (isMicOn) {
            view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mic_level_0))
        } else {
            view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mic_mute))
        }
    }

    override fun setRole(memberRole: IMeetingEngine.RoleInfo) {
        // Role types 1 and 2 both show the host label on both label views; every other type hides
        // them.
        val isHost: Boolean = (memberRole.type == 2
                || memberRole.type == 1)

        findViewById<View>(R.id.muteHostLabel).visibility = if (isHost) View.VISIBLE else View.GONE
        findViewById<View>(R.id.hostLabel).visibility = if (isHost) View.VISIBLE else View.GONE
    }

    override fun setVolumeLevel(volumeLevel: Int) {
        // Levels 0 to 4 pick their own icon; every other value falls to level 5, e.g. 7 and -1
        // both show ic_mic_level_5.
        val icRes = when (volumeLevel) {
            0 -> R.drawable.ic_mic_level_0
            1 -> R.drawable.ic_mic_level_1
            2 -> R.drawable.ic_mic_level_2
            3 -> R.drawable.ic_mic_level_3
            4 -> R.drawable.ic_mic_level_4
            else -> R.drawable.ic_mic_level_5
        }
        findViewById<ImageView>(R.id.muteVolumeIcon).setImageDrawable(
            ContextCompat.getDrawable(context, icRes)
        )
        findViewById<ImageView>(R.id.volumeIcon).setImageDrawable(ContextCompat.getDrawable(context, icRes))
    }

    override fun setMainLabel(isMain: Boolean) {
        findViewById<View>(R.id.muteMainLabel).visibility = if (isMain) View.VISIBLE else View.GONE
        findViewById<View>(R.id.mainLabel).visibility = if (isMain) View.VISIBLE else View.GONE
    }

    /**
     * Only visibility changes; the drawables set by setVolumeLevel or updateVolumeIcons stay as
     * they were.
     */
    override fun showVolumeIcons() {
        findViewById<ImageView>(R.id.volumeIcon).visibility = View.VISIBLE
        findViewById<View>(R.id.muteVolumeIcon).visibility = View.VISIBLE
    }

    companion object

}
