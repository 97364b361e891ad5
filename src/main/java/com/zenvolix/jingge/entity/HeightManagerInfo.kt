/*
 * Carries one manager profile, an id plus five strings, and implements Parcelable by hand.
 * writeToParcel writes the fields in declared order and CREATOR reads them back in that same
 * order, so both must change together.
 */
package com.zenvolix.jingge.entity

import android.os.Parcel
import android.os.Parcelable

data class HeightManagerInfo(
    val id: Long,
    val mgrName: String,
    val bio: String,
    val imageUrl: String,
    val codeUrl: String,
    val organizationName: String
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(id)
            writeString(mgrName)
            writeString(bio)
            writeString(imageUrl)
            writeString(codeUrl)
            writeString(organizationName)
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HeightManagerInfo> {
            // Each readString result is asserted non-null, so a parcel holding a null string
            // throws here.
            override fun createFromParcel(parcel: Parcel): HeightManagerInfo {
                return HeightManagerInfo(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<HeightManagerInfo?> {
                return arrayOfNulls(size)
            }

        }
    }


}
