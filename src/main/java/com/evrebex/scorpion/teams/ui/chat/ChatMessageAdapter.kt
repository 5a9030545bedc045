/*
 * Binds ChatMessage items to RecyclerView rows inflated from chat_view_item_layout. setMessages
 * replaces the whole list and rebinds every row. onBindViewHolder fills in the avatar, name, time
 * and text, mirrors rows for the user's own messages and shows a loading or failure icon by send
 * status. Long presses on the content and taps on the failure icon go to an optional
 * MessageActionListener.
 */
package com.evrebex.scorpion.teams.ui.chat

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.amulyakhare.textdrawable.TextDrawable
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.module.chat.model.ChatMessage
import com.evrebex.scorpion.teams.util.DateUtil
import com.evrebex.scorpion.teams.util.dpToPx

class ChatMessageAdapter(private val context: Context) :
    RecyclerView.Adapter<ChatMessageAdapter.ChatViewHolder>() {

    /**
     * Backing list. setMessages may swap it for a new instance or refill it in place, and
     * getMessages returns this same object.
     */
    private var chatMessages: MutableList<ChatMessage> = ArrayList()
    /**
     * Stays null until setListener is called; until then, row gestures are dropped by the safe
     * calls.
     */
    private var listener: MessageActionListener? = null

    override fun getItemCount(): Int {
        return chatMessages.size
    }

    fun setMessages(chatMessageList: List<ChatMessage>) {
        // An empty list is replaced by a copy of the input; otherwise it is cleared and refilled
        // in place. Either way, later edits to the caller's list do not reach the adapter.
        if (chatMessages.isEmpty()) {
            chatMessages = chatMessageList.toMutableList()
        } else {
            chatMessages.clear()
            chatMessages.addAll(chatMessageList)
        }
        // This is a whole-list refresh, so every visible row is rebound without item-level change
        // animations.
        notifyDataSetChanged()
    }

    /**
     * This is the live backing list typed as read-only, not a snapshot.
     */
    fun getMessages(): List<ChatMessage> {
        return chatMessages
    }

    fun setListener(listener: MessageActionListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ChatViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.chat_view_item_layout, viewGroup, false)
        return ChatViewHolder(view)
    }

    override fun onBindViewHolder(chatViewHolder: ChatViewHolder, i: Int) {
        val chatMessage = chatMessages[i]
        loadAvatar(chatViewHolder.avatarView, chatMessage.avatar, chatMessage.userName)
        chatViewHolder.userNameView.text = chatMessage.userName
        chatViewHolder.timeView.text = DateUtil.formatTime(chatMessage.timestamp)
        chatViewHolder.contentView.text = chatMessage.content

        // RTL mirrors the row so the sender's messages sit on the opposite side. Both branches set
        // the direction because recycled holders keep the last value.
        if (chatMessage.isSender) {
            chatViewHolder.contentView.setTextColor(
                context.getColor(R.color.ml_color_FF6B00)
            )
            chatViewHolder.rootLayout.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            chatViewHolder.contentView.setTextColor(
                context.getColor(R.color.ml_color_FFFFFF)
            )
            chatViewHolder.rootLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }

        // Each handled status sets both indicators because views are reused; any other status
        // leaves whatever the previous binding showed.
        when (chatMessage.status) {
            SendStatus.SUCCESS -> {
                chatViewHolder.sendFailView.visibility = View.GONE
                chatViewHolder.sendLoadingView.visibility = View.GONE
            }
            SendStatus.SENDING -> {
                chatViewHolder.sendFailView.visibility = View.GONE
                chatViewHolder.sendLoadingView.visibility = View.VISIBLE
            }
            SendStatus.FAIL -> {
                chatViewHolder.sendFailView.visibility = View.VISIBLE
                chatViewHolder.sendLoadingView.visibility = View.GONE
            }
            else -> {}
        }
        // Returning false leaves the long press unconsumed, so the view's default long-click
        // handling still runs.
        chatViewHolder.contentLayout.setOnLongClickListener {
            listener?.onMessageLongClick(chatViewHolder.contentLayout, chatMessage)
            false
        }
        // Tapping the failure icon reports the message id and content to the listener.
        chatViewHolder.sendFailView.setOnClickListener {
            listener?.onMessageClick(chatMessage.msgId, chatMessage.content)
        }
    }

    private fun loadAvatar(imageView: ImageView, imageUrl: String, userName: String) {
        var placeholder: TextDrawable? = null
        // A non-empty name yields a round placeholder with its first character in black on white;
        // for example, "Anna" shows "A". An empty name leaves the placeholder null.
        if (userName.isNotEmpty()) {
            val firstName = userName.substring(0, 1)
            val builder = TextDrawable.builder()
                .beginConfig()
            builder.textColor(Color.BLACK)
            builder.withBorder(
                dpToPx(
                    context.resources.getDimension(
                        R.dimen.ml_px_2
                    )
                )
            )
            placeholder = builder.endConfig().buildRound(firstName, Color.WHITE)
        }
        // If Glide throws here, the text placeholder is shown instead; when it is null, the image
        // is cleared.
        try {
            if (placeholder != null) {
                Glide.with(context)
                    .load(imageUrl)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .placeholder(placeholder)
                    .into(imageView)
            } else {
                // Without a name, the bundled icon_user drawable serves as the placeholder.
                Glide.with(context)
                    .load(imageUrl)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .placeholder(R.drawable.icon_user)
                    .into(imageView)
            }
        } catch (e: Exception) {
            imageView.setImageDrawable(placeholder)
        }
    }

    interface MessageActionListener {
        fun onMessageLongClick(v: View, chatMessage: ChatMessage)
        fun onMessageClick(msgId: Long, msgContent: String)
    }

    /**
     * Looks up each row view once at creation, so binding needs no further findViewById calls.
     */
    class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootLayout: RelativeLayout = itemView.findViewById(R.id.chatRootLayout)
        val contentLayout: LinearLayout = itemView.findViewById(R.id.chatMsgContentLayout)
        val avatarView: ImageView = itemView.findViewById(R.id.chatAvatarImageView)
        val userNameView: TextView = itemView.findViewById(R.id.chatUserNameTextView)
        val timeView: TextView = itemView.findViewById(R.id.chatTimeTextView)
        val contentView: TextView = itemView.findViewById(R.id.chatContentText)
        val sendLoadingView: LottieAnimationView = itemView.findViewById(R.id.chatSendLoadingView)
        val sendFailView: ImageView = itemView.findViewById(R.id.chatSendFailImageView)
    }

}
