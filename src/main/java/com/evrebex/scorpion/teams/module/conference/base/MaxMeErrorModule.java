/*
 * Exposes a fixed table of MaxMe error codes to JavaScript as the constants of the native module
 * named MaxMeErrorModule.
 */
package com.evrebex.scorpion.teams.module.conference.base;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;

public class MaxMeErrorModule extends ReactContextBaseJavaModule {
    public MaxMeErrorModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public Map<String, Object> getConstants() {
        // A new map is built on each call, so callers never share it.
        final Map<String, Object> constants = new HashMap<>();
        //正确
        constants.put("VCS_ERR_OK", 0);


        //错误
        constants.put("VCS_ERR_IN_MEETING", 9997);
        constants.put("VCS_ERR_UNAUTHORIZED", 13001);
        constants.put("VCS_ERR_NOT_IN_MEETING", 13002);
        constants.put("VCS_ERR_SERVER_UNAVAILABLE", 99997);
        constants.put("VCS_ERR_MEETING_NOT_EXIST", 4003102);
        constants.put("VCS_ERR_ROOM_NOT_EXIST", 4003103);
        // VCS_ERR_UNKNOWN is the only negative code; VCS_ERR_OK is 0 and every other error is
        // positive.
        constants.put("VCS_ERR_UNKNOWN", -1);

        return constants;
    }

    @Override
    public String getName() {
        return  "MaxMeErrorModule";
    }
}
