/*
 * Parcelable that carries a device type across the binder as its enum name, written and read as
 * one string. Both constructors and writeToParcel must keep that single-string layout.
 * readString()!! throws if the parcel holds a null string.
 */
package com.evrebex.synevel.fb

import android.os.Parcel
import android.os.Parcelable

class FBTypeInfo : Parcelable {

    private val typeName : String

    constructor(parcel: Parcel) {
        typeName = parcel.readString()!!
    }
    constructor(type: FBDeviceType) {
        typeName = type.name
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(typeName)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FBTypeInfo> {
        override fun createFromParcel(parcel: Parcel): FBTypeInfo {
            return FBTypeInfo(parcel)
        }
        override fun newArray(size: Int): Array<FBTypeInfo?> {
            return arrayOfNulls(size)
        }
    }

}
