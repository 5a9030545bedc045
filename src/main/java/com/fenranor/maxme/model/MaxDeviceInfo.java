package com.fenranor.maxme.model;

/**
 * A device reported by the engine (camera or speaker). For speakers, guid is the
 * ", "-joined description that MaxSpeakerDeviceInfo parses.
 */
public class MaxDeviceInfo {
    public String name;
    public String guid;
    public MaxDeviceType type;
    public boolean external;
    public boolean bluetooth;
}
