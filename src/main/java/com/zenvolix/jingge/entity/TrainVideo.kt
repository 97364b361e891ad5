/*
 * Describes one training video (type, difficulty level, age range, tags, duration, playback URL
 * and a mutable selection flag) and makes it Parcelable so it can travel between Android
 * components. writeToParcel and CREATOR.createFromParcel must handle the fields in exactly the
 * same order, because the parcel holds only the bare values with no names.
 */
package com.zenvolix.jingge.entity

import android.os.Parcel
import android.os.Parcelable
import com.zenvolix.jingge.R
import com.zenvolix.jingge.constants.Constants
import com.zenvolix.jingge.tools.forString

data class TrainVideo(
    val typeId: Long,
    val id: Long,
    val videoName: String,
    val cover: String,
    val level: Int,
    val ageArea: Int,
    val ageFields: String,
    val videoRemark: String,
    val tabIdString: String?,
    val tabString: String?,
    val totalTime: Double,
    var selected: Boolean = false,
    val videoUrl: String,
) : Parcelable {

    /**
     * Maps level to a localized label; any value other than ALL, LOW or MIDDLE falls through to
     * the high-difficulty string, including unexpected numbers.
     */
    val levelStr: String get() {
        return when (level) {
            Constants.DiffLevel.ALL -> forString(R.string.all)
            Constants.DiffLevel.LOW -> forString(R.string.diff_low)
            Constants.DiffLevel.MIDDLE -> forString(R.string.diff_middle)
            else -> forString(R.string.diff_high)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeLong(typeId)
            writeLong(id)
            writeString(videoName)
            writeString(cover)
            writeInt(level)
            writeInt(ageArea)
            writeString(ageFields)
            writeString(videoRemark)
            writeString(tabIdString)
            writeString(tabString)
            writeDouble(totalTime)
            // The flag is stored as 1 or 0, and createFromParcel turns any nonzero int back into
            // true.
            writeInt(if (selected) 1 else 0)
            writeString(videoUrl)
        }
    }

    companion object CREATOR : Parcelable.Creator<TrainVideo> {
        override fun createFromParcel(parcel: Parcel): TrainVideo {
            return parcel.run {
                // Values are read in write order; only the two tab strings may be null, so the
                // other string reads assert non-null with !!.
                TrainVideo(
                    readLong(),
                    readLong(),
                    readString()!!,
                    readString()!!,
                    readInt(),
                    readInt(),
                    readString()!!,
                    readString()!!,
                    readString(),
                    readString(),
                    readDouble(),
                    readInt() != 0,
                    readString()!!
                )
            }
        }

        override fun newArray(size: Int): Array<TrainVideo?> {
            return arrayOfNulls(size)
        }
    }
}
