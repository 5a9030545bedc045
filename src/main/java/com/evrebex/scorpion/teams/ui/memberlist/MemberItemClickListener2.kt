package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View
import com.evrebex.scorpion.teams.module.contacts.ContactsBean

internal class MemberItemClickListener2(
    private val adapter: MemberListAdapter2,
    private val member: ContactsBean,
) : View.OnClickListener {

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    override fun onClick(v: View?) {
        // The listener is read at click time, so clicks after setItemListener(null) are ignored.
        this.adapter.itemListener?.onContactSelected(member)
    }


}
