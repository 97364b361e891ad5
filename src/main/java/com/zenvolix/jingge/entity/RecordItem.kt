package com.zenvolix.jingge.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * One height or weight record: value in cm or kg, createTime as "yyyy-MM-dd HH:mm:ss", image an OSS key.
 */
data class RecordItem(
    val id: Long,
    val value: Float,
    val createTime: String,
    var image: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeFloat(value)
        out.writeString(createTime)
        out.writeString(image)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordItem> = object : Parcelable.Creator<RecordItem> {
            override fun createFromParcel(parcel: Parcel): RecordItem =
                RecordItem(parcel.readLong(), parcel.readFloat(), parcel.readString()!!, parcel.readString())

            override fun newArray(size: Int): Array<RecordItem?> = arrayOfNulls(size)
        }
    }
}
