/*
 * Renders one meeting member row as a ConstraintLayout that inflates layout_member_item into
 * itself and offers setters that toggle child visibility or swap drawables. bindMember fills the
 * fixed parts of the row: the name, the avatar and the self label. The other setters reflect live
 * state such as audio level, camera, sharing, raised hand, host and main venue. setPresenter
 * attaches a MemberItemPresenter, and onDetachedFromWindow detaches and drops it, so the presenter
 * is held only while the row is in a window. Child views are looked up by id on every call and
 * never cached.
 */
package com.evrebex.scorpion.teams.ui.memberlist.item

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.amulyakhare.textdrawable.TextDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.util.dpToPx

class MemberItemView2(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MemberItemView {


    /**
     * Assigned by setPresenter and reset to null by detachPresenter; null while no presenter is
     * attached.
     */
    private var presenter: MemberItemPresenter? = null

    init {
        // Inflation runs in the constructor so every child id resolves before any setter is
        // called.
        inflateLayout()
    }

    private fun inflateLayout() {
        // Passing this view as the root attaches the inflated children to it directly, which lets
        // findViewById on this view find them.
        LayoutInflater.from(context).inflate(R.layout.layout_member_item, this)
    }

    private fun detachPresenter() {
        presenter?.detachView()
        presenter = null
    }

    fun setPresenter(itemPresenter: MemberItemPresenter) {
        this.presenter = itemPresenter
        this.presenter?.attachView(this)
    }

    override fun setSpeakerEnabled(enabled: Boolean) {
        // Here true hides the memberSpeak icon and false shows it, the reverse of the other
        // visibility setters in this class.
        if (enabled) {
            findViewById<AppCompatImageView>(R.id.memberSpeak).visibility = View.GONE
        } else {
            findViewById<AppCompatImageView>(R.id.memberSpeak).visibility = View.VISIBLE
        }
    }

    override fun setDesktopSharing(sharing: Boolean) {
        if (sharing) {
            findViewById<AppCompatImageView>(R.id.memberShare).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatImageView>(R.id.memberShare).visibility = View.GONE
        }
    }

    override fun setLastSticky(sticky: Boolean) {
        // After either branch exactly one separator is visible: the sticky one when sticky is
        // true, the common one otherwise.
        if (sticky) {
            findViewById<View>(R.id.commonSeparator)
                .visibility = View.GONE
            findViewById<View>(R.id.stickySeparator).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.stickySeparator).visibility = View.GONE
            findViewById<View>(R.id.commonSeparator)
                .visibility = View.VISIBLE
        }

    }

    fun setVideoOn(on: Boolean) {
        if (on) {
            // The camera drawable is swapped rather than hidden, so the video icon stays visible
            // in both states.
            findViewById<AppCompatImageView>(R.id.memberVideo)
                .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_open_camera))
        } else {
            findViewById<AppCompatImageView>(R.id.memberVideo)
                .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_close_camera))
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with setPresenter, so a row that leaves the window releases its presenter.
        detachPresenter()
    }

    fun setHandUpVisible(visible: Boolean) {
        if (visible) {
            findViewById<AppCompatImageView>(R.id.memberHandup).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatImageView>(R.id.memberHandup).visibility = View.GONE
        }
    }

    override fun bindMember(member: MeetingMember) {
        setNickName(member.getNicknameValue())
        loadAvatar(member.avatar,member.getNicknameValue(),member.platform)
        if (member.isSelf) {
            findViewById<AppCompatTextView>(R.id.memberSelf).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatTextView>(R.id.memberSelf).visibility = View.GONE
        }
    }

    fun setAudioOn(on: Boolean) {
        // setVolumeLevel writes to the same ImageView, so whichever of the two calls runs last
        // decides the icon.
        if (on) {
            findViewById<AppCompatImageView>(R.id.memberAudio)
                .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_member_mic_level_0))
        } else {
            findViewById<AppCompatImageView>(R.id.memberAudio)
                .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_member_mic_mute))
        }
    }

    override fun setVolumeLevel(volumeLevel: Int) {
        // Levels 0 to 4 each map to their own drawable; any other value, for example 7 or -1,
        // falls to the level-5 icon.
        findViewById<AppCompatImageView>(R.id.memberAudio).setImageDrawable(
            ContextCompat.getDrawable(
                context, when (volumeLevel) {
                    0 -> R.drawable.ic_member_mic_level_0
                    1 -> R.drawable.ic_member_mic_level_1
                    2 -> R.drawable.ic_member_mic_level_2
                    3 -> R.drawable.ic_member_mic_level_3
                    4 -> R.drawable.ic_member_mic_level_4
                    else -> R.drawable.ic_member_mic_level_5
                }
            )
        )
    }

    override fun setNickName(nickName: String) {
        findViewById<AppCompatTextView>(R.id.memberName).text = nickName
        findViewById<AppCompatTextView>(R.id.memberName).requestLayout()
    }

    fun setRole(memberRole: IMeetingEngine.RoleInfo) {
        // role types 2 and 1 show the host badge
        if (memberRole.type == 2
            || memberRole.type == 1
        ) {
            findViewById<AppCompatImageView>(R.id.memberHost).visibility = View.VISIBLE
        } else {
            // Every other role type, such as 0 or 3, hides the badge.
            findViewById<AppCompatImageView>(R.id.memberHost).visibility = View.GONE
        }
    }

    override fun setMainVenue(mainVenue: Boolean) {
        if (mainVenue) {
            findViewById<AppCompatImageView>(R.id.memberMainVenue).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatImageView>(R.id.memberMainVenue).visibility = View.GONE
        }
    }

    /**
     * Board members get a device icon. Anyone else gets the avatar loaded through Glide with a
     * circle crop, shown over a letter placeholder, or over icon_user when the name is empty.
     */
    private fun loadAvatar(avatar: String, name: String, platform: String?) {
        // Kotlin's nullable equals returns false for a null platform, so null goes on to the Glide
        // path, while "BOARD" or "Board" match.
        if (platform.equals("board", ignoreCase = true)) {
            findViewById<ImageView>(R.id.memberItemAvatar).setImageResource(R.drawable.icon_device)
            return
        }
        var textDrawable: TextDrawable? = null
        if (name.isNotEmpty()) {
            // For the name "Ann" this gives "A", which is drawn as a round badge.
            val firstStr = name.substring(0,1)
            // The border width comes from the ml_px_2 dimension passed through dpToPx.
            val scaledSize = dpToPx(resources.getDimension(R.dimen.ml_px_2))
            val textDrawableBuilder =
                TextDrawable.builder().beginConfig().textColor(-0x1000000).withBorder(scaledSize)
            textDrawable = textDrawableBuilder.endConfig().buildRound(firstStr, -0x1)
        }
        try {
            // textDrawable is null only when the name was empty.
            if (textDrawable != null) {
                Glide.with(context).load(avatar)
                    .apply(RequestOptions.bitmapTransform(com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .placeholder(textDrawable!!).into(findViewById<ImageView>(R.id.memberItemAvatar))
            } else {
                Glide.with(context).load(avatar)
                    .apply(RequestOptions.bitmapTransform(com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .placeholder(R.drawable.icon_user)
                    .into(findViewById<ImageView>(R.id.memberItemAvatar))
            }
        } catch (e: java.lang.Exception) {
            // If Glide throws, the letter drawable is set directly; with an empty name that
            // drawable is null, which clears the image.
            findViewById<ImageView>(R.id.memberItemAvatar).setImageDrawable(textDrawable)
        }

    }
}
