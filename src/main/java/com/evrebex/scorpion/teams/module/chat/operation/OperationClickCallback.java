/*
 * Callback that receives the text of the tapped long-press popup item.
 */
package com.evrebex.scorpion.teams.module.chat.operation;

/**
 * @description: 长按弹窗点击事件的监听器
 */
public interface OperationClickCallback {


    public void onOperationClick(String text);
}
