/*
 * Pairs one mutable gait posture sample from the sensor SDK with a timestamp.
 */
package com.zenvolix.jingge.entity

import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.GaitPostureData

data class TrainData(var data: GaitPostureData, var timeStamp: Long)
