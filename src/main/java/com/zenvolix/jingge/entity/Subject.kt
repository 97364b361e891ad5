/*
 * Subject is a Parcelable data record whose write and read sides must use the same field order and
 * types, because the parcel is read back by position.
 */
package com.zenvolix.jingge.entity

import android.os.Parcel
import android.os.Parcelable

data class Subject(
    val avatar: String,
    val birthday: String,
    val fatherHeight: Float,
    val motherHeight: Float,
    val floatHeight: Float,


    val height: Float,
    val gender: Int,
    val status: Int,
    val id: Long,
    val jingGeValue: Int,
    val relation: String
) : Parcelable {
    override fun describeContents(): Int = 0
    /**
     * Writes the fields in declaration order; any added, removed or reordered field must be
     * changed the same way in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(avatar)
        out.writeString(birthday)
        out.writeFloat(fatherHeight)
        out.writeFloat(motherHeight)
        out.writeFloat(floatHeight)
        out.writeFloat(height)
        out.writeInt(gender)
        out.writeInt(status)//回来的类型是整型
        out.writeLong(id)
        out.writeInt(jingGeValue)
        out.writeString(relation)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Subject> = object : Parcelable.Creator<Subject> {
            // Reads values in the exact order writeToParcel wrote them; the three strings are
            // asserted non-null, so a null read throws NullPointerException.
            override fun createFromParcel(parcel: Parcel): Subject =
                Subject(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readFloat(),//父亲身高
                    parcel.readFloat(),//母亲身高
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readString()!!,
                )

            // Builds a typed array for the framework; every slot starts as null.
            override fun newArray(size: Int): Array<Subject?> {
                return arrayOfNulls(size)
            }
        }
    }
}
