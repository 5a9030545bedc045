/*
 * Click listener that passes the clicked item's text on to an OperationClickCallback.
 */
package com.evrebex.scorpion.teams.module.chat.operation;

import android.view.View;

/**
 * @description: 长按弹框点击事件
 */
class OperationClickListener implements View.OnClickListener {

    final OperationClickCallback callback;
    final OperationItemView item;

    OperationClickListener(OperationItemView item, OperationClickCallback callback) {
        this.item = item;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Reads item.text at click time, so the callback gets whatever text the item holds at that
        // moment.
        callback.onOperationClick(item.text);
    }
}
