/*
 * Turns operation-result broadcasts into an OperationResult and calls one of three hooks chosen by
 * the type extra. The hooks do nothing unless a subclass overrides them. Each matching broadcast
 * is logged in debug mode.
 */
package com.renvivex.library.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvivex.library.push.internal.PushInfo;
import com.renvivex.library.push.internal.PushLog;
import com.renvivex.library.push.model.OperationResult;

import java.util.Arrays;
import java.util.HashSet;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with a missing or different action are ignored before any extras are read.
        if (TextUtils.isEmpty(action) || !("com.renvivex.library.push.intent.OPERATION_RESULT".equals(action))) return;

        OperationResult result = new OperationResult();
        // A missing type reads as -1, which matches no case, so no hook is called and only the log
        // line is written.
        int type = intent.getIntExtra("extra_operation_type", -1);
        //根据type 区分接收结果
        switch (type) {
            case 1:
                String alias = intent.getStringExtra("extra_alias");
                result.setAlias(alias == null ? "" : alias);
                onAliasResult(result);
                break;
            case 0:
                String[] tags = intent.getStringArrayExtra("extra_tags");
                // A missing array gives an empty set, and duplicate tags collapse into one entry
                // in the set.
                result.setTags(new HashSet<>(Arrays.asList(tags == null ? new String[0] : tags)));
                onTagsResult(result);
                break;
            case 2:
                String info = intent.getStringExtra("extra_push_info");
                // PushInfo.fromJson returns null for empty or malformed JSON, so the push info in
                // the result may be null.
                result.setPushInfo(PushInfo.fromJson(info));
                onTokenResult(result);
                break;
        }
        PushLog.logGatedInfo(
                "receive action: " + action + " with type: " + type + " and result: " + result.toString());
    }

    /**
     * 推送信息结果回调
     *
     * @param result 返回的结果
     */
    public void onTokenResult(OperationResult result) {
    }

    /**
     * 别名操作结果回调
     *
     * @param result 返回的结果
     */
    public void onAliasResult(OperationResult result) {
    }

    /**
     * 标签操作结果回调
     *
     * @param result 返回的结果
     */
    public void onTagsResult(OperationResult result) {
    }
}
