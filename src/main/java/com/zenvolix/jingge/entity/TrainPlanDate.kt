/*
 * Wraps one plan date string as a parcelable element of TrainPlan's date list, writing and reading
 * exactly one string.
 */
package com.zenvolix.jingge.entity

import android.os.Parcel
import android.os.Parcelable

data class TrainPlanDate(
    val planDate: String            //具体的计划时间
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TrainPlanDate> {
            override fun createFromParcel(parcel: Parcel): TrainPlanDate {
                // The !! throws if the parcel holds null at this position.
                return TrainPlanDate(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<TrainPlanDate?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(planDate)
    }

}
