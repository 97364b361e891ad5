/*
 * Wraps one video id as a parcelable element of TrainPlan's video list. Each side moves exactly
 * one long, so nested reads stay aligned.
 */
package com.zenvolix.jingge.entity

import android.os.Parcel
import android.os.Parcelable

data class TrainPlanVideo(
    val videoId: Long,          //代表视频id
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TrainPlanVideo> {
            override fun createFromParcel(parcel: Parcel): TrainPlanVideo {
                return TrainPlanVideo(parcel.readLong())
            }

            override fun newArray(size: Int): Array<TrainPlanVideo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Must match the single readLong in createFromParcel.
        parcel.writeLong(videoId)
    }

}
