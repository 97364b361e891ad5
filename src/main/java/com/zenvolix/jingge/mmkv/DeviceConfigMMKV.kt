/*
 * Keeps the paired device's name and MAC and one set of fourteen gait posture values in the device
 * key-value store reached through GlobalVar, each bound by delegation to the store under its own
 * key. getSensorData and setSensorData copy those gait values between the store and a
 * GaitPostureData object. hasSavedDevice checks the stored name and MAC pair, and clearConfig
 * wipes the whole store. Connection state is not stored here; it is read live from BaseBleService.
 */
@file:Suppress("UNINITIALIZED_VARIABLE") // const keys below, declared after their use as the first commit has them
package com.zenvolix.jingge.mmkv

import com.zenvolix.jingge.common.GlobalVar
import com.zenvolix.jingge.module.device.BaseBleService
import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.GaitPostureData

object DeviceConfigMMKV {

    /**
     * This ignores any saved name or MAC and returns true only when the live connection state
     * equals the success constant.
     */
    fun isConnectedDeviceReady(): Boolean {
        return BaseBleService.liveConnectingDeviceState.value == BaseBleService.CONNECT_STATE_CONNECT_SUCCESS
    }

    /**
     * Defaults to null, so a store with no paired device reads null here and in deviceMac.
     */
    var deviceName by GlobalVar.obtain().deviceMMKV.string(S_TAG_NAME, null)
    var deviceMac by GlobalVar.obtain().deviceMMKV.string(S_TAG_MAC, null)  // 保存设备的mac地址

    /**
     * Every gait value defaults to 0f, so after clearConfig, getSensorData returns an object whose
     * fourteen fields are all zero.
     */
    var activePeak by GlobalVar.obtain().deviceMMKV.float(ACTIVE_PEAK, 0f)
    var strideLength by GlobalVar.obtain().deviceMMKV.float(STRIDE_LENGTH, 0f)
    var speed by GlobalVar.obtain().deviceMMKV.float(SPEED, 0f)
    var cadence by GlobalVar.obtain().deviceMMKV.float(CADENCE, 0f)
    var touchImpact by GlobalVar.obtain().deviceMMKV.float(TOUCH_IMPACT, 0f)
    var toeOffImpact by GlobalVar.obtain().deviceMMKV.float(TOE_OFF_IMPACT, 0f)
    var swingTime by GlobalVar.obtain().deviceMMKV.float(SWING_TIME, 0f)
    var stanceTime by GlobalVar.obtain().deviceMMKV.float(STANCE_TIME, 0f)
    var touchAngle by GlobalVar.obtain().deviceMMKV.float(TOUCH_ANGLE, 0f)
    var toeOffAngle by GlobalVar.obtain().deviceMMKV.float(TOE_OFF_ANGLE, 0f)
    var touchRoll by GlobalVar.obtain().deviceMMKV.float(TOUCH_ROLL, 0f)
    var platformRoll by GlobalVar.obtain().deviceMMKV.float(PLATFORM_ROLL, 0f)
    var toeOffRoll by GlobalVar.obtain().deviceMMKV.float(TOE_OFF_ROLL, 0f)
    var bipedalTime by GlobalVar.obtain().deviceMMKV.float(BIPEDAL_TIME, 0f)

    /**
     * Both name and MAC must be non-null and non-empty, so a stored empty string counts as no
     * saved device.
     */
    fun hasSavedDevice(): Boolean {
        return !deviceName.isNullOrEmpty() && !deviceMac.isNullOrEmpty()
    }

    /**
     * clearAll drops every key in the device store, so it forgets the paired device as well as the
     * gait values.
     */
    fun clearConfig() {
        GlobalVar.obtain().deviceMMKV.clearAll()
    }

    /**
     * Builds a new object on each call, so changing the returned object does not touch the store
     * until it is passed to setSensorData.
     */
    fun getSensorData(): GaitPostureData {
        val data = GaitPostureData()
        data.activePeak = activePeak
        data.strideLength = strideLength
        data.speed = speed
        data.cadence = cadence
        data.touchImpact = touchImpact
        data.toeoffImpact = toeOffImpact
        data.swingTime = swingTime
        data.stanceTime = stanceTime
        data.touchAngle = touchAngle
        data.toeoffAngle = toeOffAngle
        data.touchRoll = touchRoll
        data.platformRoll = platformRoll
        data.toeoffRoll = toeOffRoll
        data.bipedalTime = bipedalTime
        return data
    }

    /**
     * Overwrites all fourteen stored gait values with the given object's values; the SDK's toeoff
     * fields map to the toeOff properties here.
     */
    fun setSensorData(gaitPostureData: GaitPostureData) {
        activePeak = gaitPostureData.activePeak
        strideLength = gaitPostureData.strideLength
        speed = gaitPostureData.speed
        cadence = gaitPostureData.cadence
        touchImpact = gaitPostureData.touchImpact
        toeOffImpact = gaitPostureData.toeoffImpact
        swingTime = gaitPostureData.swingTime
        stanceTime = gaitPostureData.stanceTime
        touchAngle = gaitPostureData.touchAngle
        toeOffAngle = gaitPostureData.toeoffAngle
        touchRoll = gaitPostureData.touchRoll
        platformRoll = gaitPostureData.platformRoll
        toeOffRoll = gaitPostureData.toeoffRoll
        bipedalTime = gaitPostureData.bipedalTime
    }

    /**
     * These strings are the stored keys; renaming one leaves older data under the old key, and its
     * property then reads its default.
     */
    private const val S_TAG_NAME = "s_tag_name"
    private const val S_TAG_MAC = "s_tag_mac"
    private const val ACTIVE_PEAK = "active_peak"
    private const val STRIDE_LENGTH = "stride_length"
    private const val SPEED = "speed"
    private const val CADENCE = "cadence"
    private const val TOUCH_IMPACT = "touch_impact"
    private const val TOE_OFF_IMPACT = "toe_off_impact"
    private const val SWING_TIME = "swing_time"
    private const val STANCE_TIME = "stance_time"
    private const val TOUCH_ANGLE = "touch_angle"
    private const val TOE_OFF_ANGLE = "toe_off_angle"
    private const val TOUCH_ROLL = "touch_roll"
    private const val PLATFORM_ROLL = "platform_roll"
    private const val TOE_OFF_ROLL = "toe_off_roll"
    private const val BIPEDAL_TIME = "bipedal_time"
}
