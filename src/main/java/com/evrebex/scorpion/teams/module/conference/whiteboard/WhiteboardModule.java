/*
 * Native module registered as WhiteboardAPI that lets JavaScript ask the remote whiteboard to
 * resume.
 */
package com.evrebex.scorpion.teams.module.conference.whiteboard;

import com.evrebex.scorpion.teams.module.log.RNLog;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.synevel.remoteboard.RemoteBoardManager2;

/**
 * @description: 白板分享的React native Module
 */
public class WhiteboardModule extends ReactContextBaseJavaModule {

    public WhiteboardModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void notifyWhiteboardRefresh() {
        // Hands the work to the UI queue thread, so the log and RemoteBoardManager2.resume() run
        // there rather than on the thread that received the JavaScript call.
        getReactApplicationContext().runOnUiQueueThread(
                () -> {
                    RNLog.v("notifyWhiteboardRefresh ");
                    RemoteBoardManager2.INSTANCE.resume();
                }
        );
    }

    @Override
    public String getName() {
        return "WhiteboardAPI";
    }
}
