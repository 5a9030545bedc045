/*
 * Reports SDK and WebRTC build identifiers from MaxApiEngine, returned only while
 * MeetingGraph.inMeeting is true and as empty strings otherwise, plus an app version string.
 */
package com.evrebex.scorpion.teams.util

import com.evrebex.scorpion.teams.base.MeetingGraph
import com.fenranor.maxme.MaxApiEngine

object VersionInfo {

    fun getSdkVersion2(): String {
        if (MeetingGraph.inMeeting) {
            return MaxApiEngine.getVersion().sdkVersion;
        } else {
            return "";
        }
    }

    fun getSdkCommitId(): String {
        if (MeetingGraph.inMeeting) {
            return MaxApiEngine.getVersion().sdkCommitID;
        } else {
            return "";
        }
    }

    fun getVersionName(): String {
        // Keeps the first three dot-separated parts of the constant, or returns an empty string if
        // it has fewer than three.
        val str = "5.9.15".split(".");
        var value = ""
        if (str.size > 2) {
            value = str[0] + "." + str[1] + "." + str[2]
        }
        return value;
    }

    fun getWebrtcCommitId(): String {
        if (MeetingGraph.inMeeting) {
            return MaxApiEngine.getVersion().webrtcCommitID;
        } else {
            return "";
        }
    }

}
