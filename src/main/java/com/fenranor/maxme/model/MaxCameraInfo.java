/*
 * Pairs a camera index with its type; getEnum maps -1, 0 and 1 to the unknown, back and front
 * types, and any other integer to EXTERNAL_CAMERA.
 */
package com.fenranor.maxme.model;

public class MaxCameraInfo {

    public enum MaxCameraType {
        UNKNOWN_DEVICE(-1),
        BACK_CAMERA(0),
        FRONT_FACING_CAMERA(1),
        EXTERNAL_CAMERA(2);

        private int value;
        private MaxCameraType(int value) {
            this.value = value;
        }

        public static MaxCameraType getEnum(int i) {
            switch (i) {
                case -1:
                    return UNKNOWN_DEVICE;
                case 0:
                    return BACK_CAMERA;
                case 1:
                    return FRONT_FACING_CAMERA;
                // Code 2 and also any unexpected value such as 5 or -7 resolve here.
                default:
                    return EXTERNAL_CAMERA;
            }

        }
    }

    public int index;
    public MaxCameraType type;
}
