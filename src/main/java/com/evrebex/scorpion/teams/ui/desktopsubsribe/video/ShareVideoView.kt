/*
 * Shows a subscribed shared video as a movable tile that holds one SurfaceView in
 * shareVideoContainer and switches between an expanded sharing state and a folded bar. A
 * DesktopSubscribePresenter drives it through the DesktopSubscribeView2 callbacks. initWidthHeight
 * stores sizes and hides shareVideoLayout, so incoming surfaces are parked as pending. refreshView
 * later computes the tile's size and margins, shows the layout, attaches any pending surface and
 * reports the position back through setVideoSize. Most status setters do nothing while the
 * container is GONE, and a click toggles the subscription at most once per throttle window.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe.video

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.amulyakhare.textdrawable.TextDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.util.ClickThrottle
import com.evrebex.scorpion.teams.util.DimensionUtils
import com.evrebex.scorpion.teams.util.dpToPx
import com.synevel.logger.Logger
import me.jessyan.autosize.utils.AutoSizeUtils

open class ShareVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), DesktopSubscribeView2 {

    /**
     * Set from outside this class; while it is null, every presenter call here is skipped through
     * the safe-call operator.
     */
    internal var mPresenter: DesktopSubscribePresenter? = null
    /**
     * Screen bounds that refreshView uses to place and clamp the tile; only initWidthHeight sets
     * them.
     */
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0

    /**
     * Width of the tile in px, used as the LayoutParams width in refreshView.
     */
    internal var videoWidth: Int = 0
    private var videoHeight: Int = 0

    /**
     * Current tile height: videoHeight when sharing, mFoldHeight when folded.
     */
    internal var layoutHeight: Int = 0

    /**
     * Folded bar height, 30pt converted to px once in initView.
     */
    private var mFoldHeight: Int = 0
    /**
     * Left and top margins of the tile inside its parent, recomputed or clamped on every
     * refreshView.
     */
    internal var marginLeft: Int = 0
    internal var marginTop: Int = 0
    internal var mIsSharing: Boolean = false
    internal var mIsMuted: Boolean = false

    internal var initialX: Float = 0f
    internal var initialY: Float = 0f
    /**
     * Surface received while shareVideoLayout was not visible; refreshView attaches it once the
     * layout is shown.
     */
    private var pendingSurfaceView: SurfaceView? = null

    var surfaceView: SurfaceView? = null
        get() {
            // The getter reports the surface only while it is still a child of
            // shareVideoContainer. If it was moved elsewhere, the reference is dropped and null is
            // returned.
            if (field != null) {
                if (field!!.parent == findViewById<LinearLayout>(R.id.shareVideoContainer)) {
                    return field
                } else {
                    field = null
                }
            }
            return null
        }
        set(value) {
            // Clearing the container first keeps at most one surface in it.
            findViewById<LinearLayout>(R.id.shareVideoContainer).removeAllViews()
            if (value != null) {
                // A View can have only one parent, so it is detached from its current LinearLayout
                // before being added here.
                if (value.parent != null) {
                    val parent = value.parent as LinearLayout
                    parent.removeView(value)
                }
                findViewById<LinearLayout>(R.id.shareVideoContainer).addView(
                    value, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
                    )
                )
            }
            field = value
        }

    init {
        initView(context)
    }

    override fun setMainVenueVisible(visible: Boolean) {
        // Returns early while folded, so labels cleared by setSharing(false) stay hidden.
        if (findViewById<LinearLayout>(R.id.shareVideoContainer).visibility == View.GONE) return
        findViewById<ImageView>(R.id.mainLabel).visibility =  if (visible) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.muteMainLabel).visibility =  if (visible) View.VISIBLE else View.GONE
    }

    override fun setVideoShown(shown: Boolean) {
        // Showing the video swaps the mute overlay for the bottom bar, and the reverse when
        // the video is hidden.
        if (shown) {
            findViewById<RelativeLayout>(R.id.shareVideoMuteLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.shareBottomLayout).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.shareVideoMuteLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.shareBottomLayout).visibility = View.GONE
        }
    }

    override fun setBadNetworkVisible(visible: Boolean) {
        if (findViewById<LinearLayout>(R.id.shareVideoContainer).visibility == View.GONE) return
        findViewById<ImageView>(R.id.badNetworkIcon).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.muteBadNetworkIcon).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setSharing(sharing: Boolean) {
        Logger.warn("BaseHostVideoView", "onShowShareVideo show: $sharing")
        // mIsSharing is refreshed from the presenter before the layout below. When subscribed, the
        // margins are seeded from the presenter's getVideoHeight and getVideoWidth values, and
        // refreshView then clamps them to the screen.
        mPresenter?.let{
            mIsSharing = it.isDesktopSubscribed()
            if (mIsSharing) {
                marginTop = mPresenter?.getVideoHeight() ?: 0
                marginLeft = mPresenter?.getVideoWidth() ?: 0
            }
        }

        if (sharing) {
            findViewById<ImageView>(R.id.bottomBorder).visibility = View.GONE
            findViewById<LinearLayout>(R.id.shareVideoContainer).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.showHideButton).visibility = View.GONE
            findViewById<ImageView>(R.id.border).visibility = View.VISIBLE
            // The mute overlay stays up until the presenter reports that the first video frame was
            // rendered, and the bottom bar takes its place after that.
            findViewById<RelativeLayout>(R.id.shareVideoMuteLayout).visibility = if (mPresenter?.isActiveVideoFirstFrameRendered == true) View.GONE else View.VISIBLE
            findViewById<LinearLayout>(R.id.shareBottomLayout).visibility = if (mPresenter?.isActiveVideoFirstFrameRendered == true) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.hideButton).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.volumeIcon).visibility = View.VISIBLE
            mPresenter?.syncViewFromMeeting()
            layoutHeight = videoHeight
        } else {
            findViewById<ImageView>(R.id.border).visibility = View.GONE
            findViewById<ImageView>(R.id.bottomBorder).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.shareVideoMuteLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.shareVideoContainer).visibility = View.GONE
            findViewById<ImageView>(R.id.showHideButton).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.hideButton).visibility = View.GONE
            findViewById<ImageView>(R.id.volumeIcon).visibility = View.GONE
            findViewById<ImageView>(R.id.speakerIcon).visibility = View.GONE
            findViewById<ImageView>(R.id.hostLabel).visibility = View.GONE
            findViewById<ImageView>(R.id.mainLabel).visibility = View.GONE
            findViewById<ImageView>(R.id.badNetworkIcon).visibility = View.GONE
            findViewById<TextView>(R.id.shareVideoTitle).text =
                context.resources.getString(R.string.default_active_video_title)
            findViewById<LinearLayout>(R.id.shareBottomLayout).visibility = View.VISIBLE
            layoutHeight = mFoldHeight
        }

        // After the first refreshView the layout is visible, so the new size is applied at once.
        // Before that, updateVideoSize only records it.
        if (findViewById<RelativeLayout>(R.id.shareVideoLayout).visibility == View.VISIBLE) {
            refreshView()
        } else {
            updateVideoSize(videoWidth, layoutHeight)
        }
    }

    override fun setPinned(pinned: Boolean) {
        // Unpinning shows the mute overlay, and pinning changes nothing here.
        if (!pinned) {
            findViewById<RelativeLayout>(R.id.shareVideoMuteLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.shareBottomLayout).visibility = View.GONE
        }
    }

    override fun setUserInfo(avatar: String, nickName: String, peerPlatform: String) {
        // A "board" peer gets the device icon. Others get the avatar URL loaded by Glide with a
        // circle crop, using a round letter drawable as placeholder, for example "Anna" becomes a
        // white circle with a black "A". An empty nickname falls back to icon_user.
        if (peerPlatform == "board") {
            findViewById<ImageView>(R.id.muteUserAvatar).setImageResource(R.drawable.icon_device)
        } else {
            val textDrawable = if (nickName.isEmpty()) null else {
                val configBuilder = TextDrawable.builder().beginConfig()
                configBuilder.textColor(Color.BLACK)
                configBuilder.withBorder(dpToPx(resources.getDimension(R.dimen.ml_px_2)))
                configBuilder.endConfig().buildRound(nickName.substring(0, 1), Color.WHITE)
            }
            try {
                if (textDrawable != null) {
                    Glide.with(context).load(avatar).apply(bitmapTransform(CircleCrop())).placeholder(textDrawable).into(
                        findViewById<ImageView>(R.id.muteUserAvatar)
                    )
                } else {
                    Glide.with(context).load(avatar).apply(bitmapTransform(CircleCrop())).placeholder(R.drawable.icon_user).into(
                        findViewById<ImageView>(R.id.muteUserAvatar)
                    )
                }
            } catch (e: Exception) {
                // If Glide throws, the letter drawable is shown directly; it is null for an empty
                // nickname, which clears the image.
                findViewById<ImageView>(R.id.muteUserAvatar).setImageDrawable(textDrawable)
            }
        }
    }

    override fun setNickName(nickName: String) {
        if (findViewById<LinearLayout>(R.id.shareVideoContainer).visibility == View.GONE) return
        findViewById<TextView>(R.id.shareVideoTitle).text = nickName
        findViewById<TextView>(R.id.muteUserNickname).text = nickName
    }

    override fun setRoleInfo(memberRole: IMeetingEngine.RoleInfo) {
        if (findViewById<LinearLayout>(R.id.shareVideoContainer).visibility == View.GONE) return
        // Role types 1 and 2 both count as host.
        val isHost = memberRole.type == 2 || memberRole.type == 1
        findViewById<ImageView>(R.id.muteHostLabel).visibility =
            if (isHost) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.hostLabel).visibility = if (isHost) View.VISIBLE else View.GONE
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener() {
        this.setOnTouchListener(DragTouchListener(this))
    }

    override fun setSpeakerEnabled(enabled: Boolean) {
        if (findViewById<LinearLayout>(R.id.shareVideoContainer).visibility == View.GONE) return
        // The speaker icons mark a disabled speaker, so they are shown when enabled is false.
        findViewById<ImageView>(R.id.muteSpeakerIcon).visibility = if (enabled) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.speakerIcon).visibility = if (enabled) View.GONE else View.VISIBLE
    }

    override fun setMicOn(micOn: Boolean) {
        if (findViewById<LinearLayout>(R.id.shareVideoContainer).visibility == View.GONE) return
        // The normal bar and the mute overlay each have their own mic icon, and both are updated.
        setMicIcon(findViewById(R.id.volumeIcon), micOn)
        setMicIcon(findViewById(R.id.muteVolumeIcon), micOn)
    }

    private fun setMicIcon(view: ImageView, micOn: Boolean) {
        if (micOn) {
            // Mic on starts at the level 0 icon, and setMicLevel replaces it with the live level.
            view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mic_level_0))
        } else {
            view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mic_mute))
        }
    }

    override fun setMicLevel(level: Int) {
        // Any level above 4, or negative, shows the highest level icon.
        val muteImageId = when(level) {
            0 -> com.evrebex.scorpion.teams.R.drawable.ic_mic_level_0
            1 -> com.evrebex.scorpion.teams.R.drawable.ic_mic_level_1
            2 -> com.evrebex.scorpion.teams.R.drawable.ic_mic_level_2
            3 -> com.evrebex.scorpion.teams.R.drawable.ic_mic_level_3
            4 -> com.evrebex.scorpion.teams.R.drawable.ic_mic_level_4
            else -> com.evrebex.scorpion.teams.R.drawable.ic_mic_level_5
        }

        findViewById<ImageView>(com.evrebex.scorpion.teams.R.id.volumeIcon).setImageDrawable(
            ContextCompat.getDrawable(
                context,
                muteImageId
            )
        )
        findViewById<ImageView>(com.evrebex.scorpion.teams.R.id.muteVolumeIcon).setImageDrawable(
            ContextCompat.getDrawable(
                context,
                muteImageId
            )
        )
    }

    override fun isActive(): Boolean {
        // Checks this whole view's visibility, not the inner video container.
        return this.visibility == View.VISIBLE
    }

    override fun setSurfaceView2(newSurfaceView: SurfaceView?) {
        Logger.warn("BaseHostVideoView", "configureSurfaceView surfaceView $newSurfaceView")
        if (surfaceView != null) {
            Logger.verbose(
                "BaseHostVideoView", "this: ${surfaceView.hashCode()}, new: ${newSurfaceView.hashCode()}"
            )
        }
        // When the layout is visible, the surface is swapped only if it differs, because the
        // setter always empties the container and re-adds the view. When hidden, the surface waits
        // as pending, but null is applied at once so an old surface is not left attached.
        if (findViewById<RelativeLayout>(R.id.shareVideoLayout).visibility == View.VISIBLE) {
            if (surfaceView != newSurfaceView) {
                surfaceView = newSurfaceView
            }
        } else {
            pendingSurfaceView = newSurfaceView
            if (newSurfaceView == null) {
                surfaceView = null
            }
        }
    }

    /**
     * Stores the screen and video sizes and hides the layout until the next refreshView. If the
     * view is already measured and currently folded, it keeps its fold height; otherwise it takes
     * the given height. When getHeight() is 0, the sizes are stored but updateVideoSize is not
     * called.
     */
    fun initWidthHeight(
        screenWidth: Int, screenHeight: Int, width: Int, height: Int
    ) {
        findViewById<RelativeLayout>(R.id.shareVideoLayout).visibility = View.INVISIBLE
        Logger.warn(
            "BaseHostVideoView", "initWidthHeight screenHeight $screenHeight width $width height $height mFoldHeight $mFoldHeight"
        )
        videoWidth = width
        videoHeight = height
        this.screenHeight = screenHeight
        this.screenWidth = screenWidth
        if (getHeight() > 0) {
            if (getHeight() == mFoldHeight) {
                updateVideoSize(videoWidth, getHeight())
            } else {
                updateVideoSize(videoWidth, height)
            }
        }
    }

    private fun updateVideoSize(w: Int, h: Int) {
        // Zero or negative sizes are ignored, so the presenter is not notified for them.
        if (w <= 0 || h <= 0) {
            return
        }

        videoWidth = w
        layoutHeight = h
        // Stores the new size only; the layout is applied later by refreshView.
        mPresenter?.publishState(true)
    }

    override fun refreshView() {
        val params = LayoutParams(videoWidth, layoutHeight)

        // When not sharing, the tile is placed near the right edge. With screenWidth 1080,
        // videoWidth 360 and 24dp equal to 72px, marginLeft is 648. A wider-than-tall tile gets a
        // 24dp top margin and other tiles get 40dp.
        if (mIsSharing == false) {
            marginLeft = screenWidth - videoWidth - DimensionUtils.toPx(context, 24f)
            marginTop = if ((videoWidth > layoutHeight)) DimensionUtils.toPx(context, 24f) else DimensionUtils.toPx(context, 40f)
        } else {
            // When sharing, each margin is clamped into [0, screen size minus tile size]. For
            // example, marginTop 2000 with screenHeight 1920 and layoutHeight 300 becomes 1620.
            marginTop = if (marginTop <= 0) 0 else marginTop
            marginTop = if (marginTop >= (screenHeight - layoutHeight)) (screenHeight - layoutHeight) else marginTop
            marginLeft = if (marginLeft <= 0) 0 else marginLeft
            marginLeft = if (marginLeft >= (screenWidth - videoWidth)) (screenWidth - videoWidth) else marginLeft
        }
        params.leftMargin = marginLeft
        params.topMargin = marginTop

        // LayoutParams here is the RelativeLayout kind, so the margins place the tile inside its
        // parent.
        this.layoutParams = params
        findViewById<RelativeLayout>(R.id.shareVideoLayout).visibility = View.VISIBLE
        // The pending surface is attached only after the layout is visible, matching the deferral
        // in setSurfaceView2.
        pendingSurfaceView?.let {
            surfaceView = it
            pendingSurfaceView = null
        }
        // Reports the final clamped position to the presenter, top margin first.
        mPresenter?.setVideoSize(marginTop, marginLeft)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_share_video_view, this)
        mFoldHeight = AutoSizeUtils.pt2px(context, 30f)
        // Clicks that come faster than ClickThrottle allows are dropped, so a double tap does not
        // toggle the subscription twice.
        setOnClickListener {
            if (ClickThrottle.allowEvery500ms()) {
                mPresenter?.toggleSubscribe()
            }
        }
        setupTouchListener()
    }

    companion object
}
