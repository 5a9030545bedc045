package com.evrebex.scorpion.teams.module.seewopush;

import com.evrebex.scorpion.teams.module.log.RNLog;
import com.evrebex.scorpion.teams.module.seewopush.event.PushOperationEvent;
import com.renvivex.library.push.PushReceiver;
import com.renvivex.library.push.model.OperationResult;

import de.greenrobot.event.EventBus;

/**
 * 消息通道接口回调处理
 */
public class PushOperationReceiver extends PushReceiver {
    private static final String TAG = "RenvivexPushOperationReceiver";

    @Override
    public void onAliasResult(OperationResult operationResult) {
        RNLog.i(TAG, "onAliasOperated: " + operationResult);
        // Only the alias travels on the bus. RenvivexPushModule compares it with the alias it last
        // requested to settle the pending setAlias promise.
        EventBus.getDefault().post(new PushOperationEvent(PushOperationEvent.PushOperationType.ALIAS, operationResult.getAlias()));
    }

    @Override
    public void onTokenResult(OperationResult operationResult) {
        // Keeps the parent handling and only adds a log line; no event is posted for token
        // results.
        super.onTokenResult(operationResult);
        RNLog.i(TAG, "onPushInfoOperated operationResult = " + operationResult);
    }

    @Override
    public void onTagsResult(OperationResult operationResult) {
        RNLog.i(TAG, "onTagOperated: " + operationResult);
        StringBuilder builder = new StringBuilder();
        // Tags are joined by single spaces and then trimmed, so {"a","b"} becomes "a b" in the
        // set's iteration order. One tag "a" is posted as exactly "a", which is what
        // RenvivexPushModule compares against.
        for (String s : operationResult.getTags()) {
            builder.append(s);
            builder.append(" ");
        }
        EventBus.getDefault().post(new PushOperationEvent(PushOperationEvent.PushOperationType.TAG, builder.toString().trim()));
    }
}
