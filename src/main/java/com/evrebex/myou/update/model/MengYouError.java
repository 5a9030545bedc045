/*
 * Carries an error code and message between Android components as a Parcel. writeToParcel writes
 * the int code and then the string message, and the Parcel constructor reads them back in that
 * order, so the two must change together.
 */
package com.evrebex.myou.update.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MengYouError implements Parcelable {
    public static final Creator<MengYouError> CREATOR = new Creator<MengYouError>() {
        @Override
        public MengYouError createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which reads the code first and then the
            // message.
            return new MengYouError(source);
        }

        @Override
        public MengYouError[] newArray(int size) {
            return new MengYouError[size];
        }
    };
    /**
     * app key 无效
     */
    public static final int CODE_APPKEY_ERROR = 101;
    /**
     * version code 异常
     */
    public static final int CODE_VERSIONCODE_ERROR = 102;
    public int code;
    public String message;

    public MengYouError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Reads fields in the same order writeToParcel writes them. Reordering either side would shift
     * every later value.
     */
    public MengYouError(Parcel parcel) {
        code = parcel.readInt();
        message = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "MengYouError{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
    }
}
