/*
 * Makes a training plan record parcelable so it can travel through Android Parcels. writeToParcel
 * writes the scalar fields in a fixed order. It then writes each of the three nullable lists as a
 * flag, where 0 means null and 1 means present, followed by a size and each element's own parcel
 * data. CREATOR.createFromParcel reads everything back in that same order, using the element
 * types' CREATORs. Any change to the field order on one side must be mirrored on the other, or
 * every later read is shifted.
 */
package com.zenvolix.jingge.entity

import android.os.Parcel
import android.os.Parcelable

data class TrainPlan(
    val id: Long,           //代表训练计划id
    val createTime: String,
    val dateString: String,         //代表具体时间
    val image: String,              //代表训练计划图片
    val inspectorId: Long,          //代表指导专家id
    val period: Int,
    val planName: String,           //代表训练计划名称
    val recipeStatus: Int,
    val userGaitPlanDateList: List<TrainPlanDate>?,
    val userGaitPlanVideoList: List<TrainPlanVideo>?,
    val gaitVideoList: List<TrainVideo>? = null,         //代表训练计划视频信息
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TrainPlan> {
            override fun createFromParcel(parcel: Parcel): TrainPlan {
                val id = parcel.readLong()
                // The !! throws NullPointerException if a null string is read, which only happens
                // when the parcel does not match writeToParcel's layout.
                val createTime = parcel.readString()!!
                val dateString = parcel.readString()!!
                val image = parcel.readString()!!
                val inspectorId = parcel.readLong()
                val period = parcel.readInt()
                val planName = parcel.readString()!!
                val recipeStatus = parcel.readInt()
                var userGaitPlanDateList: MutableList<TrainPlanDate>? = null
                // Null and empty lists stay distinct: null is written as flag 0 and read back as
                // null, while empty is written as flag 1 with count 0 and read back as an empty
                // ArrayList.
                val hasUserGaitPlanDateList = parcel.readInt()
                if (hasUserGaitPlanDateList != 0) {
                    val count = parcel.readInt()
                    userGaitPlanDateList = ArrayList(count)
                    // Each nested read consumes exactly that element's data, so the parcel
                    // position ends on the next list's flag.
                    repeat(count) { userGaitPlanDateList.add(TrainPlanDate.CREATOR.createFromParcel(parcel)) }
                }
                var userGaitPlanVideoList: MutableList<TrainPlanVideo>? = null
                val hasUserGaitPlanVideoList = parcel.readInt()
                if (hasUserGaitPlanVideoList != 0) {
                    val count = parcel.readInt()
                    userGaitPlanVideoList = ArrayList(count)
                    repeat(count) { userGaitPlanVideoList.add(TrainPlanVideo.CREATOR.createFromParcel(parcel)) }
                }
                var gaitVideoList: MutableList<TrainVideo>? = null
                val hasGaitVideoList = parcel.readInt()
                if (hasGaitVideoList != 0) {
                    val count = parcel.readInt()
                    gaitVideoList = ArrayList(count)
                    repeat(count) { gaitVideoList.add(TrainVideo.CREATOR.createFromParcel(parcel)) }
                }
                return TrainPlan(
                    id, createTime, dateString, image, inspectorId, period, planName, recipeStatus,
                    userGaitPlanDateList, userGaitPlanVideoList, gaitVideoList
                )
            }

            // Lets the framework allocate typed arrays, which it fills with unparceled plans.
            override fun newArray(size: Int): Array<TrainPlan?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Write order must stay identical to the read order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(createTime)
        parcel.writeString(dateString)
        parcel.writeString(image)
        parcel.writeLong(inspectorId)
        parcel.writeInt(period)
        parcel.writeString(planName)
        parcel.writeInt(recipeStatus)

        // Example: a list of two dates writes 1, then 2, then each date's string.
        if (userGaitPlanDateList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(userGaitPlanDateList.size)
            userGaitPlanDateList.forEach {
                // flags are passed unchanged to each nested element.
                it.writeToParcel(parcel, flags)
            }
        }

        if (userGaitPlanVideoList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(userGaitPlanVideoList.size)
            userGaitPlanVideoList.forEach {
                it.writeToParcel(parcel, flags)
            }
        }

        // gaitVideoList defaults to null, so plans built without it write only flag 0 here.
        if (gaitVideoList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(gaitVideoList.size)
            gaitVideoList.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

}
