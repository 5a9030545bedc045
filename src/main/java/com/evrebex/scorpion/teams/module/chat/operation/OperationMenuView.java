/*
 * Builds the long-press popup as a row of OperationItemView entries, one per string, with dividers
 * between them and a background chosen by position; an empty array leaves the row empty. All items
 * share one callback, which learns the tapped entry only from its text.
 */
package com.evrebex.scorpion.teams.module.chat.operation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evrebex.scorpion.teams.R;

/**
 * @description:长按弹框的操作菜单
 */
public class OperationMenuView extends LinearLayout {
    public OperationMenuView(Context context,String[] operations, boolean right, OperationClickCallback callback) {
        super(context);
        populate(context,operations, right,callback);
    }

    private void populate(Context context, String[] operations, boolean right, OperationClickCallback callback) {
        // The menu layout is attached to this view; items go into its operation_layout container,
        // not into this view directly.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_msg_operation_menu, this, true);
        LinearLayout operationLayout = rootView.findViewById(R.id.operation_layout);

        //添加项
        for (int i = 0; i < operations.length; i++) {
            OperationItemView operationItemView = new OperationItemView(context, operations[i]);
            operationItemView.setClickable(true);

            operationItemView.setOnOperationClickListener(callback);

            operationLayout.addView(operationItemView);

            //设置背景
            if (operations.length == 1) {
                //只有一项时
                operationItemView.setBackgroundResource(R.drawable.selector_one_msg_operation);
            } else if (i == 0) {
                //多项时的首项设置背景
                if (right) {
                    // With right true, the first item gets the right selector and the last gets
                    // the left one; with right false the two are swapped.
                    operationItemView.setBackgroundResource(R.drawable.selector_right_msg_operation);
                } else {
                    operationItemView.setBackgroundResource(R.drawable.selector_left_msg_operation);
                }

            } else if (i == operations.length - 1) {
                //多项时的尾项设置背景

                if (right) {
                    operationItemView.setBackgroundResource(R.drawable.selector_left_msg_operation);
                } else {
                    operationItemView.setBackgroundResource(R.drawable.selector_right_msg_operation);
                }

            } else {
                //如果是中间项设置中间中间的背景
                operationItemView.setBackgroundResource(R.drawable.selector_middle_msg_operation);
            }


            // A divider follows every item except the last, so three items give item, divider,
            // item, divider, item.
            if (i < operations.length - 1) {
                // Inflated with attachToRoot false, so it is not attached to this view; the next
                // line adds it to operationLayout instead.
                View dividerView = LayoutInflater.from(context).inflate(R.layout
                        .layout_operation_divide_line, this, false);
                operationLayout.addView(dividerView);
            }

        }

    }




}
