/*
 * Builds a speaker description from a guid whose parts are split on comma-space; a null guid gives
 * empty defaults, and set fills the fields only when there are 5 to 8 parts.
 */
package com.fenranor.maxme.model;

public class MaxSpeakerDeviceInfo extends MaxDeviceInfo {
    public int id;
    public MaxSpeakerType subType;
    public boolean isEnable;
    public String reserve;
    public String reserve1;

    /*
     * guid format, fields joined by ", ":
     *   name, subType, id, bluetooth ("true"/"false"), external ("true"/"false")
     *   optionally followed by isEnable ("true"/"false"), reserve, reserve1
     */
    private static final int GUID_ARRAY_MAX_LEN = 8;
    private static final int GUID_ARRAY_MIN_LEN = 5;
    public MaxSpeakerDeviceInfo(String guid)
    {
        // A non-null guid that fails the length check in set leaves every field at its Java
        // default (null, 0, false), not the empty defaults below.
        if (guid != null)
        {
            set(guid);
        } else {
            name = "";
            this.guid = "";
            type = MaxDeviceType.DEVICE_TYPE_SPEAKER;
            subType = MaxSpeakerType.NONE;
            id = 0;
            external = false;
            bluetooth = false;
            isEnable = false;
            reserve = "";
            reserve1 = "";
        }
    }

    public void set(String guid) {
        String[] infos = guid.split(", ");   //切割字符
        // Part counts outside 5 to 8 are ignored without error; parts 1 and 2 must parse as
        // integers, or parseInt throws NumberFormatException to the caller.
        if (infos.length >= GUID_ARRAY_MIN_LEN && infos.length <= GUID_ARRAY_MAX_LEN){
            this.name = infos[0];
            this.guid = guid;
            this.type = MaxDeviceType.DEVICE_TYPE_SPEAKER;
            this.subType = MaxSpeakerType.getEnum(Integer.parseInt(infos[1]));
            this.id = Integer.parseInt(infos[2]);
            this.bluetooth = infos[3].equals("true") ? true : false;
            this.external = infos[4].equals("true") ? true : false;
            // A guid with 6 or 7 parts takes the else branch, so its extra parts are dropped; for
            // example "Spk, 1, 3, false, true, true" has 6 parts and gives isEnable false.
            if (infos.length == GUID_ARRAY_MAX_LEN) {
                this.isEnable = infos[5].equals("true") ? true : false;
                this.reserve = infos[6];
                this.reserve1 = infos[7];
            } else {
                this.isEnable = false;
                this.reserve = "";
                this.reserve1 = "";
            }
        }
    }
};
