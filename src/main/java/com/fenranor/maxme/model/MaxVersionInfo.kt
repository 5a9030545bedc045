/*
 * Plain holder for three version strings, each empty until filled; ApiEngineJNI.getVersion returns
 * one.
 */
package com.fenranor.maxme.model

class MaxVersionInfo {
    var sdkVersion = ""

    var sdkCommitID = ""

    var webrtcCommitID = ""
}
