/*
 * Adds delta, version, patch MD5, policy and silent-download fields to UpdateInfo and makes the
 * whole record Parcelable, so it can travel in an Intent extra under KEY. writeToParcel and the
 * Parcel constructor must list the same fields with the same types in the same order. Booleans go
 * as single bytes, strings as strings, versionCode as an int and fileSize as a long. Both methods
 * log the parcel's current position and return early when the parcel is null.
 */
package com.evrebex.myou.update.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.download.UpdateInfo;
import sdk.base.util.Logger;

public class Update extends UpdateInfo implements Parcelable {
    /**
     * Intent extra key. UpdateDialogActivity reads the Update under it and uses it again when
     * handing the Update to DownLoadService.
     */
    public static final String KEY = "update";
    public static final Creator<Update> CREATOR = new Creator<Update>() {
        @Override
        public Update createFromParcel(Parcel source) {
            return new Update(source);
        }

        @Override
        public Update[] newArray(int size) {
            return new Update[size];
        }
    };
    /**
     * delta
     * 是否增量更新
     */
    public boolean delta;
    /**
     * versionName
     * 最新版本名称
     */
    public String versionName;
    /**
     * versionCode
     * 最新版本的版本号
     */
    public int versionCode;
    /**
     * patchMd5
     * 增量包的md5
     */
    public String patchMd5;
    public String policyId;
    /**
     * 静默下载
     */
    public boolean isSilentDownload;

    /**
     * With a null parcel the object keeps Java defaults: false flags, null strings and zero
     * numbers.
     */
    public Update(Parcel parcel) {
        if (parcel == null) {
            Logger.error("parcel is null");
            return;
        }

        Logger.debug("从parcel流的第" + parcel.dataPosition() + "位开始读数据");
        // A byte of 1 written by writeToParcel becomes true here, and 0 becomes false.
        hasUpdate = parcel.readByte() != 0;
        delta = parcel.readByte() != 0;
        downloadUrl = parcel.readString();
        name = parcel.readString();
        fileMd5 = parcel.readString();
        versionName = parcel.readString();
        versionCode = parcel.readInt();
        updateDesc = parcel.readString();
        patchMd5 = parcel.readString();
        // Read as a string like the other text fields, then fileSize as a long, which must match
        // writeLong on the write side.
        policyId = parcel.readString();
        // 文件大小
        fileSize = parcel.readLong();
        // 静默升级
        isSilentDownload = parcel.readByte() != 0;
        // 强制升级
        isForceUpdate = parcel.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Lists every field, including inherited ones, and quotes even numbers and booleans.
        return "Update{" +
                "hasUpdate='" + hasUpdate + '\'' +
                ", delta='" + delta + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", name='" + name + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", updateDesc='" + updateDesc + '\'' +
                ", patchMd5='" + patchMd5 + '\'' +
                ", policyId='" + policyId + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", isSilentDownload='" + isSilentDownload + '\'' +
                ", isForceUpdate='" + isForceUpdate + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // On a null destination nothing is written. A reader of that parcel would then find none
        // of these fields.
        if (dest == null) {
            Logger.error("parcel is null ");
            return;
        }
        Logger.debug("在parcel流第" + dest.dataPosition() + "位开始写数据");
        // Each boolean is stored as one byte, 1 for true and 0 for false. The constructor turns it
        // back with != 0.
        dest.writeByte((byte) (hasUpdate ? 1 : 0));
        dest.writeByte((byte) (delta ? 1 : 0));
        dest.writeString(downloadUrl);
        dest.writeString(name);
        dest.writeString(fileMd5);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeString(updateDesc);
        dest.writeString(patchMd5);
        dest.writeString(policyId);
        //  文件大小
        dest.writeLong(fileSize);
        // 静默升级
        dest.writeByte((byte) (isSilentDownload ? 1 : 0));
        //强制升级
        dest.writeByte((byte) (isForceUpdate ? 1 : 0));
    }
}
