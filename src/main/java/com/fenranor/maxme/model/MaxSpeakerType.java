package com.fenranor.maxme.model;

/**
 * Audio output route. Codes match AppRTCAudioManager.AudioOutputDevice, as written in the second field of a speaker guid.
 */
public enum MaxSpeakerType {
    NONE(0),
    EARPIECE(1),
    SPEAKER_PHONE(2),
    WIRED_HEADSET(3),
    BLUETOOTH(4);

    private int value;

    private MaxSpeakerType(int value) {
        this.value = value;
    }

    public static MaxSpeakerType getEnum(int i) {
        for (MaxSpeakerType e : values()) {
            if (e.value == i) {
                return e;
            }
        }
        return NONE;
    }

    public int getValue() {
        return value;
    }
}
