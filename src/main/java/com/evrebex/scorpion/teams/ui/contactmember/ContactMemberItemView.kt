/*
 * Renders one selectable contact row with a name, an index key, a subtitle, an avatar and a
 * checkbox, and forwards taps to its ContactMemberItemPresenter. The owner calls setPosition and
 * then setPresenter; setPresenter attaches this view, and the presenter at once calls bindMember.
 * The order matters because bindMember reads the position to decide whether the top tip shows.
 * After that, the presenter drives setChecked and changeChooseStatus. Leaving the window detaches
 * the presenter, which ends its subscriptions.
 */
package com.evrebex.scorpion.teams.ui.contactmember

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.amulyakhare.textdrawable.TextDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.module.contacts.ContactsBean
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.util.dpToPx
import com.evrebex.scorpion.teams.util.PinyinUtils
import com.synevel.logger.Logger

class ContactMemberItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ContactMemberView {
    /**
     * Null until setPresenter and again after the row leaves the window; taps in either state are
     * ignored.
     */
    private var presenter: ContactMemberItemPresenter? = null
    /**
     * Only position 0 shows contactsTip; the -1 set in init means no position has been assigned
     * yet.
     */
    private var position: Int = 0
    /**
     * Each child view is looked up on first use, after initView has inflated the layout into this
     * row.
     */
    private val checkbox by lazy { findViewById<CheckBox>(R.id.checkbox) }
    private val memberName by lazy { findViewById<TextView>(R.id.memberName) }
    private val subText by lazy { findViewById<TextView>(R.id.subText) }
    private val tv_key by lazy { findViewById<TextView>(R.id.tv_key) }
    private val line by lazy { findViewById<View>(R.id.line) }
    private val memberItemAvatar by lazy { findViewById<ImageView>(R.id.memberItemAvatar) }
    private val contactsTip by lazy { findViewById<TextView>(R.id.contactsTip) }

    init {
        initView()
        position = -1
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_contact_member_item, this)
        // A tap asks the presenter to flip the contact's current checked flag. The statistics
        // event is scheduled only for a select, not for a deselect.
        setOnClickListener {
            presenter?.let {
                if (!it.isChecked()) {
                    FridayStatisticsModule.scheduleEvent("mob_inMeeting_more_selectSomebody_user")
                }
                it.chooseMember(!it.isChecked())
            }
        }
    }


    private fun clearPresenter() {
        presenter?.detachView()
        presenter = null
    }

    /**
     * Changes only the checked state, not the background or alpha that mark an in-meeting contact.
     */
    override fun changeChooseStatus(isCheck: Boolean) {
        Logger.verbose("changeChooseStatus isChecked: $isCheck")
        checkbox.isChecked = isCheck
    }

    fun setPresenter(itemPresenter: ContactMemberItemPresenter) {
        presenter = itemPresenter
        itemPresenter.attachView(this)
    }

    private fun setMemberAvatar(member: ContactsBean) {
        memberName.text = member.displayName
        // tv_key shows the PinyinUtils index letter for the display name; setFirstKeyVisible
        // controls whether it is visible.
        tv_key.text = PinyinUtils.getIndexLetter(member.displayName)
        val systemId = member.systemId
        // Contacts of type -1 or without a systemId get "department / jobTitle" as their subtitle,
        // but only when both values are non-empty; otherwise the subtitle is hidden. All other
        // contacts show their systemId.
        if (member.type == -1 || systemId == null || systemId.isEmpty()) {
            val departmentAndJobTitle = member.department
            val jobTitle = member.jobTitle
            if (!departmentAndJobTitle.isNullOrEmpty() && !jobTitle.isNullOrEmpty()) {
                subText.text = member.department + " / " + member.jobTitle
                subText.visibility = View.VISIBLE
            } else {
                subText.visibility = View.GONE
            }
        } else {
            subText.text = member.systemId
            subText.visibility = View.VISIBLE
        }
        // Types 1, 2 and 3 use fixed avatar images; any other type loads member.avatar through
        // Glide, cropped to a circle.
        when (member.type) {
            1 -> memberItemAvatar.setImageResource(R.drawable.ic_mh_avatar_img)
            2 -> memberItemAvatar.setImageResource(R.drawable.ic_tc01_avatar_img)
            3 -> memberItemAvatar.setImageResource(R.drawable.ic_msa10_avatar_img)
            else -> {
                var drawable: TextDrawable? = null
                val displayName = member.displayName
                // The first character of the name becomes a round white placeholder with black
                // text. For example, a name starting with "A" shows "A" while the image loads or
                // if loading fails. An empty name falls back to icon_user.
                if (displayName.isNotEmpty()) {
                    val displayWord = displayName.substring(0, 1)
                    drawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(Color.BLACK)
                        .withBorder(dpToPx(resources.getDimension(R.dimen.ml_px_2)))
                        .endConfig().buildRound(displayWord, Color.WHITE)
                }
                if (drawable != null) {
                    Glide.with(context)
                        .load(member.avatar)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .placeholder(drawable)
                        .error(drawable)
                        .into(memberItemAvatar)
                } else {
                    Glide.with(context)
                        .load(member.avatar)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .placeholder(R.drawable.icon_user)
                        .error(R.drawable.icon_user)
                        .into(memberItemAvatar)
                }
            }
        }
    }

    /**
     * Called from the presenter's attachView; isChecked true means the contact is already in the
     * meeting.
     */
    override fun bindMember(member: ContactsBean, isChecked: Boolean) {
        contactsTip.visibility =
            if (position == 0)
                View.VISIBLE
            else
                View.GONE

        // An in-meeting contact gets the checked background at half opacity, and
        // checkbox.isChecked is left untouched. Otherwise the checkbox mirrors the contact's own
        // selection flag at full opacity.
        if (isChecked) {
            checkbox.background = ContextCompat.getDrawable(context, R.drawable.ic_checkbox_checked)
            checkbox.alpha = 0.5f
        } else {
            checkbox.background =
                ContextCompat.getDrawable(context, R.drawable.selector_empty_check_box)
            checkbox.isChecked = member.isChecked
            checkbox.alpha = 1f
        }
        setMemberAvatar(member)

    }

    fun setContactsTip(word: String) {
        contactsTip.text = word
    }


    fun setPosition(position: Int) {
        this.position = position
    }

    fun setFirstKeyVisible(show: Boolean) {
        Logger.verbose("showFirstKey show: $show")
        if (show) {
            this.tv_key.visibility = View.VISIBLE
            this.line.visibility = View.VISIBLE
        }else{
            this.tv_key.visibility = View.GONE
            this.line.visibility = View.GONE
        }
    }

    /**
     * Detaching the presenter here disposes its subscriptions, so no further updates reach this
     * row.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clearPresenter()
    }

    /**
     * Gives the same look as bindMember's in-meeting branch. The false branch also clears
     * checkbox.isChecked, whereas bindMember restores member.isChecked.
     */
    override fun setChecked(member: Boolean) {
        if (member) {
            checkbox.background = ContextCompat.getDrawable(context, R.drawable.ic_checkbox_checked)
            checkbox.alpha = 0.5f
        } else {
            checkbox.background =
                ContextCompat.getDrawable(context, R.drawable.selector_empty_check_box)
            checkbox.isChecked = false
            checkbox.alpha = 1f
        }
    }
}
