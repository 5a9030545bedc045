/*
 * Fills one row of the speaker device list. The label and icon come from the device's speaker
 * type, and the row gets a selected look when that type matches the presenter's current speaker
 * type. The text background, the select marker and the text's selected flag are set on every call,
 * so a reused row holder does not keep an earlier row's selection.
 */
package com.evrebex.scorpion.teams.ui.menu.top

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.dialog.customdialog.ItemViewHolder
import com.fenranor.maxme.model.MaxSpeakerDeviceInfo
import com.fenranor.maxme.model.MaxSpeakerType

internal class SpeakerDeviceBinder(private val view: TopMenuView) : (ItemViewHolder, MaxSpeakerDeviceInfo) -> Unit {
    override fun invoke(holder: ItemViewHolder, item: MaxSpeakerDeviceInfo) {
        // Cleared first so that only the matching row below gets the grey highlight.
        holder.textView.setBackgroundColor(Color.TRANSPARENT)
        when (item.subType) {
            MaxSpeakerType.BLUETOOTH -> {
                holder.textView.text = view.context.getString(R.string.text_bluetooth)
                holder.logoView.setImageResource(R.drawable.ic_bluetooth_mode)
            }
            MaxSpeakerType.SPEAKER_PHONE -> {
                holder.textView.text = view.context.getString(R.string.text_speaker)
                holder.logoView.setImageResource(R.drawable.ic_speaker_mode)
            }
            MaxSpeakerType.WIRED_HEADSET -> {
                holder.textView.text = view.context.getString(R.string.text_wired_headset)
                holder.logoView.setImageResource(R.drawable.ic_headphone_mode)
            }
            MaxSpeakerType.EARPIECE -> {
                holder.textView.text = view.context.getString(R.string.text_earpiece)
                holder.logoView.setImageResource(R.drawable.ic_handset_mode)
            }
            else -> {
                // Other types keep whatever icon the holder already has and show the device's own
                // name.
                holder.textView.text = item.name
            }
        }
        // The match is by speaker type, not guid, so two devices of the same type both appear
        // selected.
        if (item.subType == TopMenuView.getPresenter(view)?.getSpeakerType()) {
            holder.selectView.background = ContextCompat.getDrawable(
                view.context,
                R.drawable.ic_auto_mute_selected,
            )
            holder.textView.isSelected = true
            holder.textView.setBackgroundColor(view.context.getColor(R.color.ml_color_904C4C4C))
        } else {
            holder.selectView.background = null
            holder.textView.isSelected = false
        }
    }
}
