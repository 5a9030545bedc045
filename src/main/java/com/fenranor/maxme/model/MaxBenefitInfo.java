/*
 * Parses benefit JSON into public fields: session, room and close flag from the top level, limits
 * and message into a Reason, and user ids from user, then from the reason payload if present. Both
 * transform methods fill the instance in place and return it.
 */
package com.fenranor.maxme.model;

import com.fenranor.maxme.nativeimp.LoggingJNI;

import org.json.JSONException;
import org.json.JSONObject;

public class MaxBenefitInfo {

    public class Reason {
        public int type;
        public int maxTime;
        public int willCloseTime;
        public String message;
        public long id;
        public long expiredTime;
        public long createTime;

        // Parses the "reason" JSON object of a benefit message.
        public Reason transform(String reason){
            if (reason == null)
                return this;

            LoggingJNI.v(TAG, "Reason json:" + reason);
            // A missing or mistyped key throws at that read, leaving earlier fields set and later
            // ones at their defaults.
            try {
                JSONObject jv = new JSONObject(reason);
                type = jv.getInt("type");
                id = jv.getLong("benefitId");
                maxTime = jv.getInt("maxSessionInterval");
                willCloseTime = jv.getInt("sessionWillCloseInterval");
                message = jv.getString("message");
                expiredTime = jv.getLong("expiredTime");

            } catch (JSONException e) {
                LoggingJNI.v(TAG, e.toString());
                return this;
            }

            return this;
        }
    }

    public String nickName;
    public String userId;
    public String deviceId;
    public String roomNo;
    public String sessionId;
    public boolean close;
    public Reason reason;
    private String TAG = "MaxBenefitInfo";

    // Parses a benefit message; user fields may be overridden by the reason payload.
    public MaxBenefitInfo transform(String info, long rts) {
        if (info == null)
            return this;

        LoggingJNI.v(TAG, "MaxBenefitInfo json:" + info);
        try {
            JSONObject jv = new JSONObject(info);
            sessionId = jv.getString("sessionId");
            roomNo = jv.getString("roomCode");
            close = jv.getBoolean("isCloseSession");
            // optString yields null if reason is absent, and transform(null) returns an empty
            // Reason, so reason is non-null once this line completes.
            reason = new Reason().transform(jv.optString("reason", null));
            // createTime comes from the caller's rts argument, never from the JSON.
            reason.createTime = rts;

            if (jv.has("user")) {
                JSONObject user = jv.getJSONObject("user");
                userId = user.getString("userId");
                deviceId = user.getString("deviceId");
                nickName = user.getString("nickname");
            }


            // Runs after the user block, so payload ids overwrite the user ids while nickName
            // stays; if reason is a string rather than an object, getJSONObject throws and only
            // this override is skipped.
            if (jv.has( "reason")) {
                JSONObject reasonJ = jv.getJSONObject("reason");
                if (reasonJ.has("payload")) {
                    JSONObject payloadj = reasonJ.getJSONObject("payload");
                    userId = payloadj.getString("userId");
                    deviceId = payloadj.getString("deviceId");
                }
            }
        } catch (JSONException e) {
            LoggingJNI.v(TAG, e.toString());
            return this;
        }

        return this;

    }
}
